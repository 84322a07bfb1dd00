/*
 * Supplies the amount grid for the four payment channels. type picks one of four amount tables and
 * its drawable table of the same length. getCount and getView read the active pair and highlight
 * the cell at selected, and getMoney returns the amount there. Callers change type with setType
 * and then call notifyDataSetChanged themselves, while setSelected triggers its own redraw.
 */
package com.privaria.beauty.zuimei.pay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.privaria.beauty.R;

public class RechargeMoneyAdapter extends BaseAdapter {

	class MoneyHolder {
		ImageView itemIv;
	}
	
	/**
	 * Channel codes, also stored as radio button tags and passed back through setType.
	 */
	public final static int TELE_MOBILE = 0;
	public final static int TELE_UNICOM = 1;
	public final static int TELE_TELECOM = 2;
	public final static int OTHER = 3;
	
	/**
	 * Amounts per channel; each table has a drawable array of equal length below, and getView
	 * indexes both with the same position.
	 */
	private int[] mTeleChargeMobile = new int[] { 1, 2, 5,
			10, 15, 20, 25 };
	private int[] mTeleChargeUnicom = new int[] { 1, 2};
	private int[] mTeleChargeTelecom = new int[] { 1, 2, 10, 15,
			20, 25, 30 };
	
	private int[] mOtherzMoney = new int[]{
		5,10,20,30,50,100,300,500
	};
	
	
	private int[] mTeleChargeMobileRes = new int[] { R.drawable.bestgirl_pay_1, R.drawable.bestgirl_pay_2,
			R.drawable.bestgirl_pay_5, R.drawable.bestgirl_pay_10,
			R.drawable.bestgirl_pay_15, R.drawable.bestgirl_pay_20, 
			R.drawable.bestgirl_pay_25 };
	private int[] mTeleChargeUnicomRes = new int[] {  R.drawable.bestgirl_pay_1, R.drawable.bestgirl_pay_2};
	private int[] mTeleChargeTelecomRes = new int[] { R.drawable.bestgirl_pay_1, R.drawable.bestgirl_pay_2, R.drawable.bestgirl_pay_10,
			R.drawable.bestgirl_pay_15, R.drawable.bestgirl_pay_20, 
			R.drawable.bestgirl_pay_25, R.drawable.bestgirl_pay_30 };
	
	private int[] mOtherRes = new int[]{
			R.drawable.bestgirl_pay_5,R.drawable.bestgirl_pay_10,
			R.drawable.bestgirl_pay_20,R.drawable.bestgirl_pay_30,
			R.drawable.bestgirl_pay_50,R.drawable.bestgirl_pay_100,
			R.drawable.bestgirl_pay_300,R.drawable.bestgirl_pay_500
	};
	
	
	/**
	 * Field initializers run before this body, so the switch sees type 3 (OTHER) and selected
	 * stays 1.
	 */
	public RechargeMoneyAdapter(Context context) {
		mContext = context;
		switch (type) {
		case TELE_MOBILE:
			selected = 0;
			break;
		case TELE_UNICOM:
			selected = 1;
			break;
		case TELE_TELECOM:
			selected = 1;
			break;
		case OTHER:
			selected = 1;
			break;
		}
	}

	private Context mContext = null;

	private int selected = 1;
	
	private int type = 3;
	
	public void setType(int type){
		this.type = type;
	}

	@Override
	public int getCount() {
		switch (type) {
		case TELE_MOBILE:
			return mTeleChargeMobile.length;
		case TELE_UNICOM:
			return mTeleChargeUnicom.length;
		case TELE_TELECOM:
			return mTeleChargeTelecom.length;
		}
		return mOtherzMoney.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void setItemId(int position) {
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MoneyHolder holder = null;
		// Rows are recycled: a new row caches its ImageView in a MoneyHolder tag, and a reused row
		// reads it back.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.pay_recharge_money_item, null);
			holder = new MoneyHolder();
			holder.itemIv = (ImageView) convertView.findViewById(R.id.pay_moeny_bg);
			convertView.setTag(holder);
		} else {
			holder = (MoneyHolder) convertView.getTag();
		}

		switch (type) {
		case TELE_MOBILE:
			holder.itemIv.setImageResource(mTeleChargeMobileRes[position]);
			break;
		case TELE_UNICOM:
			holder.itemIv.setImageResource(mTeleChargeUnicomRes[position]);
			break;
		case TELE_TELECOM:
			holder.itemIv.setImageResource(mTeleChargeTelecomRes[position]);
			break;
		case OTHER:
			holder.itemIv.setImageResource(mOtherRes[position]);
			break;
		}
		// Unselected cells must be cleared explicitly, because a recycled view may still carry the
		// highlight.
		if (selected == position) {
			holder.itemIv.setBackgroundResource(R.drawable.bestgirl_pay_selbar);
		} else {
			holder.itemIv.setBackgroundDrawable(null);
		}

		return convertView;
	}

	public void setSelected(int index) {
		selected = index;
		notifyDataSetChanged();
	}
	
	/**
	 * Applies the same selected index to whichever table is active. For example, TELE_TELECOM with
	 * selected 2 returns 10.
	 */
	public int getMoney(){
		switch(type){
		case TELE_MOBILE:
			return mTeleChargeMobile[selected];
		case TELE_UNICOM:
			return mTeleChargeUnicom[selected];
		case TELE_TELECOM:
			return mTeleChargeTelecom[selected];
		}
		return mOtherzMoney[selected];
	}
	
	
}
