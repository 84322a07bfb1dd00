/*
 * Builds one debt search result card. The constructor inflates the card layout and adds one row
 * for each entry in the item's data list, with the time on the left and the price on the right,
 * and then writes the total. setData must be called separately to fill in the name. getView
 * returns the inflated root for the caller to attach. Prices and the total are shown without their
 * sign and followed by 元.
 */
package com.solvovan.yhshxc.activity.carSales.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvovan.yhshxc.R;
import com.solvovan.yhshxc.activity.carSales.bo.CarSalesDebtListItem;
import com.privaria.beauty.utility.PublicUtils;

public class CarSalesDebtSearchResultItem {
    private TextView tv_debt_item_name;//名称
    private TextView tv_debt_totalprice;//合计
    private TextView tv_result_item;//价格
    /**
     * Reassigned on every row, so after construction it refers only to the last row's time view.
     */
    private TextView tv_result_item_number;//时间
    private LinearLayout llDebtResultItem;

    private View view;
    private CarSalesDebtListItem item;
    private Context context;

    public CarSalesDebtSearchResultItem(Context mContext,CarSalesDebtListItem data) {
        this.context = mContext;
        view = View.inflate(mContext, R.layout.carsales_debt_search_result_item,null);
        llDebtResultItem = (LinearLayout) view.findViewById(R.id.ll_debt_result_item);
        tv_debt_item_name = (TextView) view.findViewById(R.id.tv_debt_item_name);
        tv_debt_totalprice = (TextView) view.findViewById(R.id.tv_debt_totalprice);

        // An empty data list gives a card with only the name and total and no rows.
        for (int i = 0; i < data.getData().size(); i++) {
            // 每条欠款明细对应一行RelativeLayout
            RelativeLayout rl_item = new RelativeLayout(context);
            tv_result_item_number = new TextView(context);//时间
            tv_result_item_number.setText(data.getData().get(i).getTime());
            float dimen = context.getResources().getDimension(R.dimen.car_sales_debt_data);//欠款数据
            tv_result_item_number.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen);
            tv_result_item_number.setPadding(20, 0, 0, 0);// 设置左上右下的内间距（单位px）
            tv_result_item_number.setTextColor(context.getResources().getColor(R.color.nearby_text_2));
            rl_item.addView(tv_result_item_number);//全部添加到RelativeLayout

            tv_result_item = new TextView(context);//单价
            // The sign is dropped before formatting, so price strings of -12.5 and 12.5 produce
            // the same text. A price that is not numeric makes parseDouble throw
            // NumberFormatException and aborts the constructor.
            String price = PublicUtils.formatDouble(Math.abs(Double.parseDouble(data.getData().get(i).getPrice()))) + "元";
            tv_result_item.setText(price);
            tv_result_item.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen);
            //设置此控件中的内容的布局参数
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The price is pinned to the parent's right edge while the time view keeps the default
            // top-left position, so both sit on one line at opposite ends.
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);//设置对齐方式
            tv_result_item.setLayoutParams(params);//独立于父布局设置自己的布局参数
            tv_result_item.setPadding(0, 0, 20, 0);
            tv_result_item.setTextColor(context.getResources().getColor(R.color.nearby_text_2));// 设置字体颜色
            rl_item.addView(tv_result_item);//全部添加到RelativeLayout
            llDebtResultItem.addView(rl_item);//添加到layout容器
        }
        //合计
        String totalPrice = PublicUtils.formatDouble(Math.abs(Double.parseDouble(data.getResultTotalPrice()))) + "元";
        tv_debt_totalprice.setText(totalPrice);
    }

    /**
     * Only sets the name text. The rows and total come from the constructor's data, so passing a
     * different item here changes the name alone.
     */
    public void setData(CarSalesDebtListItem data){
        this.item = data;
        tv_debt_item_name.setText(data.getResultName());//名称

    }

    public View getView() {
        return view;
    }
}
