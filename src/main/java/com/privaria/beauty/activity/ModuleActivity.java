/*
 * Lists the modules configured under one menu and opens the screen that matches the chosen
 * module's type. onCreate reads the menu identity and flags from the launching intent and loads
 * that menu's modules from the local database. It then either opens the only module at once or
 * builds one clickable row per module. Each row carries its Module as the view tag, so clicks go
 * through onClickForModule, which switches on the module type and calls a launch helper that packs
 * a bundle and starts the next activity. The intent values are kept in fields and forwarded by
 * each helper.
 */
package com.privaria.beauty.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.bo.Func;
import com.privaria.beauty.bo.Module;
import com.privaria.beauty.bo.Submit;
import com.privaria.beauty.comp.TitleBar;
import com.privaria.beauty.database.DoubleDB;
import com.privaria.beauty.database.FuncDB;
import com.privaria.beauty.database.ModuleDB;
import com.privaria.beauty.database.SubmitDB;
import com.privaria.beauty.doubletask.DoubleWayActivity;
import com.privaria.beauty.doubletask2.NewDoubleListActivity;
import com.privaria.beauty.list.activity.TableListActivity;
import com.privaria.beauty.module.replenish.QueryFuncActivity;
import com.privaria.beauty.pay.OrderListActivity;
import com.privaria.beauty.widget.ToastOrder;

import gcg.org.debug.ELog;

import java.util.List;

public class ModuleActivity extends AbsBaseActivity {
	
	/**
	 * Menu id from the launching intent, 0 when absent; used to look up modules and forwarded as
	 * "menuId" (and as "taskId" by intentReport).
	 */
	private int menuId;
	private int menuType;
	/**
	 * Defaults to true both here and as the intent default, and is passed on unchanged as the
	 * "isNoWait" extra by the execute, upload, publish, query and pay launches.
	 */
	private boolean isNoWait = true;
	String menuName ;
	/**
	 * Forwarded by intentReport, issued and intentQuery but not by pay or the execute launches.
	 */
	private int is_store_expand;
	private LinearLayout moduleLayout;
	/**
	 * Filled in onCreate and read again in onRestart to decide whether this screen should close.
	 */
	private List<Module> moduleList;
	private TitleBar titlebar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Missing extras fall back to defaults: ints to 0, isNoWait to true and menuName to null.
		this.menuId = getIntent().getIntExtra("menuId", 0);
		this.menuType = getIntent().getIntExtra("menuType", 0);
		this.isNoWait = getIntent().getBooleanExtra("isNoWait", true);
		menuName = getIntent().getStringExtra("menuName");
		is_store_expand = getIntent().getIntExtra("is_store_expand", 0);
		setContentView(R.layout.module_layout);
		TextView title_name = (TextView)findViewById(R.id.title_name);
		// Without a menu name the title keeps whatever text the layout declares.
		if(menuName!=null){
			title_name.setText(menuName);
		}

		ModuleDB db = new ModuleDB(this);
		 moduleList = db.findModuleByMenuId(menuId);
		boolean isCatchData = getIntent().getBooleanExtra("isCatchData",false);
		

