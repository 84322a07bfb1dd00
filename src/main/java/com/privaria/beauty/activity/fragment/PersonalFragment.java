package com.privaria.beauty.activity.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.activity.ApkVersionActivity;
import com.privaria.beauty.activity.CompanyFilesActivity;
import com.privaria.beauty.activity.SplashNewActivity;
import com.privaria.beauty.activity.carSales.util.SharedPreferencesForCarSalesUtil;
import com.privaria.beauty.activity.synchrodata.SyncInitData;
import com.privaria.beauty.activity.todo.Todo;
import com.privaria.beauty.activity.todo.TodoListActivity;
import com.privaria.beauty.attendance.SharedPrefsAttendanceUtil;
import com.privaria.beauty.attendance.util.SharedPreferencesForLeaveUtil;
import com.privaria.beauty.bo.Menu;
import com.privaria.beauty.comp.menu.HomeMenuClockLayout;
import com.privaria.beauty.customMade.xiaoyuan.SharedPreferencesUtilForXiaoYuan;
import com.privaria.beauty.database.DatabaseHelper;
import com.privaria.beauty.database.MainMenuDB;
import com.privaria.beauty.database.TablePendingDB;
import com.privaria.beauty.database.TodoDB;
import com.privaria.beauty.help.HelpPopupWindow;
import com.privaria.beauty.order2.SharedPreferencesForOrder2Util;
import com.privaria.beauty.order3.util.SharedPreferencesForOrder3Util;
import com.privaria.beauty.submitManager.SubmitManagerActivity;
import com.privaria.beauty.utility.Constants;
import com.privaria.beauty.utility.FileHelper;
import com.privaria.beauty.utility.PublicUtils;
import com.privaria.beauty.utility.SharedPreferencesUtil;
import com.privaria.beauty.utility.SharedPreferencesUtil2;
import com.privaria.beauty.utility.SharedPreferencesUtilForNearby;
import com.privaria.beauty.utility.SharedPreferencesUtilForTable;
import com.privaria.beauty.utility.UrlInfo;
import com.privaria.beauty.wechat.Util.SharedPrefrencesForWechatUtil;
import com.privaria.beauty.widget.ToastOrder;

import java.util.List;

