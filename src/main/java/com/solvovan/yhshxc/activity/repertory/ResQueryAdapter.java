/*
 * Backs a ListView with ResQueryItem rows of two kinds: group headers that show a name, and child
 * rows that fill a container with one name/value line per ResQueryBean. For a fixed set of func
 * types, a line shows a blue "查看" link instead of its value, and the adapter itself handles the
 * click. onClick looks the func up in FuncDB by id and opens a table, image, attachment, video or
 * audio viewer with the bean's value. The optional status line is read from isShowState each time
 * a child row is rebuilt.
 */
package com.solvovan.yhshxc.activity.repertory;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvovan.yhshxc.R;
import com.privaria.beauty.bo.Func;
import com.privaria.beauty.database.FuncDB;
import com.privaria.beauty.list.activity.AttachmentReview;
import com.privaria.beauty.list.activity.RecordAuditionActivity;
import com.privaria.beauty.list.activity.ShowImageActivity;
import com.privaria.beauty.list.activity.ShowTableActivity;
import com.privaria.beauty.list.activity.VideoReview;

import java.util.ArrayList;
import java.util.List;

public class ResQueryAdapter extends BaseAdapter implements View.OnClickListener{

	/**
	 * Held by reference, not copied, and addDatas swaps in a new list rather than appending to
	 * this one.
	 */
	private List<ResQueryItem> datas = new ArrayList<>();
	private LayoutInflater inflater = null;
	private Context mContext = null;
	
	/**
	 * Used only in onClick, to fetch the full Func record whose type decides which viewer opens.
	 */
	private FuncDB funcDB = null;

