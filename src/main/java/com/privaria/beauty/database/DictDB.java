/*
 * Stores and reads dictionary tables in the app's SQLite database, each named "DICT_" plus a
 * caller-given suffix, with an autoincrement id and free VARCHAR columns. Callers build a table
 * with createDictTable, fill it row by row with insertDict or insertDict2, and read it back
 * through the find methods, which map rows to Dictionary, Order3Product or unit-price objects.
 * Column names like "data_7" carry a numeric suffix, and findRelatedForeignkey uses it to pick the
 * lower-numbered columns that filter the list queries. Unordered list results are sorted with the
 * shared Chinese-collator comparator.
 */
package com.privaria.beauty.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.privaria.beauty.activity.carSales.bo.CarSalesProductUnti;
import com.privaria.beauty.bo.Content;
import com.privaria.beauty.bo.Dictionary;
import com.privaria.beauty.order3.bo.Order3Product;
import com.privaria.beauty.order3.bo.Order3ProductUnti;
import com.privaria.beauty.utility.PublicUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class DictDB {
  private String TAG = "DictDB";
  /**
   * Obtained from DatabaseHelper.getInstance; the methods use both its own insert, delete and
   * query wrappers and the SQLiteDatabase objects it returns.
   */
  private DatabaseHelper openHelper;

  public DictDB(Context context) {
    openHelper = DatabaseHelper.getInstance(context);
  }

  /**
   * Recreates the table from scratch: the DROP runs first, so any rows already in DICT_<dictTable>
   * are lost and the CREATE always builds the new column set. An empty name does nothing, and
   * createColName must be non-null. Each entry becomes a VARCHAR column after the autoincrement
   * id, e.g. {"did","data_3"} gives (id INTEGER primary key autoincrement not null,did
   * VARCHAR,data_3 VARCHAR).
   */
  public void createDictTable(String dictTable, String[] createColName) {
    if (!TextUtils.isEmpty(dictTable)) {
      SQLiteDatabase db = openHelper.getWritableDatabase();
      StringBuffer deleteTable = new StringBuffer();
      deleteTable
          .append("DROP TABLE IF EXISTS " + "DICT_" + dictTable);
      db.execSQL(deleteTable.toString());
      StringBuffer tableFildsql = new StringBuffer();
      tableFildsql.append("CREATE TABLE IF NOT EXISTS "
          + "DICT_" + dictTable);
      tableFildsql
          .append("(id INTEGER primary key autoincrement not null");
      for (String filds : createColName) {
        tableFildsql.append(",").append(filds).append(" VARCHAR");
      }
      tableFildsql.append(")");
      db.execSQL(tableFildsql.toString());
    }
  }

  /**
   * Inserts one row built from the key/value pairs; a repeated key keeps its last value because
   * ContentValues.put overwrites. Returns the row id from SQLiteDatabase.insert, which is -1 when
   * the insert fails, and null when the table name is empty or the list is null.
   */
  public Long insertDict(List<Content> contentList, String table) {
    if (!TextUtils.isEmpty(table)) {
      SQLiteDatabase db = openHelper.getWritableDatabase();
      ContentValues cv = new ContentValues();
      if (contentList != null) {
        for (Content c : contentList) {
          cv.put(c.getKey(), c.getValue());
        }
        return db.insert("DICT_" + table, null, cv);
      }
    }
    return null;
  }

  /**
   * Replaces a row by its did: existing rows with the same did value are deleted before the
   * insert, so two calls with the same did leave one row. The return value comes from the helper's
   * insert; null is returned for an empty table name or a null list.
   */
  public Long insertDict2(List<Content> contentList, String table) {
    if (!TextUtils.isEmpty(table)) {
      ContentValues cv = new ContentValues();
      if (contentList != null) {
        for (Content c : contentList) {
          cv.put(c.getKey(), c.getValue());
        }
        openHelper.delete("DICT_" + table, "did =?",
            new String[] { cv.getAsString("did") });
        return openHelper.insert("DICT_" + table, cv);
      }
    }
    return null;
  }

  /**
   * Returns true when sqlite_master lists a table named DICT_<tableName> and false otherwise; the
   * table's rows are not counted.
   */
  public boolean isEmptyTable(String tableName) {
    int count = 0;
    String sql = "SELECT * FROM sqlite_master WHERE type=? AND name=?";
    Cursor cursor = openHelper.query(sql, new String[] { "table",
        "DICT_" + tableName });
    count = cursor.getCount();
    cursor.close();
    return count > 0 ? true : false;
  }

  /**
   * 
   * @param tableName
   *          映射表的名称
   */
  public void deleteTable(String tableName) {
    // An empty name is ignored; otherwise the whole table and all its rows are dropped, and a
    // table that does not exist is not an error.
    if (!TextUtils.isEmpty(tableName)) {
      SQLiteDatabase db = openHelper.getWritableDatabase();
      String sql = "DROP TABLE IF EXISTS " + "DICT_" + tableName;
      db.execSQL(sql);
    }
  }

  /**
   * Deletes the rows whose did is in a comma-separated list, only when idStr is non-empty and the
   * table exists, so a table that does not exist is skipped instead of raising an SQL error.
   * Example: "4,9" binds two parameters and deletes where did in (?,?).
   */
  public void deleteTableByidStr(String tableName, String idStr) {
    if (!TextUtils.isEmpty(idStr) && isEmptyTable(tableName)) {
      List<String> argList = new ArrayList<String>();
      String where = "did in (" + bindList(idStr, argList) + ")";
      openHelper.delete("DICT_" + tableName, where,
          argList.toArray(new String[argList.size()]));
    }
  }

  /**
   * Turns a comma-separated string into one "?" per element and appends each trimmed element to
   * args in the same order, so placeholders and arguments stay aligned. Example: "3, 5,7" returns
   * "?,?,?" and adds "3","5","7". A null list becomes the text "null" through String.valueOf,
   * giving one placeholder bound to "null"; an inner empty element, as in "3,,5", still gets a
   * placeholder bound to an empty string.
   */
  private static String bindList(String list, List<String> args) {
    StringBuilder placeholders = new StringBuilder();
    for (String item : String.valueOf(list).split(",")) {
      if (placeholders.length() > 0) {
        placeholders.append(",");
      }
      placeholders.append("?");
      args.add(item.trim());
    }
    return placeholders.toString();
  }

  /**
   * Selects the dictDataId column for the rows whose did is in the comma-separated did list. Each
   * row overwrites d, so the result holds the value of the last row returned, with only ctrlCol
   * set. Null comes back when the table name is empty, no row matches or rawQuery throws.
   */
  public Dictionary findDictListByTable(String dictTable, String dictDataId,
      String did) {
    Dictionary d = null;
    if (!TextUtils.isEmpty(dictTable)) {
      SQLiteDatabase db = openHelper.getReadableDatabase();
      StringBuffer sql = new StringBuffer();
      sql.append(" select ").append(dictDataId).append(" from ")
          .append("DICT_" + dictTable);
      List<String> argList = new ArrayList<String>();
      sql.append(" where did in (").append(bindList(did, argList)).append(")");
      Cursor cur;
      try {
        cur = db.rawQuery(sql.toString(),
            argList.toArray(new String[argList.size()]));
      } catch (Exception e) {
        e.printStackTrace();
        return d;
      }
      if (cur.getCount() > 0) {
        while (cur.moveToNext()) {
          d = new Dictionary();
          String ctrlCol = cur.getString(cur.getColumnIndex(dictDataId));
          d.setCtrlCol(ctrlCol);
        }
      }
      cur.close();
    }
    return d;
  }

  /**
   * Returns, in list order, the entries of the comma-separated control list that contain "data_"
   * and whose numeric suffix is smaller than that of fDataId. Example: "data_3,name,data_5,data_9"
   * with fDataId "data_7" gives {"data_3","data_5"}; "name" is skipped before its suffix is parsed
   * because && short-circuits.
   */
  public String[] findRelatedForeignkey(String dictCtrls, String fDataId) {
      List<String> relatedList = new ArrayList<String>();
      int fIndex = getColumnIndex(fDataId);
      String[] array = dictCtrls.split(",");
      for (String a : array) {
        if(a.contains("data_") && fIndex > getColumnIndex(a)){
            relatedList.add(a);
        }
      }
      return relatedList.toArray(new String[relatedList.size()]);
  }
  
  /**
   * Parses the text after the first five characters (the length of "data_") as an integer, e.g.
   * "data_12" gives 12. The prefix itself is not checked: the input must be longer than five
   * characters and the rest must be a decimal integer, or substring or Integer.valueOf throws.
   */
  public int getColumnIndex(String dataId) {
      String number = dataId.substring("data_".length());
      return Integer.valueOf(number);
  }
  
  /**
   * Builds a filtered, ordered list of the table's rows as Dictionary objects holding did and the
   * dictDataId value. Returns null when any of the first three names is empty or when queryWhere
   * has more parts than there are related columns, and an empty list when the query throws.
   */
  public List<Dictionary> findDictList(String dictTable, String dictCtrls,
      String dictDataId, String dictOrderBy, String dictIsAsc,
      String queryWhere, String fuzzy, String queryWhereForDid) {
    List<Dictionary> data = null;
    if (!TextUtils.isEmpty(dictTable) && !TextUtils.isEmpty(dictCtrls)
        && !TextUtils.isEmpty(dictDataId)) {
        
        String[]  relatedArray = findRelatedForeignkey(dictCtrls, dictDataId);
        
        StringBuffer sql = new StringBuffer();
        sql.append("select * from ").append("DICT_" + dictTable)
          .append(" where 1=1");
        List<String> argList = new ArrayList<String>();
        //拿到从控件从大到小的排名,然后根据进行查询
        if (!TextUtils.isEmpty(queryWhere)) {
          // Values in queryWhere are "@"-separated and matched from the end, so the last value
          // goes to the last related column. Example: related {"data_3","data_5"} with "A@B" adds
          // data_5 in (?) bound to B, then data_3 in (?) bound to A; "B" alone filters only
          // data_5. A queryWhere of only "@" splits to an empty array and returns null.
          String[] columnValueArray = queryWhere.split("@");
          int len = columnValueArray.length;
          if(columnValueArray.length == 0 || len > relatedArray.length){
            return null;
          }
          for (int i = 1; i <= len; i++) {
            // Each value is bound whole as a single parameter, so a comma inside it is not split
            // into several values here, unlike in findProductDictList.
            sql.append(" and ").append(relatedArray[relatedArray.length-i]).append(" in (?)");
            argList.add(columnValueArray[len-i]);
          }
        }
        // bindList appends its arguments after the queryWhere ones, matching the order of the
        // placeholders in the SQL text.
        if (!TextUtils.isEmpty(queryWhereForDid)) {
          sql.append(" and ").append("did in (").append(bindList(queryWhereForDid, argList))
              .append(")");
        }

        // The "%" on both sides matches dictDataId values containing fuzzy anywhere; a "%" or "_"
        // inside fuzzy still acts as a LIKE wildcard.
        if (!TextUtils.isEmpty(fuzzy)) {
          sql.append(" and ").append(dictDataId).append(" like ?");
          argList.add("%" + fuzzy + "%");
        }
        // rawQuery receives null instead of an empty array when nothing is bound.
        String[] args = argList.isEmpty() ? null
            : argList.toArray(new String[argList.size()]);

        String oderSql = dictOrder(dictOrderBy, dictIsAsc);
        if (!TextUtils.isEmpty(oderSql)) {
          sql.append(oderSql);
        }
        data = new ArrayList<Dictionary>();
        List<Dictionary> orderList = new ArrayList<Dictionary>();
        List<Dictionary> norOderlist = new ArrayList<Dictionary>();
        SQLiteDatabase db = openHelper.getReadableDatabase();
        Cursor cur = null;
        Dictionary d;
        try {
          cur = db.rawQuery(sql.toString(), args);
          if (cur != null) {
            if (cur.getCount() > 0) {
              while (cur.moveToNext()) {
                d = new Dictionary();
                String did = cur
                    .getString(cur.getColumnIndex("did"));
                d.setDid(did);
                String ctrlCol = cur.getString(cur.getColumnIndex(dictDataId));
                d.setCtrlCol(ctrlCol);
                // Rows with a non-empty value in any order column keep the SQL order and are
                // listed first; the rest are sorted by comparator afterwards and appended after
                // them.
                if (isOrderDic(dictOrderBy, dictIsAsc, cur)) {
                  orderList.add(d);
                } else {
                  norOderlist.add(d);
                }
              }
            }
            cur.close();
          }
        } catch (Exception e) {
          e.printStackTrace();
          if (cur != null) {
            cur.close();
          }
          return data;
        }
        if(!orderList.isEmpty()){
          data.addAll(orderList);
        }
        if(!norOderlist.isEmpty()){
          Collections.sort(norOderlist, comparator);
          data.addAll(norOderlist);
        }
    }

    return data;
  }

  /**
   * Builds an ORDER BY clause from parallel comma-separated lists. Each column is negated with
   * "-", which makes SQLite compare its numeric value, so asc on -c1 lists larger c1 values first.
   * An isAsc entry of "2" gives asc and any other value gives desc. Example: "c1,c2" with "2,1"
   * gives " order by -c1 asc  ,-c2 desc ". Returns null when either list is empty and an empty
   * string when the list lengths differ; callers skip both.
   */
  private String dictOrder(String dictOrderBy, String dictIsAsc) {
    String result = null;
    if (TextUtils.isEmpty(dictOrderBy) || TextUtils.isEmpty(dictIsAsc)) {
      return result;
    }
    StringBuffer buffer = new StringBuffer();
    String[] order = dictOrderBy.split(",");
    String[] isAsc = dictIsAsc.split(",");
    if (order.length == isAsc.length) {
      for (int i = 0; i < order.length; i++) {
        String orderCol = order[i];
        String isAscStr = isAsc[i];
        if (i == 0) {
          buffer.append(" order by -").append(orderCol);
        } else {
          buffer.append(" ,-").append(orderCol);
        }
        if (!"2".equals(isAscStr)) {
          buffer.append(" desc ");
        } else {
          buffer.append(" asc ");
        }
      }
    }
    result = buffer.toString();
    return result;
  }

  /**
   * True when at least one order column of the current row holds a non-empty string; false when
   * either list is empty or the list lengths differ.
   */
  private boolean isOrderDic(String dictOrderBy, String dictIsAsc, Cursor cur) {
    boolean flag = false;
    if (TextUtils.isEmpty(dictOrderBy) || TextUtils.isEmpty(dictIsAsc)) {
      return flag;
    }
    String[] order = dictOrderBy.split(",");
    String[] isAsc = dictIsAsc.split(",");
    if (order.length == isAsc.length) {
      for (int i = 0; i < order.length; i++) {
        String orderCol = order[i];
        String value = cur.getString(cur.getColumnIndex(orderCol));
        if (!TextUtils.isEmpty(value)) {
          flag = true;
          break;
        }
      }
    }
    return flag;
  }

  /**
   * Same row mapping and ordering split as the longer findDictList, but with no filters. Returns
   * null when dictTable or dictDataId is empty; unlike that overload, query errors are not caught
   * here.
   */
  public List<Dictionary> findDictList(String dictTable, String dictDataId,
      String dictOrderBy, String dictIsAsc) {
    List<Dictionary> data = null;
    if (!TextUtils.isEmpty(dictTable) && !TextUtils.isEmpty(dictDataId)) {
      StringBuffer sql = new StringBuffer();
      sql.append("select * from ")
          .append("DICT_" + dictTable);
      String oderSql = dictOrder(dictOrderBy, dictIsAsc);
      if (!TextUtils.isEmpty(oderSql)) {
        sql.append(oderSql);
      }
      data = new ArrayList<Dictionary>();
      List<Dictionary> orderList = new ArrayList<Dictionary>();
      List<Dictionary> norOderlist = new ArrayList<Dictionary>();
      SQLiteDatabase db = openHelper.getReadableDatabase();
      Cursor cur = null;
      Dictionary d;
      cur = db.rawQuery(sql.toString(), null);
      if (cur != null) {
        if (cur.getCount() > 0) {
          while (cur.moveToNext()) {
            d = new Dictionary();
            String did = cur
                .getString(cur.getColumnIndex("did"));
            d.setDid(did);
            String ctrlCol = cur.getString(cur.getColumnIndex(dictDataId));
            d.setCtrlCol(ctrlCol);
            if (isOrderDic(dictOrderBy, dictIsAsc, cur)) {
              orderList.add(d);
            } else {
              norOderlist.add(d);
            }
          }
        }
        cur.close();
      }
      if (!orderList.isEmpty()) {
        data.addAll(orderList);
      }
      if (!norOderlist.isEmpty()) {
        Collections.sort(norOderlist, comparator);
        data.addAll(norOderlist);
      }
    }
    return data;
  }

  /**
   * Joins with commas the dictDataId values of the rows whose did is in dids. The ids are written
   * into the SQL text, so the query runs only when PublicUtils.isIntegerArray accepts dids.
   * Example: rows "Red" and "Blue" build ",Red,Blue", and the leading comma is cut to give
   * "Red,Blue"; no match gives an empty string. No ORDER BY is given.
   */
  public String findDictMultiChoiceValueStr(String dids, String dictDataId,
      String dictTable) {
    String result = "";
    if (PublicUtils.isIntegerArray(dids) && !TextUtils.isEmpty(dictTable)) {
      SQLiteDatabase db = openHelper.getReadableDatabase();
      StringBuffer sql = new StringBuffer();
      sql.append("select ").append(dictDataId).append(" from ")
          .append("DICT_" + dictTable);
      sql.append(" where ").append("did").append(" in (")
          .append(dids).append(")");
      Cursor cur = db.rawQuery(sql.toString(), null);
      StringBuffer resultBuffer = new StringBuffer();
      if (cur.getCount() > 0) {
        while (cur.moveToNext()) {
          resultBuffer.append(",").append(cur.getString(0));
        }
      }
      cur.close();
      if (resultBuffer.length() > 0) {
        result = resultBuffer.substring(1);
      }
    }
    return result;
  }

  /**
   * Returns the first row whose dictDataId column equals dataIdValue, or null when dataIdValue is
   * empty or nothing matches. dictTable is not checked.
   */
  public Dictionary findDictByValue(String dictTable, String dictDataId,
      String dataIdValue) {
    Dictionary d = null;
    StringBuffer sql = new StringBuffer();
    if (!TextUtils.isEmpty(dataIdValue)) {
      sql.append("select * from ")
          .append("DICT_" + dictTable).append(" where 1=1");
      sql.append(" and ").append(dictDataId).append(" = ?");
      SQLiteDatabase db = openHelper.getReadableDatabase();
      Cursor cur = null;
      cur = db.rawQuery(sql.toString(), new String[] { dataIdValue });
      if (cur != null) {
        if (cur.getCount() > 0) {
          if (cur.moveToNext()) {
            d = new Dictionary();
            String did = cur.getString(cur
                .getColumnIndex("did"));
            d.setDid(did);
            String ctrlCol = cur.getString(cur.getColumnIndex(dictDataId));
            d.setCtrlCol(ctrlCol);
          }
        }
        cur.close();
      }
    }
    return d;
  }

  /**
   * Looks up one row by did and returns its did and dictDataId value; null for an empty did or no
   * match.
   */
  public Dictionary findDictByDid(String dictTable, String dictDataId,
      String did) {
    Dictionary d = null;
    StringBuffer sql = new StringBuffer();
    if (!TextUtils.isEmpty(did)) {
      sql.append("select * from ")
          .append("DICT_" + dictTable);

      sql.append(" where ").append(" ").append("did")
          .append(" = ?");
      SQLiteDatabase db = openHelper.getReadableDatabase();
      Cursor cur = null;
      cur = db.rawQuery(sql.toString(), new String[] { did });
      if (cur != null) {
        if (cur.getCount() > 0) {
          if (cur.moveToNext()) {
            d = new Dictionary();
            String didTemp = cur.getString(cur
                .getColumnIndex("did"));
            d.setDid(didTemp);
            String ctrlCol = cur.getString(cur.getColumnIndex(dictDataId));
            d.setCtrlCol(ctrlCol);
          }
        }
        cur.close();
      }
    }
    return d;
  }

  /**
   * 按指定列的值查找字典
   * @param dictTable  表名
   * @param dictDataId  比较的列
   * @param value       比较的具体的值
   * @return 第一条匹配的字典,没有则为 null
   */
  public Dictionary findDictByDataValue(String dictTable, String dictDataId,
      String value) {
    // Unlike findDictByValue, the emptiness check is on the column name rather than the value;
    // String.valueOf turns a null value into the text "null", which is then compared.
    Dictionary d = null;
    StringBuffer sql = new StringBuffer();
    if (!TextUtils.isEmpty(dictDataId)) {
      sql.append("select * from ").append("DICT_" + dictTable);
      sql.append(" where ").append(dictDataId).append(" = ?");
      SQLiteDatabase db = openHelper.getReadableDatabase();
      Cursor cur = null;
      cur = db.rawQuery(sql.toString(), new String[] { String.valueOf(value) });
      if (cur != null) {
        if (cur.getCount() > 0) {
          if (cur.moveToNext()) {
            d = new Dictionary();
            String did = cur.getString(cur
                .getColumnIndex("did"));
            d.setDid(did);
            String ctrlCol = cur.getString(cur.getColumnIndex(dictDataId));
            d.setCtrlCol(ctrlCol);
          }
        }
        cur.close();
      }
    }
    return d;
  }

  /**
   * Reads one row by did and returns its related columns followed by did, in findRelatedForeignkey
   * order. Example: related {"data_3","data_5"} runs select data_3,data_5,did and returns {v3, v5,
   * did}; with no related columns the result is {did}. Returns null when a name is empty or no row
   * matches.
   */
  public String[] findRelatedColumnDid(String dictTable, String dictDataId,
      String dictCtrls, String did) {
    String[] result = null;
    if (TextUtils.isEmpty(dictTable) || TextUtils.isEmpty(dictCtrls)
        || TextUtils.isEmpty(dictDataId)) {
      return result;
    }
    String[] relatedArray = findRelatedForeignkey(dictCtrls, dictDataId);

    StringBuffer sql = new StringBuffer();
    sql.append("select ");
    if (relatedArray != null) {
      for (String a : relatedArray) {
        sql.append(a).append(",");
      }
    }
    sql.append("did").append(" from ")
        .append("DICT_" + dictTable);
    sql.append(" where 1=1");
    sql.append(" and ").append("did").append(" = ?");

    SQLiteDatabase db = openHelper.getReadableDatabase();
    Cursor cur = db.rawQuery(sql.toString(), new String[] { String.valueOf(did) });

    // Only the first matching row is read, and the array length follows the number of selected
    // columns.
    if (cur != null && cur.moveToNext()) {
      int count = cur.getColumnCount();
      result = new String[count];
      for (int i = 0; i < count; i++) {
        result[i] = cur.getString(i);
      }
    }
    cur.close();
    return result;
  }

  /**
   * Returns every row where each column in relatedColum equals the value at the same index in
   * relatedValue, with the conditions joined by AND. Arrays of different lengths give an empty
   * list; two empty arrays add no filter and return every row.
   */
  public List<Dictionary> findDictByRelatedColumn(String dictTable,
      String dictDataId, String[] relatedColum, String[] relatedValue) {
    List<Dictionary> list = new ArrayList<Dictionary>();
    StringBuffer sql = new StringBuffer();
    if (relatedColum.length != relatedValue.length) {
      return list;
    }
    sql.append("select * from ")
        .append("DICT_" + dictTable);
    sql.append(" where 1=1");

    String[] args = new String[relatedValue.length];
    int index = 0;
    for (String a : relatedColum) {
      sql.append(" and ").append(a).append(" = ?");
      args[index] = String.valueOf(relatedValue[index]);
      index++;
    }

    SQLiteDatabase db = openHelper.getReadableDatabase();
    Cursor cur = null;
    cur = db.rawQuery(sql.toString(), args);
    if (cur != null) {
      if (cur.getCount() > 0) {
        while (cur.moveToNext()) {
          Dictionary d = new Dictionary();
          String did = cur.getString(cur.getColumnIndex("did"));
          d.setDid(did);
          String ctrlCol = cur.getString(cur.getColumnIndex(dictDataId));
          d.setCtrlCol(ctrlCol);
          list.add(d);
        }
      }
      cur.close();
    }
    return list;
  }

  /**
   * Sets selectCount on the rows with the given did; the int is written into the SQL text and did
   * is bound. The table must have a selectCount column, which createDictTable adds only when it is
   * listed in createColName.
   */
  public void updateDictSelectCount(String dictTable, String did, int selectCount){
        StringBuffer sql = new StringBuffer();
        sql.append(" update ").append("DICT_"+ dictTable)
          .append(" set selectCount = ").append(selectCount);
        sql.append(" where did = ?");
        openHelper.getWritableDatabase().execSQL(sql.toString(), new Object[] { did });
    }
  
  
  /**
   * Same AND-equality filter as the Dictionary overload, but maps each row to a unit: did parsed
   * as int, unit text from gunitDataId, price parsed as double from gpricedataId. Every matching
   * row needs numeric values in both did and the price column, or the parse throws and ends the
   * call.
   */
  public List<Order3ProductUnti> findDictByRelatedColumn(String dictTable,
      String gunitDataId,String gpricedataId, String[] relatedColum, String[] relatedValue) {
    List<Order3ProductUnti> list = new ArrayList<Order3ProductUnti>();
    StringBuffer sql = new StringBuffer();
    if (relatedColum.length != relatedValue.length) {
      return list;
    }
    sql.append("select * from ").append("DICT_" + dictTable);
    sql.append(" where 1=1");

    String[] args = new String[relatedValue.length];
    int index = 0;
    for (String a : relatedColum) {
      sql.append(" and ").append(a).append(" = ?");
      args[index] = String.valueOf(relatedValue[index]);
      index++;
    }

    SQLiteDatabase db = openHelper.getReadableDatabase();
    Cursor cur = null;
    cur = db.rawQuery(sql.toString(), args);
    if (cur != null) {
      if (cur.getCount() > 0) {
        while (cur.moveToNext()) {
          Order3ProductUnti d = new Order3ProductUnti();
          d.setUnitId(Integer.parseInt(cur.getString(cur.getColumnIndex("did"))));
          d.setUnit(cur.getString(cur.getColumnIndex(gunitDataId)));
          d.setPrice(Double.parseDouble(cur.getString(cur.getColumnIndex(gpricedataId))));
          list.add(d);
        }
      }
      cur.close();
    }
    return list;
  }

  /**
   * Same query and parsing as the Order3ProductUnti overload, producing CarSalesProductUnti
   * objects instead.
   */
  public List<CarSalesProductUnti> findCarSalesProductUntiByRelatedColumn(String dictTable,
      String gunitDataId,String gpricedataId, String[] relatedColum, String[] relatedValue) {
    List<CarSalesProductUnti> list = new ArrayList<CarSalesProductUnti>();
    StringBuffer sql = new StringBuffer();
    if (relatedColum.length != relatedValue.length) {
      return list;
    }
    sql.append("select * from ").append("DICT_" + dictTable);
    sql.append(" where 1=1");

    String[] args = new String[relatedValue.length];
    int index = 0;
    for (String a : relatedColum) {
      sql.append(" and ").append(a).append(" = ?");
      args[index] = String.valueOf(relatedValue[index]);
      index++;
    }

    SQLiteDatabase db = openHelper.getReadableDatabase();
    Cursor cur = null;
    cur = db.rawQuery(sql.toString(), args);
    if (cur != null) {
      if (cur.getCount() > 0) {
        while (cur.moveToNext()) {
          CarSalesProductUnti d = new CarSalesProductUnti();
          d.setUnitId(Integer.parseInt(cur.getString(cur.getColumnIndex("did"))));
          d.setUnit(cur.getString(cur.getColumnIndex(gunitDataId)));
          d.setPrice(Double.parseDouble(cur.getString(cur.getColumnIndex(gpricedataId))));
          list.add(d);
        }
      }
      cur.close();
    }
    return list;
  }
  
  /**
   * Compares display values with a Chinese collator. Entries that are null or have an empty value
   * sort after all others.
   */
  Comparator<Dictionary> comparator = new Comparator<Dictionary>() {
    // 转化为拼音比较器
    private Collator collator = Collator.getInstance(Locale.CHINA);

    // Returns 0 when both entries are empty, 1 when only o1 is, and -1 when only o2 is; e.g. a
    // null entry compared with "Apple" gives 1.
    @Override
    public int compare(Dictionary o1, Dictionary o2) {
      // 按照名字排序
      boolean e1 = o1 == null || TextUtils.isEmpty(o1.getCtrlCol());
      boolean e2 = o2 == null || TextUtils.isEmpty(o2.getCtrlCol());
      if (e1 || e2) {
        return e1 == e2 ? 0 : (e1 ? 1 : -1);
      }
      return collator.compare(o1.getCtrlCol(), o2.getCtrlCol());

    }
  };

/**
 * Queries the fixed table DICT_t_m_2008387 for the first row where data_2018711 equals did and
 * data_2018722 equals inOrOut, and returns that row's did with data_2018711 as ctrlCol. The did
 * parameter is compared with data_2018711, not with the did column; returns null for an empty did
 * or no match.
 */
public Dictionary findDictByValueCheckForGL(String inOrOut, String did) {
	Dictionary d = null;
	StringBuffer sql = new StringBuffer();
	if (!TextUtils.isEmpty(did)) {
		sql.append("select * from ")
			.append("DICT_" + "t_m_2008387")
			.append(" where 1=1");
		sql.append(" and "+ "data_2018711").append("=?");
		sql.append(" and "+ "data_2018722").append("=?");
		SQLiteDatabase db = openHelper.getReadableDatabase();
		Cursor cur = null;
		cur = db.rawQuery(sql.toString(),
				new String[] { did, String.valueOf(inOrOut) });
		if (cur != null) {
			if (cur.getCount() > 0) {
				if (cur.moveToNext()) {
					d = new Dictionary();
					String didTemp = cur.getString(cur
							.getColumnIndex("did"));
					d.setDid(didTemp);
					String ctrlCol = cur.getString(cur.getColumnIndex("data_2018711"));
					d.setCtrlCol(ctrlCol);
				}
			}
			cur.close();
		}
	}
	return d;
}

/**
 * Finds the first row of the same fixed table whose data_2018711 equals did and returns its did,
 * with the data_2018710 value as ctrlCol.
 */
public Dictionary findDictDescriptionCheckForGL(String did) {
	Dictionary d = null;
	StringBuffer sql = new StringBuffer();
	if (!TextUtils.isEmpty(did)) {
		sql.append("select * from ")
			.append("DICT_" + "t_m_2008387");
			sql.append(" where ");
			sql.append("data_2018711 = ?");
		SQLiteDatabase db = openHelper.getReadableDatabase();
		Cursor cur = null;
		cur = db.rawQuery(sql.toString(), new String[] { did });
		if (cur != null) {
			if (cur.getCount() > 0) {
				if (cur.moveToNext()) {
					d = new Dictionary();
					String didTemp = cur.getString(cur
							.getColumnIndex("did"));
					d.setDid(didTemp);
					String ctrlCol = cur.getString(cur.getColumnIndex("data_2018710"));
					d.setCtrlCol(ctrlCol);
				}
			}
			cur.close();
		}
	}
	return d;
}

/**
 * Filtered product list built like findDictList, but each row becomes an Order3Product with the
 * did column read as an int and the dictDataId value as its name. No ORDER BY and no collator sort
 * are applied. Returns an empty list when a required name is empty and null when queryWhere has
 * more parts than related columns.
 */
public List<Order3Product> findProductDictList(String dictTable,
		String dictCtrls, String dictDataId, String queryWhere, String fuzzy,
		String queryWhereForDid) {
	List<Order3Product> data = new ArrayList<Order3Product>();
	if (!TextUtils.isEmpty(dictTable) && !TextUtils.isEmpty(dictCtrls)
			&& !TextUtils.isEmpty(dictDataId)) {
		String[] relatedArray = findRelatedForeignkey(dictCtrls, dictDataId);

		StringBuffer sql = new StringBuffer();
		sql.append("select * from ").append(
				"DICT_" + dictTable).append(
				" where 1=1");
		List<String> argList = new ArrayList<String>();
		// 拿到从控件从大到小的排名,然后根据进行查询
		if (!TextUtils.isEmpty(queryWhere)) {
			String[] columnValueArray = queryWhere.split("@");
			int len = columnValueArray.length;
			if (columnValueArray.length == 0
					|| len > relatedArray.length) {
				return null;
			}
			// Each "@"-separated part may itself be comma-separated and goes through bindList. For
			// example, "A@B,C" with related {"data_3","data_5"} gives data_5 in (?,?) bound to B
			// and C, then data_3 in (?) bound to A.
			for (int i = 1; i <= len; i++) {
				sql.append(" and ").append(
						relatedArray[relatedArray.length - i]).append(" in (")
						.append(bindList(columnValueArray[len - i], argList)).append(")");
			}
		}
		if (!TextUtils.isEmpty(queryWhereForDid)) {
			sql.append(" and ").append("did in (").append(bindList(queryWhereForDid, argList))
					.append(")");
		}

		if (!TextUtils.isEmpty(fuzzy)) {
			sql.append(" and ").append(dictDataId).append(" like ?");
			argList.add("%" + fuzzy + "%");
		}
		String[] args = argList.isEmpty() ? null
				: argList.toArray(new String[argList.size()]);

		SQLiteDatabase db = openHelper.getReadableDatabase();
		Cursor cur = null;
		cur = db.rawQuery(sql.toString(), args);

		Order3Product d;

		if (cur != null) {
			if (cur.getCount() > 0) {
				while (cur.moveToNext()) {
					d = new Order3Product();
					int did = cur.getInt(cur.getColumnIndex("did"));
					d.setProductId(did);
					String name = cur.getString(cur
							.getColumnIndex(dictDataId));
					d.setName(name);
					data.add(d);
				}
			}
			cur.close();
		}
	}
	return data;
}
}
