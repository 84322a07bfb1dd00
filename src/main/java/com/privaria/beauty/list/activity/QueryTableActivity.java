/*
 * Activity built on BaseQueryTableActivity that reads link conditions and function and store ids
 * from the launching intent. It looks up the linked function and binds the list and header views
 * of the query_table layout.
 */
package com.privaria.beauty.list.activity;

import android.text.TextUtils;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.privaria.beauty.R;
import com.privaria.beauty.bo.Func;
import com.privaria.beauty.database.VisitFuncDB;

public class QueryTableActivity extends BaseQueryTableActivity {

	protected LinearLayout layHeader;


	protected Column[] columns;


	private int funcId = 0;
	private int storeId = 0;

	private String linkJson;		//跳转条件
	private String sqlLinkJson;	//SQL跳转模式的跳转条件

	private Func linkFunc;		//跳转功能

	
	@Override
	protected void initParams() {
		super.initParams();

		linkJson = getIntent().getStringExtra("linkJson");
		sqlLinkJson = getIntent().getStringExtra("sqlLinkJson");
		// A plain link condition takes precedence over an SQL one; either one turns off the search
		// step, and isSqlLink records which mode applies.
		if(!TextUtils.isEmpty(linkJson)){
			isNeedSearch = false;
			isSqlLink = false;
		}else if(!TextUtils.isEmpty(sqlLinkJson)){
			isNeedSearch = false;
			isSqlLink = true;
		}

		if(bundle !=null && !bundle.isEmpty()){
			funcId = bundle.getInt("funcId");
			storeId = bundle.getInt("storeId");
		}
		// getInt yields 0 when the bundle has no funcId, so linkFunc stays null in that case.
		if(funcId!=0){
			VisitFuncDB visitFuncDB = new VisitFuncDB(this);
			linkFunc = visitFuncDB.findFuncByFuncId(funcId);
		}
	}

	
	@Override
	protected void initViews() {
		setContentView(R.layout.query_table);

		expListView = (ExpandableListView) findViewById(R.id.list);
		layHeader = (LinearLayout) findViewById(R.id.header);

	}



	
	
	
	/**
	 * Pairs a header label with its width for one table column.
	 */
	protected class Column {
		String label;
		int width;

		protected Column(String label, int width) {
			this.label = label;
			this.width = width;
		}

	}

}
