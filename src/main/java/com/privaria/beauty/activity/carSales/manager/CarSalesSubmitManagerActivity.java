/*
 * Supplies the submit manager with the pending car-sales tables, read through the inherited
 * tablePendingDB, in place of the base list.
 */
package com.privaria.beauty.activity.carSales.manager;

import com.privaria.beauty.submitManager.SubmitManagerActivity;
import com.privaria.beauty.submitManager.bo.TablePending;

import java.util.List;

/**
 * 
 * 汽车销售提交管理 
 */

public class CarSalesSubmitManagerActivity extends SubmitManagerActivity {

	@Override
	public List<TablePending> tablePending() {
		return tablePendingDB.findAllCarSalesTablePending();
	}

}
