/*
 * Builds one row of a sales statistics table. The constructor inflates an empty container, and
 * initData appends one fixed-width text cell for each product-class string. The same class serves
 * header and data rows. The last cell gets 元 appended unless its text is 价格, which keeps a price
 * column label unchanged.
 */
package com.solvovan.yhshxc.activity.carSales.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvovan.yhshxc.R;
import com.solvovan.yhshxc.activity.carSales.bo.CarSaleSalesVolume;

public class CarSalesSaleConditionItem {
    private View view;
    private Context context;
    private LinearLayout llSalesStatistics;
    private boolean isTitle;

    public CarSalesSaleConditionItem(Context context, boolean isTitle) {
        this.context = context;
        this.isTitle = isTitle;

        view = View.inflate(context, R.layout.carsales_sale_condition_item, null);
        llSalesStatistics = (LinearLayout) view.findViewById(R.id.ll_sales_statistics);
    }

    public View getView() {
        return view;
    }

    public void initData(CarSaleSalesVolume carSaleSalesVolume) {
        // A null volume leaves the row empty. Calling initData again appends further cells rather
        // than replacing them.
        if(null != carSaleSalesVolume){
            for (int i = 0; i < carSaleSalesVolume.getProductClass().size(); i++) {
                TextView cell = new TextView(llSalesStatistics.getContext());
                cell.setText(carSaleSalesVolume.getProductClass().get(i));
                // Example: a last entry of 25.5 is shown as 25.5元, while a last entry of 价格 is
                // shown as is.
                if(i == carSaleSalesVolume.getProductClass().size()-1){
                    if(!("价格".equals(carSaleSalesVolume.getProductClass().get(i)))){
                        cell.setText(carSaleSalesVolume.getProductClass().get(i)+"元");
                    }
                }

                cell.setTextColor(context.getResources().getColor(R.color.black));
                // Width is a fixed 250 px so cells in separate rows line up as columns;
                // setTextSize(15) uses the default sp unit.
                cell.setLayoutParams(new ViewGroup.LayoutParams(250, ViewGroup.LayoutParams.WRAP_CONTENT));
                cell.setLines(2);//显示两行
                cell.setGravity(Gravity.CENTER_VERTICAL);
                cell.setTextSize(15);
                cell.setPadding(20,0,0,0);
                llSalesStatistics.addView(cell);
            }
        }
    }

}