	/**
	 * When true, each child row starts with a "状态" line showing the item's status name.
	 */
	private boolean isShowState = false;

	
	public ResQueryAdapter(Context context , List<ResQueryItem> datas) {
		this.datas = datas;
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		funcDB = new FuncDB(mContext);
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
	 * Replaces the whole list with the given one, then asks the list view to redraw.
	 */
	public void addDatas( List<ResQueryItem> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * The item's group type is the view type, so it must be GROUP (0) or CHILD (1) to stay within
	 * the range of 2 declared below and let ListView recycle the matching layout.
	 */
	@Override
	public int getItemViewType(int position) {
		return getItem(position).getGroupType();
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// ListView hands back a convertView only of the same view type, so a recycled group view
		// never reaches the child branch.
		switch (getItemViewType(position)) {
		case ResQueryBean.GROUP:
			if (convertView == null) {
				convertView =  inflater.inflate(R.layout.res_query_item_group, null);
			}
			TextView textView = (TextView) convertView.findViewById(R.id.res_query_item_group_tv);
			textView.setText(datas.get(position).getGroupName());
			break;
		case ResQueryBean.CHILD:
			if (convertView == null) {
				convertView =  inflater.inflate(R.layout.res_query_item_child, null);
			}
			LinearLayout container = (LinearLayout) convertView.findViewById(R.id.res_query_item_container);
			// A recycled child view still holds the previous item's lines, and clearing it first
			// stops them from piling up.
			container.removeAllViews();
			ResQueryItem resQueryItem = datas.get(position);
			makeItemView(container , resQueryItem);
		default:
			break;
		}
		return convertView;
	}
	
	/**
	 * Inflates a fresh line for every bean in list order, after the status line if it is enabled;
	 * these inner lines are never recycled.
	 */
	private void makeItemView (LinearLayout container , ResQueryItem resQueryItem) {
		if(isShowState) {
			View itemViewStatus = inflater.inflate(R.layout.res_query_item_status, null);
			itemViewStatus.setFocusable(false);
			TextView itemName = (TextView) itemViewStatus.findViewById(R.id.res_query_childs_name);
			TextView itemValue = (TextView) itemViewStatus.findViewById(R.id.res_query_childs_value);
			itemName.setText("状态: ");
			itemValue.setText(resQueryItem.getStatusName());
			container.addView(itemViewStatus);
		}
		
		List<ResQueryBean> childs = resQueryItem.getItems();
		for (ResQueryBean bean : childs) {
			View itemView = inflater.inflate(R.layout.res_query_item_childs, null);
			// The tag carries the bean so onClick can tell which field was tapped.
			itemView.setTag(bean);
			itemView.setFocusable(false);
			// these func types open a viewer instead of showing their value inline
			if(bean.getFuncType() == 5 || bean.getFuncType() == 1 || bean.getFuncType() == 36 
					|| bean.getFuncType() == 37 || bean.getFuncType() == 40 || bean.getFuncType() == 46 
					|| bean.getFuncType() == 45 || bean.getFuncType() == 44 || bean.getFuncType() == 32){
				// Every link line in every item routes to this adapter's single onClick; lines of
				// other types get no listener and are not clickable through it.
				itemView.setOnClickListener(this);
			}
			TextView nameView = (TextView) itemView.findViewById(R.id.res_query_childs_name);
			TextView valueView = (TextView) itemView.findViewById(R.id.res_query_childs_value);
			nameView.setText(bean.getFuncName()+": ");
			// Same type list as the click check above; the two must match, or a line could show
			// the link text without a listener or the reverse.
			if(bean.getFuncType() == 5 || bean.getFuncType() == 1 || bean.getFuncType() == 36 
					|| bean.getFuncType() == 37 || bean.getFuncType() == 40 || bean.getFuncType() == 46 
					|| bean.getFuncType() == 45 || bean.getFuncType() == 44 || bean.getFuncType() == 32){
				valueView.setTextColor(Color.BLUE);
				valueView.setText("查看");
			}else{
				// The value is shown as is; TextView shows a null value as empty text.
				valueView.setText(bean.getFuncValue());
			}
			container.addView(itemView);
		}
	}
	
	@Override
	public void onClick(View v) {
		ResQueryBean tag = (ResQueryBean) v.getTag();
		if(tag != null) {
			Intent intent = null;
			// The viewer is picked from the stored Func record's type, found by the bean's funcId,
			// not from the funcType used when drawing the line.
			Func func = funcDB.findFuncByFuncId(tag.getFuncId());
			if(func.getType() == 5) {
				intent = new Intent(mContext , ShowTableActivity.class);
				intent.putExtra("menuType", 3);
				intent.putExtra("tableId", func.getTableId());
				intent.putExtra("funcName", func.getName());
				intent.putExtra("tableJson", tag.getFuncValue());
				// The intent is built first and then dropped when the table value is empty, so a
				// "无数据" toast shows instead of an empty table.
				if(TextUtils.isEmpty(tag.getFuncValue())) {
					intent = null;
					Toast.makeText(mContext, "无数据", Toast.LENGTH_SHORT).show();
				} 
			}else if (func.getType() == 1 || func.getType() == 36 
					|| func.getType() == 37 || func.getType() == 40 || func.getType() == 46) {
				intent = new Intent(mContext , ShowImageActivity.class);
				intent.putExtra("imageUrl", tag.getFuncValue());
				intent.putExtra("imageName", tag.getFuncName());
			}else if (func.getType() == 45) {
				// Attachments and videos are opened by helper objects directly, so intent stays
				// null and nothing is started below.
				AttachmentReview aReview = new AttachmentReview(mContext);
                aReview.readAttachment(tag.getFuncValue());
			}else if (func.getType() == 44) {
                VideoReview vReview = new VideoReview(mContext);
                vReview.readAttachment(tag.getFuncValue());
            }else if (func.getType() == 32) {
				intent = new Intent(mContext, RecordAuditionActivity.class);
				intent.putExtra("url", tag.getFuncValue());
			}
			// Only the table with data, image and audio cases build an intent; every other type
			// leaves it null.
			if(intent != null) {
				mContext.startActivity(intent);
			}
		}
	}

	/**
	 * Only makeItemView reads this flag, so rows already on screen keep their old layout until the
	 * list rebuilds them.
	 */
	public void setShowState( boolean ishow){
		isShowState = ishow;
	}
}