public class PersonalFragment extends Fragment {
	/**
	 * Reassigned from getActivity() on every onCreateView; every listener, preference helper and
	 * database helper below uses it.
	 */
	private Context context;
	/**
	 * Kept across onCreateView calls so the inflated views and their listeners are built only
	 * once.
	 */
	private View rootView;
	private TextView companyPhone; // 企业联系电话
	private TextView tvClearData;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context=getActivity();
		// A view can have only one parent, so the cached view is removed from its previous
		// container before it is returned; otherwise adding it to the new container throws
		// IllegalStateException.
		if (rootView != null) {
			 ViewGroup parent = (ViewGroup) rootView.getParent();  
             if (parent != null) {  
                 parent.removeView(rootView);
             }  
		}else{
			// attachToRoot is false because the framework attaches the returned view to the
			// container itself.
			rootView = inflater.inflate(R.layout.fragment_person_info, container, false);
			init(rootView);
			clock(rootView);
		}		
		return rootView;
	}
	void init(View view){
		companyPhone = (TextView) view.findViewById(R.id.person_info_company_phone);
		// Declared final so the dial listener can capture it; when it is null or empty, the phone
		// line keeps the text set in the layout.
		final String phoneNumber = SharedPreferencesUtil.getInstance(context).getHelpTel();
		if(!TextUtils.isEmpty(phoneNumber)){
			if(PublicUtils.ISDEMO) {
				companyPhone.setText("企业联系电话:      010-11111111");
			} else {
				String text="企业联系电话:      " + phoneNumber;
				companyPhone.setText(text);
			}
		}
		View web = view.findViewById(R.id.btn_web_backstage);
		// The web backstage row is shown only when ISDEMO is true.
		if(PublicUtils.ISDEMO) {
			web.setVisibility(View.VISIBLE);
		} else {
			web.setVisibility(View.GONE);
		}
		web.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri content_url = Uri.parse("http://backstage.example/manager-web/login.do?" +
						"companyNameJc=zi&" +
						"userName=销售业务员&" +
						"userPassWord=PASSWORD_PLACEHOLDER&" +
						"companyName=democorp ");
				intent.setData(content_url);
				startActivity(intent);
			}
		});
		tvClearData = (TextView) view.findViewById(R.id.tv_cleat_data);
		// The label always names the mode opposite to the current ISDEMO value.
		if(PublicUtils.ISDEMO) {
			tvClearData.setText("切换正式版");
		} else if(!PublicUtils.ISDEMO) {
			tvClearData.setText("切换体验版");
		}
		view.findViewById(R.id.clear_all_data).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is not cancelable, so only its two buttons close it; the negative
				// button has a null listener and just dismisses.
				AlertDialog dialog = new AlertDialog.Builder(context,
						R.style.NewAlertDialogStyle).setTitle("警告")
						.setMessage("此操作将会清除所有保存的数据,需要重新登录进行初始化,是否确定清除?")
						.setIcon(R.drawable.warning_icon)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// All wipe steps share one try block, so an exception skips
									// the remaining steps, but the restart below still runs.
									try {
										// 删除MOBILE_MDN_PREF
										PersonalFragment.this.getActivity().getSharedPreferences("MOBILE_MDN_PREF",
												Context.MODE_PRIVATE).edit().clear().commit();
										// 删除SharedPreferencesUtil中的内容
										SharedPreferencesUtil.getInstance(context).clearAll();
										SharedPreferencesUtil2.getInstance(context).clearAll();
										SharedPreferencesUtilForNearby.getInstance(context).clearAll();
										SharedPreferencesUtilForTable.getInstance(context).clearAll();
										SharedPreferencesUtilForXiaoYuan.getInstance(context).clearAll();
										SharedPreferencesForCarSalesUtil.getInstance(context).clearAll();
										SharedPreferencesForLeaveUtil.getInstance(context).clearAll();
										SharedPrefrencesForWechatUtil.getInstance(context).clearAll();
										SharedPreferencesForOrder2Util.getInstance(context).clearAll();
										SharedPreferencesForOrder3Util.getInstance(context).clearAll();
										SharedPrefsAttendanceUtil.getInstance(context).clearAll();
										// 删除所有表
										DatabaseHelper.getInstance(context).deteleAllTable();
										// 删除缓存、偏好设置及SD卡上的文件
										String cachePath = PersonalFragment.this.getActivity().getApplicationContext()
												.getCacheDir().toString();
										// Takes the parent of the cache directory, e.g.
										// ".../app/cache" becomes ".../app", so that the sibling
										// cache and shared_prefs folders can be deleted.
										String path = cachePath.substring(0, cachePath.lastIndexOf("/"));
										FileHelper.deleteAllFile(path + "/cache");
										// Deleting shared_prefs also removes the preference files
										// that the clearAll calls above emptied.
										FileHelper.deleteAllFile(path + "/shared_prefs");
										FileHelper.deleteAllFile(Constants.SDCARD_PATH);
									} catch (Exception e) {
										e.printStackTrace();
									}
									// Both branches start SplashNewActivity; finishing the host
									// activity afterwards leaves the splash screen as the entry
									// point for logging in again.
									if(PublicUtils.ISDEMO) {
										startActivity(new Intent(context, SplashNewActivity.class));
									} else {
										startActivity(new Intent(context, SplashNewActivity.class));
									}
									PersonalFragment.this.getActivity().finish();
								}
						}).setNegativeButton("取消", null).setCancelable(
						false).create();
				dialog.show();
			}
		});
		RelativeLayout btn_version = (RelativeLayout) view.findViewById(R.id.btn_version);
		btn_version.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(getActivity(),ApkVersionActivity.class));
			}
		});
		view.findViewById(R.id.btn_open_telephone).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// With an empty phoneNumber this becomes just "tel:"; in ISDEMO mode a fixed
				// number is dialed instead.
				String phoneUri = "tel:" + phoneNumber;
				if(PublicUtils.ISDEMO) {
					phoneUri = "tel:01011111111";
				}
				// Any exception, such as ActivityNotFoundException when no dialer exists, is
				// ignored, so the tap simply does nothing.
				try {
					Intent intent = new Intent(Intent.ACTION_DIAL,
							Uri.parse(phoneUri));
					startActivity(intent);
				} catch (Exception e) {
					
				}
			}
		});
		//未提交数据管理
		view.findViewById(R.id.btn_unupload).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,SubmitManagerActivity.class);
				context.startActivity(intent);
			}
		});
		//企业文件
		view.findViewById(R.id.btn_com_files).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context,CompanyFilesActivity.class);
				context.startActivity(intent);
			}
		});
		//数据同步
		view.findViewById(R.id.btn_synchronization).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// syncAll runs only when no pending submissions are counted.
				syncAll();
			}
		});
		
		if(isHasMenu(16)){
			RelativeLayout toDO = (RelativeLayout) view.findViewById(R.id.btn_todo);
			toDO.setVisibility(View.VISIBLE);
			TextView toDoCount = (TextView)view.findViewById(R.id.todo_numbers);
			// The badge shows the summed count only when it is positive, otherwise it is hidden
			// and reset to "0".
			int toDoNumbers = toDoNumbers();
			if(toDoNumbers > 0){
				toDoCount.setVisibility(View.VISIBLE);
				toDoCount.setText(String.valueOf(toDoNumbers));
			}else{
				toDoCount.setVisibility(View.GONE);
				toDoCount.setText("0");
			}
			toDO.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context,TodoListActivity.class);
					context.startActivity(intent);
				}
			});
		}
		// The help row is shown only when a menu of type 12 exists; the popup is anchored to the
		// cached rootView.
		if(isHasMenu(12)){
			RelativeLayout help = (RelativeLayout) view.findViewById(R.id.btn_help);
			help.setVisibility(View.VISIBLE);
			help.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					HelpPopupWindow helpPopupWindow = new HelpPopupWindow(context);
					helpPopupWindow.show(rootView);
				}
			});
		}
	}
	
	/**
	 * Creates a new MainMenuDB on each call and reports true only when findMenuListByMenuType
	 * returns a non-null menu.
	 */
	private boolean isHasMenu(int type) {
		MainMenuDB db = new MainMenuDB(context);
		Menu menu = db.findMenuListByMenuType(type);
		if (menu != null) {
			return true;
		}
		return false;
	}
	
	private int toDoNumbers(){
		int number = 0;
		List<Todo> list = new TodoDB(context).findAllTodo();
		for (int i = 0; i < list.size(); i++) {
			Todo todo = list.get(i);
			number += todo.getTodoNum();
		}
		return number;
	}
	
	/**
	 * Builds a HomeMenuClockLayout, labels it with the stored user name followed by the version
	 * info string and with the role name, then adds its view into ll_homeClock.
	 */
	private void clock(View view) {
		LinearLayout homeView = (LinearLayout) view.findViewById(R.id.ll_homeClock);
		HomeMenuClockLayout homeMenuClockLayout = new HomeMenuClockLayout(context);
		String nameStr= SharedPreferencesUtil.getInstance(context).getUserName();
		homeMenuClockLayout.setUserName(nameStr+UrlInfo.getVersionInfo(context));
		homeMenuClockLayout.setUserRoleName(SharedPreferencesUtil.getInstance(context).getUserRoleName());
		homeView.addView(homeMenuClockLayout.getView());
	}
	/**
	 * Pending rows are counted with tablePendingCountNotErrorServer; any positive count shows a
	 * toast asking the user to submit first, and a full SyncInitData sync starts only when the
	 * count is zero.
	 */
	private void syncAll(){
		int unSumitCount = new TablePendingDB(context).tablePendingCountNotErrorServer();
		if(unSumitCount >0){
			ToastOrder.makeText(context, "您有数据未提交,请先提交!", Toast.LENGTH_SHORT).show();
		}else{
			new SyncInitData(context).syncAll();
		}
	}
}
