/*
 * Shows an approval list with two row kinds: group headers that show a month, and child rows that
 * show a day and a column of name/value lines built from the item's ResQueryBean entries. Each
 * item's group type chooses both the layout and the ListView recycling pool. A child row's enter
 * button carries its position as a tag; the shared onClick passes it to shenhe, which resolves a
 * menu and module from the local databases and opens the detail screen. Value lines for picture
 * and table fields show a blue link that opens an image or table viewer through chakan.
 */
package com.solvovan.yhshxc.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvovan.yhshxc.R;
import com.solvovan.yhshxc.activity.repertory.ResQueryBean;
import com.solvovan.yhshxc.activity.repertory.ResQueryDetailActivity;
import com.solvovan.yhshxc.activity.repertory.ResQueryItem;
import com.privaria.beauty.bo.Func;
import com.privaria.beauty.bo.Menu;
import com.privaria.beauty.bo.Module;
import com.privaria.beauty.database.FuncDB;
import com.privaria.beauty.database.MainMenuDB;
import com.privaria.beauty.database.ModuleDB;
import com.privaria.beauty.list.activity.ShowImageActivity;
import com.privaria.beauty.list.activity.ShowTableActivity;

import java.util.ArrayList;
import java.util.List;

public class ApprovalAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * 业务数据源
	 */
	private List<ResQueryItem> datas = new ArrayList<>();

	/**
	 * 视图装载
	 */
	private LayoutInflater inflater = null;

	/**
	 * 上下文对象
	 */
	private Context mContext = null;


	private FuncDB funcDB = null;


	private final MainMenuDB mainMenuDB;

	/**
	 * The three database helpers are made once here and reused for every click lookup.
	 */
	public ApprovalAdapter(Context context, List<ResQueryItem> datas) {
		this.datas = datas;
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		funcDB = new FuncDB(mContext);
		mainMenuDB = new MainMenuDB(mContext);
		moduleDB = new ModuleDB(mContext);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public ResQueryItem getItem(int position) {
		return datas.get(position);
	}

	/**
	 * Replaces the whole data source with the given list and redraws; earlier items are not kept.
	 */
	public void addDatas(List<ResQueryItem> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// ListView expects a value from 0 to getViewTypeCount() - 1, so group types must stay
		// within the two values handled by the switch below.
		return getItem(position).getGroupType();
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ResQueryItem resQueryItem = datas.get(position);
		Log.e("TAG", "resQueryItem:" + resQueryItem.toString());
		switch (getItemViewType(position)) {
		case ResQueryBean.GROUP:
			// group
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.res_approval_item_group, null);
			}
			TextView groupTextView = (TextView) convertView.findViewById(R.id.tv_approval_dates);
			String groupName = datas.get(position).getGroupName();
			// An empty group name clears the header so a recycled view shows no earlier text.
			if (TextUtils.isEmpty(groupName)) {
				groupTextView.setText("");
				return convertView;
			}
			// The group name needs at least one '-'; the second part is shown with the month
			// suffix, so a name with parts A-B shows B followed by that suffix.
			String[] split1 = groupName.split("-");
			groupTextView.setText(split1[1]+"月份");
			break;

		case ResQueryBean.CHILD:
			// item
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_approval, null);
			}
			TextView tv_date = (TextView) convertView.findViewById(R.id.tv_approval_date);
			LinearLayout container = (LinearLayout) convertView.findViewById(R.id.ll_content);
			Button btn_approval_enter = (Button) convertView.findViewById(R.id.btn_approval_enter);
			// The position tag tells the shared onClick which row's button was pressed, and it is
			// set again on every bind because views are recycled.
			btn_approval_enter.setTag(position);
			btn_approval_enter.setOnClickListener(this);
			// A recycled child row still holds the previous item's lines, so they are removed
			// before makeItemView adds the new ones.
			container.removeAllViews();

			String itemName = resQueryItem.getGroupName();
			if (!TextUtils.isEmpty(itemName)) {
				// Needs at least three '-'-separated parts: the second is shown as the month and
				// the third as the day.
				String[] split = itemName.split("-");
				tv_date.setText(split[1]+"月"+split[2]+"日");
			} else {
				tv_date.setText("");
			}

			makeItemView(container, resQueryItem);
			break;
		default:
			break;
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_approval_enter:
			// The tag was set to the row position in getView, so it unboxes back to an int.
			int position = (int) v.getTag();
			shenhe(position);
			break;

		default:
			break;
		}
	}

	private Menu targetMenu;

	private Module module;
	private ModuleDB moduleDB;
	/**
	 * 进入审核环节
	 * @param position
	 */
	private void shenhe(int position) {
		List<ResQueryBean> items = datas.get(position).getItems();
		int targetId = 0;
		// Only the last bean's target id survives the loop; an empty list leaves targetId at 0, so
		// no menu is looked up.
		for (ResQueryBean resQueryBean : items) {
			targetId = resQueryBean.getTargetId();
		}
		// When this branch is skipped, targetMenu stays null and no review screen is opened.
		targetMenu = null;
		module = null;
		// Only rows of group type 1 resolve a menu, and the module is looked up with the fixed
		// kind 4 against that menu's id.
		if (datas.get(position).getGroupType() == 1) {
			if (targetId != 0) {
				targetMenu = mainMenuDB.findMenuListByMenuId(targetId);
				module = moduleDB.findModuleByTargetId(targetMenu.getMenuId(), 4);
			}
		}
		if (targetMenu == null) {
			return;
		}
		ResQueryItem queryData = datas.get(position);
		Intent intent = null;
		intent = new Intent(mContext,ResQueryDetailActivity.class);

		// Packs the item, a fixed title, the menu id and the module type into one Bundle under the
		// extra key "bundle".
		Bundle b = new Bundle();
		b.putSerializable("data", queryData);
		b.putString("title",  "审核");
		b.putInt("menuId", targetMenu.getMenuId());
		b.putInt("menuType", module.getType());
		intent.putExtra("bundle", b);
		// The ischange extra is set, to false, only for module types other than 7 and 4; those two
		// types send no ischange extra.
		if (module.getType() != 7 && module.getType() != 4) {
			intent.putExtra("ischange", false);
		}
		mContext.startActivity(intent);
	}

	/**
	 * 构建一条审批流视图
	 * @param container
	 */
	private void makeItemView(LinearLayout container, ResQueryItem resQueryItem) {
		//添加状态选项不可点击
		View itemViewStatus = inflater.inflate(R.layout.item_approval_item, null);
		// The first line is always the status row, and it gets no click listener.
		itemViewStatus.setFocusable(false);
		TextView itemNameStatus = (TextView) itemViewStatus.findViewById(R.id.tv_table_item_name);
		TextView itemValueStatus = (TextView) itemViewStatus.findViewById(R.id.tv_table_item_value);
		itemNameStatus.setText("状态" + " ");
		itemValueStatus.setText(resQueryItem.getStatusName());
		container.addView(itemViewStatus);

		List<ResQueryBean> childs = resQueryItem.getItems();
		for (ResQueryBean resQueryBean : childs) {
			View itemView = inflater.inflate(R.layout.item_approval_item, null);
			//查看TABLE------setTag(resQueryBean)
			itemView.setTag(resQueryBean);
			itemView.setFocusable(false);
			// These nine function types show a blue link instead of their raw value; the same list
			// is repeated below for the text, so the two checks must change together.
			if (resQueryBean.getFuncType() == 5
					|| resQueryBean.getFuncType() == 1
					|| resQueryBean.getFuncType() == 40
					|| resQueryBean.getFuncType() == 46
					|| resQueryBean.getFuncType() == 36
					|| resQueryBean.getFuncType() == 37
					|| resQueryBean.getFuncType() == 45
					|| resQueryBean.getFuncType() == 44
					|| resQueryBean.getFuncType() == 32) {
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						chakan(v);
					}
				});
			}
			TextView nameView = (TextView) itemView.findViewById(R.id.tv_table_item_name);
			TextView valueView = (TextView) itemView.findViewById(R.id.tv_table_item_value);
			nameView.setText(resQueryBean.getFuncName());
			if (resQueryBean.getFuncType() == 5
					|| resQueryBean.getFuncType() == 1
					|| resQueryBean.getFuncType() == 40
					|| resQueryBean.getFuncType() == 46
					|| resQueryBean.getFuncType() == 36
					|| resQueryBean.getFuncType() == 37
					|| resQueryBean.getFuncType() == 45
					|| resQueryBean.getFuncType() == 44
					|| resQueryBean.getFuncType() == 32) {
				valueView.setTextColor(Color.BLUE);
				valueView.setText("查看");
			}else {
				valueView.setText(resQueryBean.getFuncValue());
			}
			container.addView(itemView);
		}
	}

	/**
	 * type  5-表格，1/36/37/40/46-图片
	 * @param v
	 */
	private void chakan(View v) {
		// chakan looks the function record up again by id and branches on that record's type. Type
		// 5 opens the table viewer with the value as JSON, or shows a short toast when the value
		// is empty. Types 1, 36, 37, 40 and 46 open the image viewer with the value as the URL.
		// For any other type the intent stays null and nothing starts.
		ResQueryBean resDetailBean = (ResQueryBean) v.getTag();
		if (resDetailBean != null) {
			Intent intent = null;
			Func func = funcDB.findFuncByFuncId(resDetailBean.getFuncId());
			if (func.getType() == 5) {
				intent = new Intent(mContext, ShowTableActivity.class);
				intent.putExtra("menuType", 3);
				intent.putExtra("tableId", func.getTableId());
				intent.putExtra("funcName", func.getName());
				intent.putExtra("tableJson", resDetailBean.getFuncValue());
				if (TextUtils.isEmpty(resDetailBean.getFuncValue())) {
					intent = null;
					Toast.makeText(mContext, "无数据", Toast.LENGTH_SHORT).show();
				}
			}else if (func.getType() == 1 || func.getType() == 36 || func.getType() == 37
					|| func.getType() == 40 || func.getType() == 46) {
				intent = new Intent(mContext, ShowImageActivity.class);
				intent.putExtra("imageUrl", resDetailBean.getFuncValue());
				intent.putExtra("imageName", resDetailBean.getFuncName());
			}
			if (intent != null)
				mContext.startActivity(intent);

		}
	}
}
