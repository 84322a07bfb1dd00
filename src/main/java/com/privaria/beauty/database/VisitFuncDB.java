package com.privaria.beauty.database;

import android.content.Context;
import android.database.Cursor;

import com.privaria.beauty.bo.Func;

import java.util.ArrayList;
import java.util.List;

/**
 * 拜访表单的控件 (table VISIT_FUNC).
 */
public class VisitFuncDB extends FuncDB {

	private DatabaseHelper openHelper;

	public VisitFuncDB(Context context) {
		super(context);
		this.openHelper = DatabaseHelper.getInstance(context);
	}

	@Override
	protected String table() {
		return openHelper.VISIT_FUNC_TABLE;
	}

	/** The controls that offer a dictionary, which a re-sync fetches again. */
	public List<Func> findSyncDataFuncList() {
		List<Func> list = new ArrayList<Func>();
		Cursor cursor = openHelper.query("select id,func_id,targetid,name,type,dataType,length,orgOption,dictTable from "
				+ openHelper.VISIT_FUNC_TABLE + " where dictTable is not null and dictTable<>'' order by id", null);
		while (cursor.moveToNext()) {
			int i = 0;
			Func func = new Func();
			func.setId(cursor.getInt(i++));
			func.setFuncId(cursor.getInt(i++));
			func.setTargetid(cursor.getInt(i++));
			func.setName(cursor.getString(i++));
			func.setType(cursor.getInt(i++));
			func.setDataType(cursor.isNull(i) ? null : cursor.getInt(i));
			i++;
			func.setLength(cursor.isNull(i) ? null : cursor.getInt(i));
			i++;
			func.setOrgOption(cursor.isNull(i) ? null : cursor.getInt(i));
			i++;
			func.setDictTable(cursor.getString(i++));
			list.add(func);
		}
		cursor.close();
		return list;
	}
}
