/*
 * A full-screen dialog that shows one AssetsBean as twelve value/tip pairs of text views. onCreate
 * inflates zrmodule_dialog and binds every view, so initData only works after onCreate has run,
 * which Dialog does on the first show() or create(). show() then resizes the window to fill the
 * screen. Each value goes into an unsuffixed view, and its matching Tip getter goes into the view
 * of the same name ending in 1.
 */
package com.solvovan.yhshxc.activity.zrmenu;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.solvovan.yhshxc.R;
import com.solvovan.yhshxc.bo.AssetsBean;

public class ZRDialog extends Dialog {
    /**
     * The twelve unsuffixed views receive the asset's own values in initData, from tv_zt down to
     * tv_xzlb.
     */
    private TextView tv_zt;
    private TextView tv_mc;
    private TextView tv_tm;
    private TextView tv_sn;
    private TextView tv_qy;
    private TextView tv_dd;
    private TextView tv_gs;
    private TextView tv_bm;
    private TextView tv_lb;
    private TextView tv_xflb;

    private TextView tv_zclb;
    private TextView tv_xzlb;
    /**
     * Each view ending in 1 pairs with the unsuffixed view of the same stem and receives that
     * field's Tip getter, for example tv_sn1 gets getSnTip() while tv_sn gets getSn().
     */
    private TextView tv_zt1;
    private TextView tv_mc1;
    private TextView tv_tm1;
    private TextView tv_sn1;
    private TextView tv_qy1;
    private TextView tv_dd1;
    private TextView tv_gs1;
    private TextView tv_bm1;
    private TextView tv_lb1;
    private TextView tv_xflb1;

    private TextView tv_zclb1;
    private TextView tv_xzlb1;
    Context mContext;

    public ZRDialog(Context context) {
        super(context, R.style.MyDialog);
        mContext = context;
    }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super. onCreate(savedInstanceState);
            setContentView(R.layout.zrmodule_dialog);
            initView();
    }
    /**
     * Each id is looked up in the zrmodule_dialog layout. An id missing from that layout leaves
     * its field null, and initData would then throw on that view's setText.
     */
    private void initView() {
        tv_zt = (TextView) findViewById(R.id.tv_zt);
        tv_mc = (TextView) findViewById(R.id.tv_mc);
        tv_tm = (TextView) findViewById(R.id.tv_tm);
        tv_sn = (TextView) findViewById(R.id.tv_sn);
        tv_qy = (TextView) findViewById(R.id.tv_qy);
        tv_dd = (TextView) findViewById(R.id.tv_dd);
        tv_gs = (TextView) findViewById(R.id.tv_gs);
        tv_bm = (TextView) findViewById(R.id.tv_bm);
        tv_lb = (TextView) findViewById(R.id.tv_lb);
        tv_xflb = (TextView) findViewById(R.id.tv_xflb);
        tv_zclb = (TextView) findViewById(R.id.tv_zclb);
        tv_xzlb = (TextView) findViewById(R.id.tv_xzlb);
        tv_zt1 = (TextView) findViewById(R.id.tv_zt1);
        tv_mc1 = (TextView) findViewById(R.id.tv_mc1);
        tv_tm1 = (TextView) findViewById(R.id.tv_tm1);
        tv_sn1 = (TextView) findViewById(R.id.tv_sn1);
        tv_qy1 = (TextView) findViewById(R.id.tv_qy1);
        tv_dd1 = (TextView) findViewById(R.id.tv_dd1);
        tv_gs1 = (TextView) findViewById(R.id.tv_gs1);
        tv_bm1 = (TextView) findViewById(R.id.tv_bm1);
        tv_lb1 = (TextView) findViewById(R.id.tv_lb1);
        tv_xflb1 = (TextView) findViewById(R.id.tv_xflb1);
        tv_zclb1 = (TextView) findViewById(R.id.tv_zclb1);
        tv_xzlb1 = (TextView) findViewById(R.id.tv_xzlb1);

    }
    /**
     * Fills all twenty-four views from one bean. A null bean returns without touching the views,
     * so they keep whatever text they last showed. A null or empty getter value is written as "",
     * which clears the old text. For example, getSn() returning null sets tv_sn to empty instead
     * of leaving the previous asset's serial.
     */
    public void initData(AssetsBean bean) {
            if (bean != null) {
                tv_zt.setText(!TextUtils.isEmpty(bean.getState())?bean.getState():"");
                tv_mc.setText(!TextUtils.isEmpty(bean.getTitle())?bean.getTitle():"");
                tv_tm.setText(!TextUtils.isEmpty(bean .getCode())? bean .getCode() :"");
                tv_sn.setText(!TextUtils.isEmpty(bean.getSn())?bean.getSn():"");
                tv_qy.setText(!TextUtils.isEmpty(bean.getArea())?bean.getArea():"");
                tv_dd.setText(!TextUtils.isEmpty(bean.getPutAddress())?bean.getPutAddress():"");
                tv_gs.setText(!TextUtils.isEmpty(bean.getUseCompany())?bean.getUseCompany():"");
                tv_bm.setText(!TextUtils.isEmpty(bean.getUsePart())?bean.getUsePart():"");
                tv_lb.setText(!TextUtils.isEmpty(bean.getKind())?bean.getKind():"");
                tv_xflb.setText(!TextUtils.isEmpty(bean.getFineKind())?bean.getFineKind():"");
                tv_zclb.setText(!TextUtils.isEmpty(bean.getProKind())?bean.getProKind():"");
                tv_xzlb.setText(!TextUtils.isEmpty(bean.getBelongKind())?bean.getBelongKind():"");

                tv_zt1.setText(!TextUtils.isEmpty(bean.getStateTip())?bean.getStateTip():"");
                tv_mc1.setText(!TextUtils.isEmpty(bean.getTitleTip())?bean.getTitleTip():"");
                tv_tm1.setText(!TextUtils.isEmpty(bean.getCodeTip())?bean.getCodeTip():"");
                tv_sn1.setText(!TextUtils.isEmpty(bean.getSnTip())?bean.getSnTip():"");
                tv_qy1.setText(!TextUtils.isEmpty(bean.getAreaTip())?bean.getAreaTip():"");
                tv_dd1.setText(!TextUtils.isEmpty(bean.getPutAddressTip())?bean.getPutAddressTip():"");
                tv_gs1.setText(!TextUtils.isEmpty(bean.getUseCompanyTip())?bean.getUseCompanyTip():"");
                tv_bm1.setText(!TextUtils.isEmpty(bean.getUsePartTip())?bean.getUsePartTip():"");
                tv_lb1.setText(!TextUtils.isEmpty(bean.getKindTip())?bean.getKindTip():"");
                tv_xflb1.setText(!TextUtils.isEmpty(bean.getFineKindTip())?bean.getFineKindTip():"");
                tv_zclb1.setText(!TextUtils.isEmpty(bean.getProKindTip())?bean.getProKindTip():"");
                tv_xzlb1.setText(!TextUtils.isEmpty(bean.getBelongKindTip())?bean.getBelongKindTip():"");
            }
        }

        @Override
        public void show() {
            super .show();
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            // Zeroing the decor view's padding lets the content reach the window edges, so
            // MATCH_PARENT fills the full width.
            getWindow().getDecorView().setPadding(0,0,0,0);
            getWindow().setAttributes(params);
    }

}
