/*
 * Keeps one cached parameter entry per pair of function id and modleId in the FUNC_CACHE SQLite
 * table, through the shared DatabaseHelper instance. Submitted items are mapped into FuncCache
 * objects and passed to an upsert that updates a matching row or inserts a new one. Lookups read a
 * row back by the same pair, and value updates read the row first so its paramId is written back
 * unchanged.
 */
package com.privaria.beauty.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.privaria.beauty.bo.Func;
import com.privaria.beauty.bo.FuncCache;
import com.privaria.beauty.bo.SubmitItem;

public class FuncCacheDB {

    private DatabaseHelper openHelper;

    public FuncCacheDB(Context context){
        openHelper = DatabaseHelper.getInstance(context);
    }

    public void insertFuncCache(FuncCache funcCache){
        SQLiteDatabase db = openHelper.getWritableDatabase();
        // A row with the same funcId and modleId selects update over insert; the cursor is used
        // only to test whether such a row exists.
        Cursor cursor = db.rawQuery("select * from FUNC_CACHE where funcId = ? and modleId = ?", new String[]{funcCache.getFuncId(), funcCache.getModleId()});
        if(cursor.moveToNext()){
             db.update("FUNC_CACHE", putContentValues(funcCache), " funcId = ? and modleId = ? ", new String[]{funcCache.getFuncId(), funcCache.getModleId()});
        }else{
            ContentValues cv = putContentValues(funcCache);
            db.insert("FUNC_CACHE", null, cv);
        }
        cursor.close();
    }

    public void insertSubmitToCache(SubmitItem submitItem){
        FuncCache funcCache = new FuncCache();
        funcCache.setFuncId(submitItem.getParamName());
        int funcType = submitItem.getType();
        funcCache.setParamId(submitItem.getParamValue());
        funcCache.setParamValue(submitItem.getParamStr());
        // Type 15 overrides the defaults: funcId becomes the part of paramName before the first
        // underscore ("7_2" gives "7"), the value is the raw paramValue and paramId is fixed to
        // "-1".
        if(funcType == 15){
            funcCache.setParamValue(submitItem.getParamValue());
            funcCache.setFuncId(submitItem.getParamName().split("_")[0]);
            funcCache.setParamId("-1");
        }else if(funcType == 35){
            // Type 35 keeps the default funcId and paramId but stores the note as the value.
            funcCache.setParamValue(submitItem.getNote());
        }
        funcCache.setModleId(submitItem.getTargetId());
        insertFuncCache(funcCache);
    }

    public void updateValueToCache(Func func, String value) {
        FuncCache funcCache = findFunCacheByFuncId(func.getFuncId() + "", func.getTargetid() + "");
        funcCache.setParamValue(value);
        SQLiteDatabase db = openHelper.getWritableDatabase();
        // paramId is written back as the lookup returned it, so only paramValue changes; if no row
        // matched, the lookup's fields are unset and the where clause matches nothing.
        db.execSQL("update FUNC_CACHE set paramValue = ? , paramId = ? where funcId = ? and modleId = ? ", new Object[]{funcCache.getParamValue(), funcCache.getParamId(), funcCache.getFuncId(), funcCache.getModleId()});
    }

    public FuncCache findFunCacheByFuncId(String funcId, String modleId){
        SQLiteDatabase db = openHelper.getWritableDatabase();
        FuncCache funcCache = new FuncCache();
        // Errors are swallowed, so callers get a partly or wholly unset FuncCache instead of an
        // exception.
        try{
            Cursor cursor = db.rawQuery("select * from FUNC_CACHE where funcId = ? and modleId = ?", new String[]{funcId, modleId});
            // With several matching rows the last one read wins; with none, the empty FuncCache is
            // returned.
            while (cursor.moveToNext()){
                funcCache.setFuncId(cursor.getString(cursor.getColumnIndex("funcId")));
                funcCache.setModleId(cursor.getString(cursor.getColumnIndex("modleId")));
                funcCache.setParamId(cursor.getString(cursor.getColumnIndex("paramId")));
                funcCache.setParamValue(cursor.getString(cursor.getColumnIndex("paramValue")));
            }
            cursor.close();
        }catch (Exception e){
        }
        return funcCache;
    }

    /**
     * These column names must match the ones read back in findFunCacheByFuncId.
     */
    private ContentValues putContentValues(FuncCache funcCache) {
        ContentValues cv = new ContentValues();
        cv.put("modleId", funcCache.getModleId());
        cv.put("funcId", funcCache.getFuncId());
        cv.put("paramValue", funcCache.getParamValue());
        cv.put("paramId", funcCache.getParamId());
        return cv;
    }
}
