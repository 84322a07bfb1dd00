/*
 * Builds one list row for a group member. The constructor inflates the row layout and prepares
 * image options, then setGroupUserView fills in the name and starts loading the photo, and getView
 * hands the row to the adapter. setGroupUserView must be called before the row shows any data.
 */
package com.privaria.beauty.wechat.exchange;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.privaria.beauty.R;
import com.privaria.beauty.wechat.bo.GroupUser;

/**
 * 组成员条目视图
 */
public class GroupUserView implements View.OnClickListener{
	
	/* 视图*/
	private View view;
	private ImageView iv_group_user_photo; // 用户头像按钮
	private TextView tv_group_user_name; // 用户名
	/* 上下文环境对象*/
	private Context context;
	/* 【框架】获取对象*/
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/* 显示需要*/
	private DisplayImageOptions options;
	
	/* 构造方法*/
	public GroupUserView(Context context){
		this.context = context;
		// 显示主视图
		view = View.inflate(context, R.layout.activity_group_user_view, null);

		// Loading, empty-URI and failed images all fall back to the same default avatar; loaded
		// photos are cached in memory and on disk and drawn with corners rounded by 10.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.people_50) 		// 图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.people_50) 	// 图片 Uri 为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.people_50) 		// 图片加载或解码过程中发生错误显示的图片
		.cacheOnDisk(true) 				// 是否缓存在SD卡
		.cacheInMemory(true)			// 是否缓存在内存
	    .displayer(new RoundedBitmapDisplayer(10))  	//设置用户加载图片task(这里是圆角图片显示)
		.build();
	}
	
	/* 建设节点属性*/
	public void setGroupUserView(final GroupUser groupUser){
		
		iv_group_user_photo = (ImageView) view.findViewById(R.id.iv_group_user_photo);
		tv_group_user_name = (TextView) view.findViewById(R.id.tv_group_user_name);
		
		// displayImage loads asynchronously, so the placeholder shows until the photo arrives.
		imageLoader.displayImage(groupUser.getPhoto(), iv_group_user_photo, options, null);
		tv_group_user_name.setText(groupUser.getUserName());
		
	}

	@Override
	public void onClick(View v) {
	}

	/* 返回节点*/
	public View getView(){
		return view;
	}

}
