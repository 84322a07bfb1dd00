/*
 * Builds a four-button bar for the two-channel work-order detail screen. The caller sets the two
 * label maps, then calls initButtonData with the item's status. That call shows the buttons for
 * that status, sets their labels and gives each a numeric id. All four buttons share one click
 * listener, which can tell them apart by those ids.
 */
package com.privaria.beauty.doubletask2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privaria.beauty.R;

import java.util.Map;

/**
 * 描述：我的工单双通道页面 按钮布局
 */
public class NewDoubleButtonView {

	private LinearLayout ll_btn1;
	private LinearLayout ll_btn2;
	private LinearLayout ll_btn3;
	private LinearLayout ll_btn4;
	private TextView tv_1;
	private TextView tv_2;
	private TextView tv_3;
	private TextView tv_4;
	private View view = null;

	private Map<String, String> mainBtnMap;
	private Map<String, String> dynamicBtnMap;
	private boolean isShowBtn = false;

	/**
	 * Inflates the bar and attaches the same listener to all four button layouts.
	 */
	public NewDoubleButtonView(Context mContext, View.OnClickListener mListener) {
		super();
		view = View.inflate(mContext, R.layout.new_double_btn_view, null);
		ll_btn1 = (LinearLayout) view.findViewById(R.id.ll_new_double_detail_btn1);
		ll_btn2 = (LinearLayout) view.findViewById(R.id.ll_new_double_detail_btn2);
		ll_btn3 = (LinearLayout) view.findViewById(R.id.ll_new_double_detail_btn3);
		ll_btn4 = (LinearLayout) view.findViewById(R.id.ll_new_double_detail_btn4);
		tv_1 = (TextView) view.findViewById(R.id.tv_new_double_detail_btn1);
		tv_2 = (TextView) view.findViewById(R.id.tv_new_double_detail_btn2);
		tv_3 = (TextView) view.findViewById(R.id.tv_new_double_detail_btn3);
		tv_4 = (TextView) view.findViewById(R.id.tv_new_double_detail_btn4);

		ll_btn1.setOnClickListener(mListener);
		ll_btn2.setOnClickListener(mListener);
		ll_btn3.setOnClickListener(mListener);
		ll_btn4.setOnClickListener(mListener);
	}

	/**
	 * 初始化按钮的显示内容
	 * 
	 * @param dataStatus
	 */
	public void initButtonData(String dataStatus) {

		if (!TextUtils.isEmpty(dataStatus)) {
			isShowBtn = true;
			// 根据数据的不同状态值显示不同的按钮
			if ("1".equals(dataStatus)) {
				// 状态1
				if (mainBtnMap.containsKey("1")) {
					ll_btn3.setVisibility(View.VISIBLE);
					// The layout id is replaced with the status code so the shared listener can
					// read the action from getId.
					ll_btn3.setId(1);
					tv_3.setText(mainBtnMap.get("1"));
				}
				// 状态4
				if (mainBtnMap.containsKey("4")) {
					ll_btn4.setVisibility(View.VISIBLE);
					ll_btn4.setId(4);
					tv_4.setText(mainBtnMap.get("4"));
				}
			} else if ("2".equals(dataStatus)) {
				// 状态2
				if (mainBtnMap.containsKey("2")) {
					ll_btn1.setVisibility(View.VISIBLE);
					ll_btn1.setId(2);
					tv_1.setText(mainBtnMap.get("2"));
				}
				// 状态3
				if (mainBtnMap.containsKey("3")) {
					ll_btn2.setVisibility(View.VISIBLE);
					ll_btn2.setId(3);
					tv_2.setText(mainBtnMap.get("3"));
				}
				// 状态5
				if (mainBtnMap.containsKey("5")) {
					ll_btn4.setVisibility(View.VISIBLE);
					ll_btn4.setId(5);
					tv_4.setText(mainBtnMap.get("5"));
				}
			} else {
				// 显示处理按钮
				String dynamicBtnText = dynamicBtnMap.get(dataStatus);
				if (!TextUtils.isEmpty(dynamicBtnText)) {
					ll_btn4.setVisibility(View.VISIBLE);
					// The id -99 marks the single button whose label comes from dynamicBtnMap.
					ll_btn4.setId(-99);
					tv_4.setText(dynamicBtnText);
				}

			}

		} else {
			isShowBtn = false;
		}

	}

	/**
	 * 按钮布局 是否显示
	 */
	public boolean isShowBtn() {
		return isShowBtn;
	}

	/**
	 * 
	 * @return 获取控件视图
	 */
	public View getView() {
		return view;
	}

	public Map<String, String> getMainBtnMap() {
		return mainBtnMap;
	}

	public void setMainBtnMap(Map<String, String> mainBtnMap) {
		this.mainBtnMap = mainBtnMap;
	}

	public Map<String, String> getDynamicBtnMap() {
		return dynamicBtnMap;
	}

	public void setDynamicBtnMap(Map<String, String> dynamicBtnMap) {
		this.dynamicBtnMap = dynamicBtnMap;
	}

}
