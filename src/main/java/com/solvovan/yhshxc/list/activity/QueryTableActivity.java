/*
 * Sets up a query table screen on top of BaseQueryTableActivity. It reads link parameters and ids
 * from the Intent, then inflates query_table and looks up the expandable list and the header. A
 * non-empty linkJson takes precedence over sqlLinkJson; either one turns off search, and isSqlLink
 * records which one was given. When funcId is non-zero, the matching Func is loaded from
 * VisitFuncDB.
 */
package com.solvovan.yhshxc.list.activity;

import android.text.TextUtils;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.solvovan.yhshxc.R;
import com.privaria.beauty.bo.Func;
import com.privaria.beauty.database.VisitFuncDB;

public class QueryTableActivity extends BaseQueryTableActivity{
    private String linkJson;
    private String sqlLinkJson;
    private Func linkFunc;
    private int funcId = 0;
    private int storeId = 0;

    protected LinearLayout layHeader;
    protected Column[] columns;

    @Override
    protected void initParams() {
        // bundle, isNeedSearch and isSqlLink are inherited; with neither link extra present, their
        // values from the base class are kept.
        super.initParams();
        linkJson = getIntent().getStringExtra("linkJson");
        sqlLinkJson = getIntent().getStringExtra("sqlLinkJson");
        if(!TextUtils.isEmpty(linkJson)){
            isNeedSearch = false;
            isSqlLink = false;
        }else if(!TextUtils.isEmpty(sqlLinkJson)){
            isNeedSearch = false;
            isSqlLink = true;
        }
        if(bundle != null && !bundle.isEmpty()){
            funcId = bundle.getInt("funcId");
            storeId = bundle.getInt("storeId");
        }
        // Bundle.getInt returns 0 for a missing key, so 0 means no function was given and no
        // lookup is made.
        if(funcId != 0){
            linkFunc = new VisitFuncDB(this).findFuncByFuncId(funcId);
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.query_table);
        expListView = (ExpandableListView) findViewById(R.id.list);
        layHeader = (LinearLayout)findViewById(R.id.header);
    }

    /**
     * Pairs a header label with the width its column takes.
     */
    protected class Column {
        int width;
        String label;
        protected Column(String label, int width) {
            this.label = label;
            this.width = width;
        }
    }
}
