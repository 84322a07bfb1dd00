/*
 * Stores car-sales stock rows in one SQLite table reached through DatabaseHelper, one row per
 * product and unit pair. Whole-row writes go through putContentValues, and reads come back through
 * putCarSalesStock, which maps columns by position, so these two and the table's column order must
 * stay in step. Single-field updates build SQL text and match rows by productId and unitId, while
 * updateCarSalesStock matches on id. Paged queries return 20 rows per page, and the stock-out
 * queries count a row only when its stockoutNum text is neither '0' nor '0.0'.
 */
package com.privaria.beauty.activity.carSales.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.privaria.beauty.activity.carSales.bo.CarSalesStock;
import com.privaria.beauty.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class CarSalesStockDB {
	/**
	 * Obtained once in the constructor; every query and update below goes through it.
	 */
	private DatabaseHelper openHelper;
	@SuppressWarnings("unused")
	private Context context;
	
	public CarSalesStockDB(Context context){
		this.context = context;
		openHelper = DatabaseHelper.getInstance(context);
	}
	
	/**
	 * Counts every row in the table; the cursor holds a single value, and row stays 0 when no row
	 * comes back.
	 */
	public int count() {
		SQLiteDatabase db = openHelper.getReadableDatabase();
		int row = 0;
		StringBuffer sql = new StringBuffer("select count(*) from ")
				.append(openHelper.CAR_SALES_STOCK);
		Cursor csr = db.rawQuery(sql.toString(), null);
		if (csr != null && csr.moveToNext())
			row = csr.getInt(0);
		csr.close();
		return row;
	}
	
	/**
	 * Returns the new row id from SQLiteDatabase.insert, or -1 if the insert fails; the id column
	 * is not among the values, so the database assigns it.
	 */
	public Long insert(CarSalesStock carSalesStock){
		SQLiteDatabase db = openHelper.getWritableDatabase();
		return db.insert(openHelper.CAR_SALES_STOCK, null, putContentValues(carSalesStock));
	}
	
	/**
	 * Returns the first row whose productId and unitId both match, or null when none does; both
	 * ids are appended as plain numbers.
	 */
	public CarSalesStock findCarSalesStockByProductIdAndUnitId(int prudcId, int unitId){
		CarSalesStock carSalesStock = null;
		StringBuffer sql = new StringBuffer();
		sql.append(" select * from ").append(openHelper.CAR_SALES_STOCK).append(" where productId = ").append(prudcId);
		sql.append(" and unitId = ").append(unitId);
		Cursor csr = openHelper.query(sql.toString(), null);
		if(csr != null && csr.getCount()>0){
			if(csr.moveToNext()){
				carSalesStock = putCarSalesStock(csr);
			}
		}
		if (csr != null)
			csr.close();
		return carSalesStock;
	}
	
	/**
	 * Reads every row into a new list; an empty table gives an empty list rather than null.
	 */
	public List<CarSalesStock> findCarSalesStock(){
		List<CarSalesStock> list = new ArrayList<CarSalesStock>();
		StringBuffer sql = new StringBuffer();
		sql.append(" select * from ").append(openHelper.CAR_SALES_STOCK);
		Cursor cursor = openHelper.query(sql.toString(), null);
		if(cursor != null && cursor.getCount()>0){
			while(cursor.moveToNext()){
				CarSalesStock item = putCarSalesStock(cursor);
				list.add(item);
			}
		}
		
		if (cursor != null)
			cursor.close();
		return list;
	}
	
	/**
	 * 按条件查出每页的
	 */
	public List<CarSalesStock> findCarSalesStockByPage(int page){
		// Page is 1-based with 20 rows per page: page 3 gives limit "40,20", that is rows 41 to 60
		// when ordered by stockNum from highest down, and page 1 starts at offset 0.
		List<CarSalesStock> list = new ArrayList<CarSalesStock>();
		StringBuffer sql = new StringBuffer();
		String limit = ((page - 1) * 20) + "," + 20 ;
		sql.append(" select * from ").append(openHelper.CAR_SALES_STOCK).append(" order by stockNum desc").append(" limit ").append(limit);
		Cursor cursor = openHelper.query(sql.toString(), null);
		if(cursor != null && cursor.getCount()>0){
			while(cursor.moveToNext()){
				CarSalesStock item = putCarSalesStock(cursor);
				list.add(item);
			}
		}
		
		if (cursor != null)
			cursor.close();
		return list;
	}

	/**
	 * 按条件查出每页缺货商品
	 */
	public List<CarSalesStock> findStockoutCarSalesStockBypages(int page){
		// Uses the same 20-row paging as findCarSalesStockByPage but keeps only rows whose
		// stockoutNum text is neither '0' nor '0.0', highest shortage first; countStockOut applies
		// the same filter, so its total matches these pages.
		List<CarSalesStock> list = new ArrayList<CarSalesStock>();
		StringBuffer sql = new StringBuffer();
		String limit = ((page - 1) * 20) + "," + 20 ;
		sql.append(" select * from ").append(openHelper.CAR_SALES_STOCK)
		.append(" where stockoutNum <> '0' and stockoutNum <> '0.0' ")
		.append(" order by stockoutNum desc").append(" limit ").append(limit);
		Cursor cursor = openHelper.query(sql.toString(), null);
		if(cursor != null && cursor.getCount()>0){
			while(cursor.moveToNext()){
				CarSalesStock item = putCarSalesStock(cursor);
				list.add(item);
			}
		}
		
		if (cursor != null)
			cursor.close();
		return list;
	}
	
	/**
	 * 统计缺货总数目
	 * @return
	 */
	public int countStockOut(){
		SQLiteDatabase db = openHelper.getReadableDatabase();
		int row = 0;
		StringBuffer sql = new StringBuffer("select count(*) from ").append(openHelper.CAR_SALES_STOCK)
		.append(" where stockoutNum <> '0' and stockoutNum <> '0.0'");
		Cursor csr = db.rawQuery(sql.toString(), null);
		if (csr != null && csr.moveToNext())
			row = csr.getInt(0);
		csr.close();
		return row;
	}
	
	/**修改库存数量*/
	public void updateCarSalesStock(CarSalesStock carSalesStock){
		// Rewrites every mapped column of the row with the given id; id itself is not in the
		// values, so it never changes.
		openHelper.update(openHelper.CAR_SALES_STOCK, putContentValues(carSalesStock), " id = "+carSalesStock.getId(), null);
	}
	
	/**
	 * Renames the product on all rows with the given productId and unitId; escape doubles quotes,
	 * so a name like Kid's Set is written as 'Kid''s Set' inside the literal.
	 */
	public void updateCarSalesStockLable(CarSalesStock carSalesStock){
		StringBuffer sql = new StringBuffer();
		sql.append("update ").append(openHelper.CAR_SALES_STOCK);
		sql.append(" set productName = '").append(escape(carSalesStock.getProductName())).append("'");
		sql.append(" where productId=").append(carSalesStock.getProductId());
		sql.append(" and unitId = ").append(carSalesStock.getUnitId());
		openHelper.execSQL(sql.toString());
	}
	
	/**修改库存数量*/
	public void updateCarSalesStockNum(int prudcId, int unitId, String returnNum){
		// The new count is written as a quoted literal exactly as given, so callers must pass
		// numeric text or putCarSalesStock will fail in Double.parseDouble when reading the row
		// back.
		StringBuffer sql = new StringBuffer();
		sql.append("update ").append(openHelper.CAR_SALES_STOCK);
		sql.append(" set stockNum = '").append(returnNum).append("'");
		sql.append(" where productId=").append(prudcId);
		sql.append(" and unitId = ").append(unitId);
		openHelper.execSQL(sql.toString());
	}
	
	/**修改缺货数数量*/
	public void updateCarSalesStockOutNum(int prudcId, int unitId, String returnNum){
		StringBuffer sql = new StringBuffer();
		sql.append("update ").append(openHelper.CAR_SALES_STOCK);
		sql.append(" set stockoutNum = '").append(returnNum).append("'");
		sql.append(" where productId=").append(prudcId);
		sql.append(" and unitId = ").append(unitId);
		openHelper.execSQL(sql.toString());
	}
	
	/**同时修改库存与缺货*/
	public void updateCarSalesStockByNumAndOutNumber(int prudcId, int unitId, String returnNum, String outNum){
		// Sets stock and shortage in one UPDATE statement, so both change together on the matching
		// rows.
		StringBuffer sql = new StringBuffer();
		sql.append("update ").append(openHelper.CAR_SALES_STOCK);
		sql.append(" set stockNum = '").append(returnNum).append("'");
		sql.append(", stockoutNum = '").append(outNum).append("'");
		sql.append(" where productId=").append(prudcId);
		sql.append(" and unitId = ").append(unitId);
		openHelper.execSQL(sql.toString());
	}
	
	/**修改补货数量**/
	public void updateCarSalesStockReplenishmentNum(int prudcId, int unitId, String returnNum){
			// Writes the replenishment count as quoted text for the matching product and unit,
			// read back later as a double.
			StringBuffer sql = new StringBuffer();
			sql.append("update ").append(openHelper.CAR_SALES_STOCK);
			sql.append(" set replenishmentNum = '").append(returnNum).append("'");
			sql.append(" where productId=").append(prudcId);
			sql.append(" and unitId = ").append(unitId);
			openHelper.execSQL(sql.toString());
	}
		
	public void delete(){
		openHelper.delete(openHelper.CAR_SALES_STOCK, null, null);
	}
	
	/** Doubles single quotes so the value stays inside its SQL string literal. */
	private static String escape(String value) {
		// A null value passes through unchanged, and StringBuffer.append then writes the text null
		// between the quotes.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Columns are read by position in the order id, productId, unitId, productName, stockNum,
	 * stockoutNum, replenishmentNum, unit, which relies on select * returning them in that order.
	 */
	private CarSalesStock putCarSalesStock(Cursor csr) {
		CarSalesStock carSalesStock = new CarSalesStock();
		int n = 0;
		// A null id stays null instead of becoming 0.
		carSalesStock.setId(
				csr.isNull(n) ? null : csr.getInt(n)); 
		n++;
		carSalesStock.setProductId(csr.getInt(n++));
		carSalesStock.setUnitId(csr.getInt(n++));
		carSalesStock.setProductName(csr.getString(n++));
		// The three quantities are read as text: null or empty reads as 0, and non-numeric text
		// makes Double.parseDouble throw.
		String stock = csr.getString(n++);
        carSalesStock.setStockNum(TextUtils.isEmpty(stock) ? 0: Double.parseDouble(stock));
        String stockOut = csr.getString(n++);
        carSalesStock.setStockoutNum(TextUtils.isEmpty(stockOut) ?  0 : Double.parseDouble(stockOut));
        String replace = csr.getString(n++);
        carSalesStock.setReplenishmentNum(TextUtils.isEmpty(replace) ?  0 : Double.parseDouble(replace));
        carSalesStock.setUnit(csr.getString(n++));
		return carSalesStock;
	}

	/**
	 * Fills every column except id, under the same names putCarSalesStock reads back; quantities
	 * go in as doubles.
	 */
	private ContentValues putContentValues(CarSalesStock carSalesStock) {
		ContentValues cv = new ContentValues();
		cv.put("productId", carSalesStock.getProductId());
		cv.put("unitId", carSalesStock.getUnitId());
		cv.put("productName", carSalesStock.getProductName());
		cv.put("stockNum", carSalesStock.getStockNum());
		cv.put("stockoutNum", carSalesStock.getStockoutNum());
		cv.put("replenishmentNum", carSalesStock.getReplenishmentNum());
		cv.put("unit", carSalesStock.getUnit());
		
		return cv;
	}

}
