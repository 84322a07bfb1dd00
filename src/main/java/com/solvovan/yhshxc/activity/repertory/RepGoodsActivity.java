/*
 * Shows one swipeable tab for each entry returned by a server query, each tab holding a
 * ResOneFragment built from that entry's id and the current Menu, plus a button that opens the
 * report form configured for that menu. onCreate binds the views and creates the ordered map, then
 * initData reads the Menu from the launching Intent and issues an asynchronous GET. On success,
 * parseRes fills the map and initView builds the pager adapter from it. The add button looks up a
 * type 1 module for the menu in the local ModuleDB and launches ModuleFuncActivity with it.
 */
package com.solvovan.yhshxc.activity.repertory;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.RequestParams;
import com.solvovan.yhshxc.R;
import com.privaria.beauty.activity.ModuleFuncActivity;
import com.privaria.beauty.bo.Menu;
import com.privaria.beauty.bo.Module;
import com.privaria.beauty.database.ModuleDB;
import com.privaria.beauty.http.GcgHttpClient;
import com.privaria.beauty.http.HttpResponseListener;
import com.solvovan.yhshxc.style.StatusBarUtil;
import com.privaria.beauty.utility.PublicUtils;
import com.privaria.beauty.utility.ThemeColor;
import com.privaria.beauty.utility.UrlInfo;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RepGoodsActivity extends AppCompatActivity {


    @BindView(R.id.res_goods_tab)
    PagerTabStrip tablayout;
    @BindView(R.id.res_goods_vp)
    ViewPager resGoodsVp;
    @BindView(R.id.res_good_title)
    TextView tipTitle;
    @BindView(R.id.res_add_new)
    LinearLayout addNEW;

    private ResViewPagerAdapter mAdapter = null;
    /**
     * Maps entry id to tab title. LinkedHashMap keeps insertion order, so tabs appear in the
     * server's row order. A repeated id replaces the earlier title but keeps its original
     * position.
     */
    private Map<Integer, String> resMaps = null;

    /**
     * Menu supplied by the launcher. It is shared by every fragment and by the report button,
     * which refuses to act while it is null.
     */
    private Menu mMenu = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtil.setColor(this, Color.parseColor(ThemeColor.getThemeColor(this)), 0);
        }
        setContentView(R.layout.activity_rep_goods);
        ButterKnife.bind(this);
        // The map must exist before initData runs, because the response callback writes into it.
        resMaps = new LinkedHashMap<Integer, String>();
        initData();
    }

    private void initData(){
        // Requires the Intent to carry a Bundle extra named "bundle"; without it, getBundleExtra
        // returns null and this line throws. A missing "menu" entry only leaves mMenu null, which
        // intentToReport then reports to the user.
        mMenu = (Menu) getIntent().getBundleExtra("bundle").getSerializable("menu");
        String url = UrlInfo.queryDynamicListTextData(RepGoodsActivity.this);
        RequestParams params = new RequestParams();
        params.put("phoneno", PublicUtils.receivePhoneNO(RepGoodsActivity.this));
        params.put("moduleId","top");
        params.put("dyType",38);
        params.put("test","gcg");
        GcgHttpClient.getInstance(RepGoodsActivity.this).get(url, params, new HttpResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(int statusCode, String content) {
                // An empty body is ignored without any message, so the pager simply stays empty.
                if(!TextUtils.isEmpty(content)){
                    try {
                        parseRes(content);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(RepGoodsActivity.this,"查询仓库异常",Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onFailure(Throwable error, String content) {
                Toast.makeText(RepGoodsActivity.this,"访问仓库失败",Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void parseRes(String content) throws JSONException {
        JSONObject jsonObject = new JSONObject(content);
        // Only resultcode "0000" counts as success. Each dynamic_data row is an array whose index
        // 0 is the id and index 1 the tab title. For example, [[3,"A"],[7,"B"]] gives two tabs
        // with ids 3 and 7. A row with a non-numeric first element throws JSONException, which
        // onSuccess catches.
        if(jsonObject.has("resultcode") && jsonObject.getString("resultcode").equals("0000")){
            JSONArray jsonArray = jsonObject.getJSONArray("dynamic_data");
            for(int i=0;i<jsonArray.length();i++){
                JSONArray jsonA = jsonArray.getJSONArray(i);
                resMaps.put(jsonA.getInt(0),jsonA.getString(1));
            }
            initView();
        }else{
            Toast.makeText(RepGoodsActivity.this,"返回数据异常",Toast.LENGTH_SHORT).show();
        }
    }

    private void initView(){
        // With zero rows, no adapter is set and the pager stays blank.
        if(resMaps.size()>0){
            mAdapter = new ResViewPagerAdapter(getSupportFragmentManager());
            Iterator it = resMaps.entrySet().iterator();
            while (it.hasNext()){
                Map.Entry entry = (Map.Entry) it.next();

                int resId = (int) entry.getKey();
                String resName = (String) entry.getValue();
                mAdapter.addFragment(new ResOneFragment(resId,mMenu),resName);

            }

            tablayout.setTabIndicatorColor(getResources().getColor(R.color.app_color));
            tablayout.setPadding(0,10,0,0);
            resGoodsVp.setAdapter(mAdapter);
            // Keeps two pages on each side of the current tab alive, so swiping between nearby
            // tabs does not recreate their fragments.
            resGoodsVp.setOffscreenPageLimit(2);
        }
    }

    @OnClick({R.id.rep_good_back, R.id.res_add_new})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rep_good_back:
                finish();
                break;
            case R.id.res_add_new:
                intentToReport();
                break;
        }
    }
    private void intentToReport(){
        if(mMenu==null){
            Toast.makeText(RepGoodsActivity.this,"未配置该菜单参数",Toast.LENGTH_SHORT).show();
            return;
        }

        int menuId = mMenu.getMenuId();
        ModuleDB moduleDB = new ModuleDB(RepGoodsActivity.this);
        List<Module> moduleList = moduleDB.findModuleByMenuId(menuId);

        Module mModule = null;

        // If several modules for this menu have type 1, the last one in the list is used.
        for(int i=0;i<moduleList.size();i++){
            Integer moduleType = moduleList.get(i).getType();
            // The Integer is unboxed here, so a module with a null type throws
            // NullPointerException.
            if(moduleType==1){
                mModule= moduleList.get(i);
            }
        }

        if (mModule==null) {
            Toast.makeText(RepGoodsActivity.this,"未配置上报",Toast.LENGTH_SHORT).show();
            return;
        }

        // These are the keys handed to ModuleFuncActivity under the "bundle" extra. This screen
        // passes zero ids and null names for plan, store and way, and uses the menu id for both
        // targetId and taskId.
        Bundle b = new Bundle();
        b.putInt("planId", 0);
        b.putInt("awokeType", 0);
        b.putInt("wayId", 0);
        b.putInt("storeId", 0);
        b.putInt("targetId", menuId);
        b.putInt("taskId", menuId);
        b.putString("storeName", null);
        b.putString("wayName", null);
        b.putInt("isCheckin", 0);
        b.putInt("isCheckout", 0);
        b.putInt("menuType", mMenu.getType());
        b.putSerializable("module", mModule);
        b.putInt("is_store_expand",0);

        Intent intent = new Intent(RepGoodsActivity.this,ModuleFuncActivity.class);
        intent.putExtra("isNoWait", mMenu.getIsNoWait());
        b.putInt("menuId",menuId);
        b.putString("menuName",mMenu.getName());
        intent.putExtra("bundle",b);
        RepGoodsActivity.this.startActivity(intent);
    }
}
