/*
 * Provides a self-contained widget: a menu button that fans out add and scan buttons, plus a
 * vertical container of asset rows. Each row added through addOneItem is mirrored in the data
 * list. The row's delete icon removes the view and the matching beans and reports each removed id
 * to the listener. Add and scan clicks forward the current mFunc to the listener, and do nothing
 * unless both setFunc and setOnListFuncListener have been called. Callers insert the widget by
 * taking it from getView.
 */
package com.solvovan.yhshxc.func;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solvovan.yhshxc.R;
import com.solvovan.yhshxc.bo.AssetsBean;
import com.privaria.beauty.bo.Func;

import java.util.ArrayList;
import java.util.List;

public class ListFuncViewT1 implements View.OnClickListener {
    private Context mContext;

    private ImageView showMenu, addOne, scan;
    private LinearLayout mItemContainer;
    private View view;
    /**
     * True while add and scan are fanned out. showOrHideMenu reads it to pick the direction and
     * flips it.
     */
    private boolean isShowing = false;
    private boolean currentUp = true;
    private RequestOptions requestOptions;
    private List<AssetsBean> data;

    private Func mFunc;

    private OnListFuncListener mListener;

    public ListFuncViewT1(Context context) {
        super();
        this.mContext = context;
        initView();
        // Applied to every Glide load in addOneItem: a loading placeholder, and an error image
        // when the load fails.
        requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.image_loading).error(R.drawable.image_failed);
    }

    private void initView() {
        data = new ArrayList<AssetsBean>();
        view = LayoutInflater.from(mContext).inflate(R.layout.list_func_view_t1, null);
        showMenu = (ImageView) view.findViewById(R.id.iv_show_menu);
        addOne = (ImageView) view.findViewById(R.id.iv_add_one);
        scan = (ImageView) view.findViewById(R.id.iv_scan);
        mItemContainer = (LinearLayout) view.findViewById(R.id.mListView);
        showMenu.setOnClickListener(this);
        addOne.setOnClickListener(this);
        scan.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_show_menu:
                // The argument has no effect; whether the menu opens or closes depends only on
                // isShowing.
                showOrHideMenu(false);
                break;
            case R.id.iv_add_one:
                if (mListener != null && mFunc != null) {
                    mListener.onAdd(mFunc);
                }
                break;
            case R.id.iv_scan:
                if (mListener != null && mFunc != null) {
                    mListener.onScan(mFunc);
                }
                break;

            default:
                break;
        }
    }

    private void showOrHideMenu(boolean up) {
        // Offsets scale with the menu button's measured height. For height 50: transV1 =
        // (int)(50+10.0+10) = 70, and transV2 = (int)(50+10.0)*2+10 = 130, so scan sits further
        // left than add. Before layout the height is 0 and both offsets are 10.
        int addHeight = showMenu.getMeasuredHeight();
        int transV1 = (int) (addHeight + addHeight * 0.2 + 10);
        int transV2 = (int) (addHeight + addHeight * 0.2) * 2 + 10;
        PropertyValuesHolder h1 = PropertyValuesHolder.ofFloat("translationX", -transV1);
        PropertyValuesHolder h2 = PropertyValuesHolder.ofFloat("translationX", -transV2);
        PropertyValuesHolder s1 = PropertyValuesHolder.ofFloat("scaleX", 0.0f, 1.0f);
        PropertyValuesHolder s2 = PropertyValuesHolder.ofFloat("scaleY", 0.0f, 1.0f);
        PropertyValuesHolder u1 = PropertyValuesHolder.ofFloat("translationX", 0.0f);
        PropertyValuesHolder u2 = PropertyValuesHolder.ofFloat("translationX", 0.0f);
        PropertyValuesHolder d1 = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.0f);
        PropertyValuesHolder d2 = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.0f);
        PropertyValuesHolder r1 = PropertyValuesHolder.ofFloat("rotation", -45.0f);
        PropertyValuesHolder r2 = PropertyValuesHolder.ofFloat("rotation", 0.0f);

        // Closing: both buttons slide back to 0 and shrink to scale 0, and the menu icon rotates
        // back, all over 200 ms.
        if (isShowing) {
            ObjectAnimator add1 = ObjectAnimator.ofPropertyValuesHolder(addOne, u1, d1, d2);
            add1.setDuration(200);
            add1.start();
            ObjectAnimator scan1 = ObjectAnimator.ofPropertyValuesHolder(scan, u2, d1, d2);
            scan1.setDuration(200);
            scan1.start();
            ObjectAnimator show1 = ObjectAnimator.ofPropertyValuesHolder(showMenu, r2);
            show1.setDuration(200);
            show1.start();
            // Buttons go invisible only when the scan animation ends, and only if the menu is
            // still closed, so reopening within the 200 ms keeps them visible.
            scan1.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (!isShowing) {
                        addOne.setVisibility(View.INVISIBLE);
                        scan.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            // The flag flips at once, not when the animation finishes, so a second tap
            // mid-animation reverses direction.
            isShowing = false;
        } else {

            // Made visible before the expand animation starts so the scale-up from 0 can be seen.
            addOne.setVisibility(View.VISIBLE);
            scan.setVisibility(View.VISIBLE);

            ObjectAnimator add1 = ObjectAnimator.ofPropertyValuesHolder(addOne, h1, s1, s2);
            add1.setDuration(200);
            add1.start();
            ObjectAnimator scan1 = ObjectAnimator.ofPropertyValuesHolder(scan, h2, s1, s2);
            scan1.setDuration(200);
            scan1.start();
            // The menu icon stays at -45 degrees while open.
            ObjectAnimator show1 = ObjectAnimator.ofPropertyValuesHolder(showMenu, r1);
            show1.setDuration(200);
            show1.start();
            isShowing = true;
        }

    }

    public void addOneItem(AssetsBean bean) {
        String url = bean.getUrl();
        String name = bean.getTitle();
        String id = bean.getId();
        String code = bean.getCode();
        final View itemView = LayoutInflater.from(mContext).inflate(R.layout.list_func_item_t1, null);
        ImageView icon = (ImageView) itemView.findViewById(R.id.list_func_icon);
        ImageView del = (ImageView) itemView.findViewById(R.id.list_func_del);
        TextView title = (TextView) itemView.findViewById(R.id.list_func_title);
        TextView fid = (TextView) itemView.findViewById(R.id.list_func_id);
        // The asset id is kept as the row's tag so the delete handler can find the matching beans.
        itemView.setTag(id);
        Glide.with(mContext).setDefaultRequestOptions(requestOptions).asBitmap().load(url).into(icon);

        if (!TextUtils.isEmpty(name)) {
            title.setText(name);
        }

        if (!TextUtils.isEmpty(code)) {
            fid.setText(code);
        }

        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row view goes first; then every bean whose id equals the tag is dropped from
                // data and reported through onDelete.
                mItemContainer.removeView(itemView);
                String id = (String) itemView.getTag();
                for (int i = 0; i < data.size(); i++) {
                    AssetsBean bean = data.get(i);
                    if (bean.getId().equals(id)) {
                        data.remove(bean);
                        if (mListener != null) {
                            mListener.onDelete(bean.getId());
                        }
                    }
                }
            }
        });
        // Beans are appended in the same order as their rows.
        data.add(bean);
        mItemContainer.addView(itemView);
    }

    public View getView() {
        return view;
    }

    public List<AssetsBean> getData() {
        // Returns the live list, so changes by the caller affect this widget's state.
        return data;
    }

    /**
     * Clears rows and data without calling onDelete.
     */
    public void celarAll() {
        mItemContainer.removeAllViews();
        data.clear();
    }

    public void setFunc(Func func) {
        this.mFunc = func;
    }

    public Func getmFunc() {
        return mFunc;
    }

    public void setOnListFuncListener(OnListFuncListener listener) {
        this.mListener = listener;
    }

    interface OnListFuncListener {
        void onAdd(Func func);

        void onDelete(String assetsId);

        void onScan(Func func);
    }
}
