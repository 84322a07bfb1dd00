/*
 * Builds the order menu screen from a locally built list of Module entries, one inflated row per
 * entry, each placed inside a vertical container. The list holds two entries, type 1 (create) and
 * type 3 (search). onCreate reads storeId, menuType and targetId from the launching Intent before
 * any row exists. Tapping a row recovers its Module from the view tag and dispatches on the type
 * to start another activity. The store id and, for create, the menu type and target id are passed
 * on to that activity.
 */
package com.privaria.beauty.order3;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.activity.AbsBaseActivity;
import com.privaria.beauty.bo.Module;
import com.privaria.beauty.order3.send.Order3SendActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单主页面
 */
public class Order3MainActivity extends AbsBaseActivity{


    /**
     * Container that receives the rows; it must be looked up before initLayout adds to it.
     */
    private LinearLayout ll_order3_layout;
    /**
     * Null when the launching Intent lacks the extra; the launch methods forward it only when it
     * is non-empty.
     */
    private String storeId;
    private int menuType;
    private int  targetId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order3_main_activity);
        // Both values default to 0 when the extra is missing and are forwarded unchanged only by
        // create().
        menuType=getIntent().getIntExtra("menuType",0);
        targetId=getIntent().getIntExtra("targetId",0);
        //查找View
        ll_order3_layout = (LinearLayout) findViewById(R.id.ll_order3_layout);
        // The order of add calls sets the row order: create first, then search.
        List<Module> list = new ArrayList<>();
        Module m = new Module();
        m.setName("创建订单");
        m.setType(1);
        list.add(m);
        Module t = new Module();
        t.setName("查询订单");
        t.setType(3);
        list.add(t);

        storeId = getIntent().getStringExtra("storeId");
        initLayout(list);

        //返回
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Order3MainActivity.this.finish();
            }
        });
    }

    /**
     * Each row keeps its Module as the view tag, so one click path serves every row; a null list
     * adds nothing, and a type other than 1, 3 or 5 keeps the layout's default icon.
     */
    private void initLayout(List<Module> list) {
        if (list != null) {
            int len = list.size();
            for (int i = 0; i < len; i++) {
                View rowView = View.inflate(this.getApplicationContext(), R.layout.module_item, null);
                rowView.setTag(list.get(i));
                ImageView icon = (ImageView) rowView.findViewById(R.id.leftIcon);
                TextView label = (TextView) rowView.findViewById(R.id.label);
                label.setText(list.get(i).getName());
                // 1: 创建, 3: 查询, 5: 寄件
                switch (list.get(i).getType()) {
                    case 1:
                        icon.setImageResource(R.drawable.icon_upload);
                        break;
                    case 3:
                        icon.setImageResource(R.drawable.icon_order);
                        break;
                    case 5:
                        icon.setImageResource(R.drawable.icon_unupload);
                        break;
                }
                rowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickForModule((Module) v.getTag());
                    }
                });
                // Returning false for every event leaves the touch unconsumed, so the click
                // listener above still fires.
                rowView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            default:
                                return false;
                        }

                    }
                });
                ll_order3_layout.addView(rowView);

            }
        }
    }

    public void onClickForModule(Module m) {

        // Type 1 opens create, 3 opens search and 5 opens send; any other type does nothing.
        switch (m.getType()) {

            case 1:
                create();
                break;
            case 3:
                search();
                break;


            case 5:
                send();
                break;

        }


    }

    /**
     * 统一寄件模式
     */
    private void send() {

        Intent it = new Intent(this, Order3SendActivity.class);
        if (!TextUtils.isEmpty(storeId)) {
            it.putExtra("storeId", storeId);
        }
        startActivity(it);
    }


    /**
     * 下单
     */
    private void create() {
        Intent toCreate = new Intent(this, Order3HomeActivity.class);
        if (!TextUtils.isEmpty(storeId)) {
            toCreate.putExtra("storeId", storeId);
        }
        // Always added, even when they hold the default 0.
        toCreate.putExtra("menuType",menuType);
        toCreate.putExtra("targetId",targetId);
        startActivity(toCreate);
    }

    private void search() {
        Intent it = new Intent(this, Order3SearchActivity.class);
        if (!TextUtils.isEmpty(storeId)) {
            it.putExtra("storeId", storeId);
        }
        startActivity(it);
    }


}
