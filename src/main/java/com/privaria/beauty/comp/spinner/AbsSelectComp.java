package com.privaria.beauty.comp.spinner;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.privaria.beauty.bo.Dictionary;
import com.privaria.beauty.bo.Func;
import com.privaria.beauty.comp.Component;
import com.privaria.beauty.database.DatabaseHelper;
import com.privaria.beauty.database.DictDB;

import java.util.HashMap;
import java.util.List;

/**
 * 选择控件: a control choosing among the rows of its func's dictionary (DICT_<dictTable>). queryWhere
 * holds the values of the controls above it ("a@b", which narrow the rows by the dictionary's
 * earlier columns), queryWhereForDid the dids it may offer; a choice narrows the next control
 * (nextComp) the same way.
 */
public abstract class AbsSelectComp extends Component {

	protected Context context;
	protected Func func;
	protected View view;
	protected Bundle data;
	public String queryWhere;
	public String queryWhereForDid;
	protected List<Dictionary> dataSrcList;
	/** the text of the chosen row */
	public String selectedValue;
	/** the control below, narrowed by this one's choice */
	public AbsSelectComp nextComp;
	/** set where the controls narrow one another (a table's row, a form's dictionary chain) */
	public boolean isInTable;
	private HashMap<String, String> orgLevelMap;

	public AbsSelectComp(Context context, Func func, String queryWhere, Bundle data) {
		this.context = context;
		this.func = func;
		this.compFunc = func;
		this.type = func.getType();
		this.param = func.getFuncId();
		this.queryWhere = queryWhere;
		this.data = data;
	}

	/** Loads the rows again (the controls above changed). */
	public abstract void notifyDataSetChanged();

	/** Shows row did as chosen. */
	public abstract void setSelected(String did);

	@Override
	public View getObject() {
		return view;
	}

	/** The keys of the submit whose saved value the control shows. */
	public void putData(int type, Integer wayId, Integer planId, Integer storeId, Integer targetid, Integer targetType) {
		this.type = type;
		this.wayId = wayId;
		this.planId = planId;
		this.storeId = storeId;
		this.targetid = targetid;
		this.targetType = targetType;
	}

	public void setOrgLevelMap(HashMap<String, String> orgLevelMap) {
		this.orgLevelMap = orgLevelMap;
	}

	/** Reads the rows of the dictionary that queryWhere and dids allow, those holding fuzzy if given. */
	protected void getDataSrcList(String fuzzy, String dids) {
		dataSrcList = new DictDB(context).findDictList(func.getDictTable(), func.getDictCols(), func.getDictDataId(),
				func.getDictOrderBy(), func.getDictIsAsc(), queryWhere, fuzzy, dids);
	}

	/** The rows' texts, as the spinner shows them. */
	protected String[] getDateSrc() {
		if (dataSrcList == null) {
			return new String[0];
		}
		String[] src = new String[dataSrcList.size()];
		for (int i = 0; i < src.length; i++) {
			src[i] = dataSrcList.get(i).getCtrlCol();
		}
		return src;
	}

	/**
	 * The dids a control of default kind 11 offers: the first column of what its default value (a
	 * query of the app's tables) gives, joined by commas; "" if nothing.
	 */
	protected String getDefaultSql() {
		if (TextUtils.isEmpty(func.getDefaultValue())) {
			return "";
		}
		StringBuilder dids = new StringBuilder();
		try {
			Cursor cursor = DatabaseHelper.getInstance(context).getReadableDatabase().rawQuery(func.getDefaultValue(), null);
			while (cursor.moveToNext()) {
				if (!cursor.isNull(0)) {
					dids.append(dids.length() > 0 ? "," : "").append(cursor.getString(0));
				}
			}
			cursor.close();
		} catch (Exception e) {
			return "";
		}
		return dids.toString();
	}

	/** This control's choice changed: the next control loads its rows again. */
	protected void oneToMany() {
		if (nextComp != null) {
			nextComp.notifyDataSetChanged();
		}
	}
}
