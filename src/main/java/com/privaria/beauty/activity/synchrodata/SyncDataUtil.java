/*
 * Builds lists of SyncItem entries, each pairing a display name with a URL from SyncDataUrl, for
 * SyncDataItem to download. menuConfigSyncDataItem maps each menu that the menu table marks for
 * syncing to one item, with the URL picked by menu type, and returns an empty list when none
 * qualify. menuDataSyncDataItem always starts with three fixed organization items. It then adds
 * one dictionary item for each function, from either function table, that names a dictionary
 * table. Neither method keeps state beyond the context.
 */
package com.privaria.beauty.activity.synchrodata;

import android.content.Context;
import android.text.TextUtils;

import com.privaria.beauty.bo.Func;
import com.privaria.beauty.bo.Menu;
import com.privaria.beauty.database.FuncDB;
import com.privaria.beauty.database.MainMenuDB;
import com.privaria.beauty.database.VisitFuncDB;
import com.privaria.beauty.utility.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class SyncDataUtil {
	private Context context;

	public SyncDataUtil(Context context) {
		this.context = context;
	}

	/** 同步菜单配置 */
	public List<SyncItem> menuConfigSyncDataItem() {
		List<SyncItem> list = new ArrayList<SyncItem>();
		// The result must be non-null, since isEmpty is called on it directly.
		List<Menu> mList = new MainMenuDB(context).findAllSyncMenuList();
		if (!mList.isEmpty()) {
			SyncDataUrl synchroadataUrl = new SyncDataUrl(context);
			for (int i = 0; i < mList.size(); i++) {
				Menu menu = mList.get(i);
				SyncItem syncItem = new SyncItem();
				syncItem.setName(menu.getName());
				if (menu.getType() == Menu.TYPE_ORDER2) {
					syncItem.setSyncUrl(synchroadataUrl.orderInfo());
				} else if (menu.getType() == Menu.TYPE_NEW_ATTENDANCE) {
					// 请假出差
					syncItem.setSyncUrl(synchroadataUrl.overWorkAttendConf());
					// Fixed-name key 3 overrides the display name for TYPE_NEW_ATTENDANCE, and key 4
					// does so for TYPE_NOTICE. Without the key, the menu name is used.
					syncItem.setName(SharedPreferencesUtil.getInstance(context).getFixedName()
							.containsKey(Integer.valueOf(3)) ? SharedPreferencesUtil.getInstance(context)
							.getFixedName().get(Integer.valueOf(3)) : menu.getName());
				} else if (menu.getType() == Menu.TYPE_NOTICE) {
					// 通知
					syncItem.setSyncUrl(synchroadataUrl.notifyInfo());
					syncItem.setName(SharedPreferencesUtil.getInstance(context).getFixedName()
							.containsKey(Integer.valueOf(4)) ? SharedPreferencesUtil.getInstance(context)
							.getFixedName().get(Integer.valueOf(4)) : menu.getName());
				} else if (menu.getType() == Menu.TYPE_NEARBY) {
					syncItem.setSyncUrl(synchroadataUrl.nearbySync());
				} else {
					// Every type not matched above falls back to the per-module URL; for a menu
					// with id 7 this is moduleInfo(7). Items from this method never get a type
					// set.
					syncItem.setSyncUrl(synchroadataUrl.moduleInfo(menu.getMenuId()));
				}
				list.add(syncItem);
			}
			return list;
		}
		return list;
	}

	public List<SyncItem> menuDataSyncDataItem() {
		SyncDataUrl synchroadataUrl = new SyncDataUrl(context);
		List<SyncItem> list = new ArrayList<SyncItem>();
		List<Func> syncDataList = new ArrayList<Func>();
		// Both tables are merged in this order, so a function present in both yields two items.
		syncDataList.addAll(new FuncDB(context).findSyncDataFuncList());
		syncDataList.addAll(new VisitFuncDB(context).findSyncDataFuncList());

		// The three organization items come first, in the order institution, store, user; their
		// types 1, 3, 2 equal the operation numbers in their URLs and, not being 4, route parsing
		// to OrgParser.
		SyncItem org = new SyncItem();
		org.setName("机构");
		org.setSyncUrl(synchroadataUrl.orgInfo());
		org.setType(1);
		list.add(org);

		SyncItem orgStore = new SyncItem();
		orgStore.setName("店面");
		orgStore.setSyncUrl(synchroadataUrl.orgStoreInfo());
		orgStore.setType(3);
		list.add(orgStore);

		SyncItem orgUser = new SyncItem();
		orgUser.setName("用户");
		orgUser.setType(2);
		orgUser.setSyncUrl(synchroadataUrl.orgUserInfo());
		list.add(orgUser);
		if (!syncDataList.isEmpty()) {
			for (int i = 0; i < syncDataList.size(); i++) {
				Func func = syncDataList.get(i);
				String dataname = func.getDictTable();
				// Functions without a dictionary table name produce no item.
				if (!TextUtils.isEmpty(dataname)) {
					SyncItem syncItem = new SyncItem();
					syncItem.setName(func.getName());
					// 字典表
					syncItem.setType(4);
					// 字典表名的第三段为字典id
					dataname = dataname.split("_")[2];
					// For a name like "t_dict_15" the split gives t, dict, 15 and the id is 15;
					// fewer than three segments throw ArrayIndexOutOfBoundsException, and a
					// non-numeric third segment throws NumberFormatException, neither caught here.
					syncItem.setSyncUrl(synchroadataUrl.dictInfo(Integer.parseInt(dataname)));
					list.add(syncItem);
				}
			}
			return list;
		}
		return list;
	}
}
