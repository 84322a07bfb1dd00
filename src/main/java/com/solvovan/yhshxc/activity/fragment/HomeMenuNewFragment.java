/*
 * Fragment that inflates the home menu layout, tints its title bar with the theme color, and
 * starts loading home-page data through a HomeDataControl. It registers itself as that
 * controller's listener before asking for all data. The results come back through the response
 * callbacks, each of which only logs the size of the list it receives.
 */
package com.solvovan.yhshxc.activity.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvovan.yhshxc.R;
import com.solvovan.yhshxc.bo.HomeDataBean;
import com.solvovan.yhshxc.bo.HomeDataCY;
import com.privaria.beauty.bo.Menu;
import com.solvovan.yhshxc.style.SlidePicture;
import com.privaria.beauty.utility.ThemeColor;

import java.util.List;

public class HomeMenuNewFragment extends Fragment implements
        HomeDataControl.RequestDataListener {
    private Context mContext;
    private View rootView = null;
	private HomeDataControl homeDataControl = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The activity context is kept for the title tint and for building the data controller.
        mContext = this.getActivity();
        // The inflated view is cached in the field, so a recreated view reuses it rather than
        // inflating again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home_menu_new, container, false);
        }
        // This runs on every onCreateView, even with a cached view, so a new controller is built
        // and all data is requested again each time.
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        initTitleView(rootView);
        homeDataControl=new HomeDataControl(mContext);
        // The listener is set before initAllData so that responses to that request reach this
        // fragment's callbacks.
        homeDataControl.setOnRequestDataListener(this);
        homeDataControl.initAllData();
    }

    private void initTitleView(View rootView) {
        View titleView = rootView.findViewById(R.id.rl_title);
        // If the layout has no rl_title view, the tint is skipped.
        if (titleView != null) {
            ThemeColor.setBackGround(mContext, titleView);
        }
    }

    /**
     * These lifecycle overrides only call through to the superclass.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 数据请求回调
     * @param menuList
     */
    @Override
    public void responseMainMenu(List<Menu> menuList) {

        //获取菜单
        Log.d("views", "responseMainMenu: "+menuList.size());
    }

    /**
     * Like the other callbacks, this one calls size() on its argument, so the controller must pass
     * a non-null list.
     */
    @Override
    public void responseBanner(List<SlidePicture> imgList) {
        //获取图片
        Log.d("views", "responseBanner: "+imgList.size());
    }

    @Override
    public void responseType2(List<HomeDataBean> type2Data) {
        //获取根据code 获取类型2的数据
        Log.d("views", "responseType2: "+type2Data.size());

    }

    @Override
    public void responseType4(List<HomeDataBean> type4Data) {
        //获取根据code 获取类型4的数据
        Log.d("views", "responseType4: "+type4Data.size());
    }

    @Override
    public void responseType1(List<HomeDataCY> type1Data) {
        //获取根据code 获取类型1的数据
        Log.d("views", "responseType1: "+type1Data.size());

    }

    @Override
    public void responseType3(List<HomeDataCY> type3Data) {
        //获取根据code 获取类型3的数据
        Log.d("views", "responseType3: "+type3Data.size());
    }

    @Override
    public void responseType5(List<HomeDataCY> type5Data) {
        //获取根据code 获取类型5的数据
        Log.d("views", "responseType5: "+type5Data.size());
    }

}