		// With no modules, neither rows nor launches happen and the screen shows only its title
		// and back button.
		if(!moduleList.isEmpty()){
			Log.d(TAG,String.valueOf(moduleList.size()));
			// A lone module is opened straight away without building rows; this activity stays
			// underneath and onRestart closes it when the user comes back.
			if(moduleList.size()==1){
				onClickForModule(moduleList.get(0));
			}else{
				initLayout(moduleList);
				// With cached data requested, a stored submission chooses which upload or publish
				// screen is reopened on top of the list.
				if(isCatchData){
					SubmitDB submitDB = new SubmitDB(this);
					// The submission is looked up by menuId and menuType only; every other
					// criterion is passed as null or 0.
					Submit submit = submitDB.findSubmit(null, 0, 0, 0, menuId, menuType, null, null, null, null, null);
					for(int i = 0; i<moduleList.size() ; i++){
						Module module = moduleList.get(i);
						// Every module whose type equals the submission's modType is launched, but
						// only types 1 and 2 act; for example modType 2 with modules of types 1, 2
						// and 3 calls issued for the type-2 module alone, while a matching type 3
						// does nothing.
						if(module.getType()==submit.getModType()){
							switch(submit.getModType()){
							case 1 : intentReport(module);break;
							case 2 : issued(module);break;
							}
						}
					}
				}
			}
		}
		initBase();
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initLayout(List<Module> moduleList) {
		float density = getResources().getDisplayMetrics().density;
		// Rows are appended into this container, one per module, in list order.
		moduleLayout = (LinearLayout)findViewById(R.id.ll_module_layout);
		if(moduleList !=null){
			int len = moduleList.size();
			for(int i = 0; i < len; i++){
				View item = View.inflate(getApplicationContext(), R.layout.module_item,null);
				// The tag lets the one click handler below recover the module from whichever row
				// was tapped.
				item.setTag(moduleList.get(i));
				ImageView iconLeft=(ImageView)item.findViewById(R.id.leftIcon);
				ImageView icon=(ImageView)item.findViewById(R.id.rightIcon);
				TextView label=(TextView)item.findViewById(R.id.label);
				label.setText(moduleList.get(i).getName());
				// Types 5 and 9 share an icon; any other type keeps the icon the item layout
				// declares.
				switch(moduleList.get(i).getType()){
				case 1:
					iconLeft.setImageResource(R.drawable.icon_upload);
					break;
				case 2:
					iconLeft.setImageResource(R.drawable.release_task);
					break;
				case 3:
					iconLeft.setImageResource(R.drawable.search_task);
					break;
				case 4:
					iconLeft.setImageResource(R.drawable.auditing);
					break;
				case 5:
				case 9 :
					iconLeft.setImageResource(R.drawable.execute_task);
					break;
				case 6:
					iconLeft.setImageResource(R.drawable.reassignment_task);
					break;				
				case 7:
					iconLeft.setImageResource(R.drawable.reply_task);
					break;
				case 8 :
					iconLeft.setImageResource(R.drawable.icon_password);
					break;
					default:break;
				}
				item.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						onClickForModule((Module)v.getTag());
					}
				});
				item.setOnTouchListener(new View.OnTouchListener(){
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch(event.getAction()){
						}
						return false;
					}
				});
				moduleLayout.addView(item);
			}
		}
	}

	/**
	 * Types 3, 4, 6 and 7 all go to the same table-list query; types 5 and 9 differ only in the
	 * activity they open; a type outside 1 to 9 is ignored.
	 */
	public void onClickForModule(Module module) {
		switch (module.getType()) {
		case 1: // 上传
			intentReport(module);
			break;
		case 2: // 发布
			issued(module);
			break;
		case 3: // 查询
		case 4: // 审核
			intentQuery(module);
			break;
		case 5: // 执行
			execute(module);
			break;
			case 9: // 执行
				executeNew(module);
				break;
		case 6: // 改派
			intentQuery(module);
			break;
		case 7:
			intentQuery(module);
			break;
		case 8:
			pay(module);
			break;
		}
	}

	/**
	 * Counts pending tasks under the module's menu id first; with zero it shows a toast and stays
	 * here, otherwise it opens DoubleWayActivity with the menu id as "targetId", the module name
	 * as "doubleHead" and the module inside a nested "bundle".
	 */
	private void execute(Module module) {
		DoubleDB db = new DoubleDB(this);
		int doubleTaskNumber = db.findAllDoubleTaskNumber(module.getMenuId());
		
		if(doubleTaskNumber == 0){
			ToastOrder.makeText(this, "没有可执行内容！", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent doubleIntent = new Intent(this,DoubleWayActivity.class);
		doubleIntent.putExtra("targetId", module.getMenuId());
		doubleIntent.putExtra("doubleHead", module.getName());
		doubleIntent.putExtra("isNoWait", isNoWait);
		Bundle bundle = new Bundle();
		bundle.putSerializable("module", module);
		doubleIntent.putExtra("bundle", bundle);
		startActivity(doubleIntent);
	}

	/**
	 * Same count check and extras as execute, but opens NewDoubleListActivity instead.
	 */
	private void executeNew(Module module) {
		DoubleDB db = new DoubleDB(this);
		int doubleTaskNumber = db.findAllDoubleTaskNumber(module.getMenuId());

		if(doubleTaskNumber == 0){
			ToastOrder.makeText(this, "没有可执行内容！", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent doubleIntent = new Intent(this,NewDoubleListActivity.class);
		doubleIntent.putExtra("targetId", module.getMenuId());
		doubleIntent.putExtra("doubleHead", module.getName());
		doubleIntent.putExtra("isNoWait", isNoWait);
		Bundle bundle = new Bundle();
		bundle.putSerializable("module", module);
		doubleIntent.putExtra("bundle", bundle);
		startActivity(doubleIntent);
	}
	
	/**
	 * Plan, way, store and check-in/out values are zeroed and names nulled, so the function screen
	 * starts with no store or plan chosen; "targetId" is the module's menu id while "taskId" and
	 * "menuId" both carry this screen's menuId.
	 */
	private void intentReport(Module module) {
		Bundle reportBundle = new Bundle();
		reportBundle.putInt("planId", 0);
		reportBundle.putInt("awokeType", 0);
		reportBundle.putInt("wayId", 0);
		reportBundle.putInt("storeId", 0);
		reportBundle.putInt("targetId", module.getMenuId());
		reportBundle.putInt("taskId", menuId);
		reportBundle.putString("storeName", null);
		reportBundle.putString("wayName", null);
		reportBundle.putInt("isCheckin", 0);
		reportBundle.putInt("isCheckout", 0);
		reportBundle.putInt("menuType", menuType);
		reportBundle.putSerializable("module", module);
		reportBundle.putInt("is_store_expand",is_store_expand);
		Intent reportIntent = new Intent(this, ModuleFuncActivity.class);
		// isNoWait rides on the intent itself while everything else travels inside the "bundle"
		// extra.
		reportIntent.putExtra("isNoWait", isNoWait);
		// These entries are added after the intent is built but still reach the target, because
		// the bundle is attached only on the next lines.
		reportBundle.putInt("menuId", menuId);
		reportBundle.putString("menuName", menuName);
		reportIntent.putExtra("bundle", reportBundle);
		startActivity(reportIntent);
	}

	private void reassign(Module module) {
		Bundle bundle = new Bundle();
		bundle.putInt("targetId", module.getMenuId());
		bundle.putInt("menuType", menuType);
		bundle.putSerializable("module", module);
		FuncDB funcDB = new FuncDB(this);
		List<Func> vAllFunc = funcDB.findFuncListReplenish(module.getMenuId(), null, 1, null);
		if (vAllFunc == null || vAllFunc.isEmpty()) {
			ELog.d("Open TableListActivity");
			Intent intent = new Intent(this, TableListActivity.class);
			bundle.putInt("menuId", menuId);
			bundle.putString("menuName", menuName);
			intent.putExtra("bundle", bundle);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, QueryFuncActivity.class);
			intent.putExtra("bundle", bundle);
			startActivity(intent);
		}
	}

	/**
	 * Builds the same zeroed context as intentReport and opens the same ModuleFuncActivity, minus
	 * "taskId"; the serialized module is what tells the two launches apart.
	 */
	private void issued(Module module) {
		Bundle bundle = new Bundle();
		bundle.putInt("planId", 0);
		bundle.putInt("awokeType", 0);
		bundle.putInt("wayId", 0);
		bundle.putInt("storeId", 0);
		bundle.putInt("targetId", module.getMenuId());
		bundle.putInt("menuId", menuId);
		bundle.putString("storeName", null);
		bundle.putString("wayName", null);
		bundle.putString("menuName", menuName);
		bundle.putInt("isCheckin", 0);
		bundle.putInt("isCheckout", 0);
		bundle.putSerializable("module", module);
		bundle.putInt("menuType", menuType);
		bundle.putInt("is_store_expand",is_store_expand);
		Intent issuedIntent = new Intent(this, ModuleFuncActivity.class);
		issuedIntent.putExtra("bundle", bundle);
		issuedIntent.putExtra("isNoWait", isNoWait);
		startActivity(issuedIntent);
	}

	private void verify(Module module) {
		Bundle bundle = new Bundle();
		bundle.putInt("targetId", module.getMenuId());
		bundle.putInt("menuType", menuType);
		bundle.putSerializable("module", module);
		FuncDB funcDB = new FuncDB(this);
		List<Func> vAllFunc = funcDB.findFuncListReplenish(module.getMenuId(), 1, null, null);
		if (vAllFunc == null || vAllFunc.isEmpty()) {
			ELog.d("Open TableListActivity");
			Intent reportIntent = new Intent(this, TableListActivity.class);
			bundle.putInt("menuId", menuId);
			bundle.putString("menuName", menuName);
			reportIntent.putExtra("bundle", bundle);
			startActivity(reportIntent);
		} else {
			Intent reportIntent = new Intent(this, QueryFuncActivity.class);
			reportIntent.putExtra("bundle", bundle);
			startActivity(reportIntent);
		}
	}

	private void update(Module module) {
		Bundle bundle = new Bundle();
		bundle.putInt("targetId", module.getMenuId());
		bundle.putInt("menuType", menuType);
		bundle.putSerializable("module", module);
		FuncDB funcDB = new FuncDB(this);
		List<Func> vAllFunc = funcDB.findFuncListReplenish(module.getMenuId(), 1, null, null);
		if (vAllFunc == null || vAllFunc.isEmpty()) {
			ELog.d("Open TableListActivity");
			Intent intent = new Intent(this, TableListActivity.class);
			bundle.putInt("menuId", menuId);
			bundle.putString("menuName", menuName);
			intent.putExtra("bundle", bundle);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, QueryFuncActivity.class);
			intent.putExtra("bundle", bundle);
			startActivity(intent);
		}
	}

	/**
	 * Always opens TableListActivity with the zeroed store and plan context, for every type routed
	 * here.
	 */
	private void intentQuery(Module module) {
		Bundle replenishBundle = new Bundle();
		replenishBundle.putInt("planId", 0);
		replenishBundle.putInt("awokeType", 0);
		replenishBundle.putInt("wayId", 0);
		replenishBundle.putInt("storeId", 0);
		replenishBundle.putInt("targetId", module.getMenuId());
		replenishBundle.putString("storeName", null);
		replenishBundle.putString("wayName", null);
		replenishBundle.putInt("isCheckin", 0);
		replenishBundle.putInt("isCheckout", 0);
		replenishBundle.putSerializable("module", module);
		replenishBundle.putInt("menuType", menuType);
		replenishBundle.putInt("is_store_expand",is_store_expand);
			// Log output marks that the table list is being opened.
			ELog.d("Open TableListActivity");
			Intent replenishIntent = new Intent(this, TableListActivity.class);
			replenishBundle.putInt("menuId", menuId);
			replenishBundle.putString("menuName", menuName);
			replenishIntent.putExtra("bundle", replenishBundle);
			replenishIntent.putExtra("isNoWait", isNoWait);
			startActivity(replenishIntent);
		
	}

	/**
	 * Opens the order list with the zeroed context; unlike the other launches it passes no
	 * "menuId", "menuName" or "is_store_expand".
	 */
	private void pay(Module module) {
		Bundle payBundle = new Bundle();
		payBundle.putInt("planId", 0);
		payBundle.putInt("awokeType", 0);
		payBundle.putInt("wayId", 0);
		payBundle.putInt("storeId", 0);
		payBundle.putInt("targetId", module.getMenuId());
		payBundle.putString("storeName", null);
		payBundle.putString("wayName", null);
		payBundle.putInt("isCheckin", 0);
		payBundle.putInt("isCheckout", 0);
		payBundle.putSerializable("module", module);
		payBundle.putInt("menuType", menuType);
		Intent payIntent = new Intent(this, OrderListActivity.class);
		payIntent.putExtra("bundle", payBundle);
		payIntent.putExtra("isNoWait", isNoWait);
		startActivity(payIntent);
	}
	
	// A single module is opened directly from onCreate, so this list is left on return
	@Override  
	protected void onRestart() {
	super.onRestart();
		// With zero or several modules, coming back leaves this screen showing so the user can
		// choose again.
		if (moduleList.size()==1) {
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		// The title bar is unregistered before the base class tears down the activity, and only
		// when it was set.
		if (titlebar != null) {
			titlebar.unregister();
		}
		super.onDestroy();
	}
}
