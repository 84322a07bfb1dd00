/*
 * Loads the stored shopping-cart rows, lists them through an inner adapter whose row views report
 * checkbox and quantity changes back to this fragment, and shows a running total. Every change
 * ends in initTotalPrice, which reloads the rows, splits the checked ones into a stackable and a
 * non-stackable group by their promotion, and, when store-wide promotions are enabled, subtracts
 * the largest of four candidate reductions. Those reductions are computed on the stackable group
 * only. Several helpers read the two split lists without refreshing them, so they depend on
 * allChecked (called directly or through allMoney) having run on the current rows first.
 */
package com.privaria.beauty.order3;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.order3.bo.Order3Product;
import com.privaria.beauty.order3.bo.Order3ProductCtrl;
import com.privaria.beauty.order3.bo.Order3Promotion;
import com.privaria.beauty.order3.bo.Order3ShoppingCart;
import com.privaria.beauty.order3.db.Order3PromotionDB;
import com.privaria.beauty.order3.db.Order3ShoppingCartDB;
import com.privaria.beauty.order3.util.Order3Util;
import com.privaria.beauty.order3.util.SharedPreferencesForOrder3Util;
import com.privaria.beauty.order3.view.Order3ShoppingCarItem;
import com.privaria.beauty.utility.PublicUtils;

import java.util.ArrayList;
import java.util.List;

public class ShoppingCarFragment extends Fragment implements
		Order3ShoppingCarItem.OnCheckBox, Order3ShoppingCarItem.OnProNumCh {

	/**
	 * Rows loaded from the cart database; the field is reassigned to a fresh load in each
	 * initTotalPrice call.
	 */
	private List<Order3ShoppingCart> order3Shoppingcars;
	private ListView lv_shopping_car;
	private TextView tv_shopping_car_allmoney;
	private ShoppingCarAdapter adapter;
	private Order3ShoppingCartDB order3ShoppingCartDB;

	Order3Product order3Product;
	Order3Util order3Util;

	/**
	 * Product entries currently ticked in the list, kept in click order by allPrice and handed out
	 * by getOrder3ProductsList; the price total never reads it.
	 */
	List<Order3ProductCtrl> order3ProductsList = new ArrayList<Order3ProductCtrl>();
	private List<Order3ShoppingCart> cartsCheckedIsDouble = new ArrayList<Order3ShoppingCart>();// 选中的可以叠加的购物车商品
	private List<Order3ShoppingCart> cartsCheckedNoDouble = new ArrayList<Order3ShoppingCart>();// 选中的不可叠加的购物车商品

	private Order3PromotionDB promotionDB;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.order3_shopping_car, null);
		initView(v);
		return v;
	}

	/**
	 * initdb must run first, because the adapter is built on the list it loads and initTotalPrice
	 * uses the database helpers it creates.
	 */
	private void initView(View v) {
		initdb();
		lv_shopping_car = (ListView) v.findViewById(R.id.lv_shopping_car);
		tv_shopping_car_allmoney = (TextView) v
				.findViewById(R.id.tv_shopping_car_allmoney);
		adapter = new ShoppingCarAdapter(getActivity(), order3Shoppingcars);
		lv_shopping_car.setAdapter(adapter);
		initTotalPrice();
	}

	public void initdb() {
		order3ShoppingCartDB = new Order3ShoppingCartDB(getActivity());
		order3Shoppingcars = order3ShoppingCartDB.findAllList();
		order3Util = new Order3Util(getActivity());
		promotionDB = new Order3PromotionDB(getActivity());
	}

	/**
	 * 综合（满件送）
	 * 
	 * @return
	 */
	private double zongHeFullNum() {
		double finalPrice = 0;
		int level = SharedPreferencesForOrder3Util.getInstance(getActivity())
				.getOrder3StoreLevel();
		// Fetches promotions matching the arguments 5 and 2 for the saved org id and store level.
		// Each one whose piece threshold getmCnt is met by the stackable quantity grants disAmount
		// once per full multiple, and only the largest grant is kept. Example: threshold 3,
		// quantity 7 and disAmount 10 give times 2 and a reduction of 20. With no qualifying
		// promotion the result stays 0, which initTotalPrice treats as no reduction.
		List<Order3Promotion> pos5 = promotionDB.findPromotionByPreType(
				SharedPreferencesForOrder3Util.getInstance(getActivity())
						.getOrder3OrgId(), 5, 2, level);
		if (pos5.size() > 0) {
			for (int i = 0; i < pos5.size(); i++) {
				if (allNum() >= pos5.get(i).getmCnt()) {
					int times = (int) (allNum() / pos5.get(i).getmCnt());
					double reduction = preAmount(pos5.get(i), times);
					if (finalPrice < reduction) {
						finalPrice = reduction;
					}
				}
			}
			return finalPrice;
		} else {
			return finalPrice;
		}
	}

	/**
	 * 综合(满件打折)
	 * 
	 * @return
	 */
	private double zongHeFullNumDis() {
		double finalPrice = 0;
		int level = SharedPreferencesForOrder3Util.getInstance(getActivity())
				.getOrder3StoreLevel();
		// Same piece threshold as zongHeFullNum, but each qualifying promotion's reduction is the
		// share its rate takes off the stackable money. Example: rate "85" becomes 0.85, and
		// stackable money 200 gives a reduction of 30.
		List<Order3Promotion> pos5 = promotionDB.findPromotionByPreType(
				SharedPreferencesForOrder3Util.getInstance(getActivity())
						.getOrder3OrgId(), 5, 3, level);
		if (pos5.size() > 0) {
			for (int i = 0; i < pos5.size(); i++) {
				if (allNum() >= pos5.get(i).getmCnt()) {
					double reduction = prePrice(pos5.get(i));
					if (finalPrice < reduction) {
						finalPrice = reduction;
					}
				}
			}
			return finalPrice;
		} else {
			return finalPrice;
		}
	}

	/**
	 * 综合（满额送）
	 * 
	 * @return
	 */
	private double zongHeFullPrice() {
		double finalPrice = 0;
		int level = SharedPreferencesForOrder3Util.getInstance(getActivity())
				.getOrder3StoreLevel();
		// Threshold is the stackable money against getAmount, and times floors money / amount.
		// Example: amount 100, money 250 and disAmount 15 give times 2 and a reduction of 30.
		List<Order3Promotion> pos6 = promotionDB.findPromotionByPreType(
				SharedPreferencesForOrder3Util.getInstance(getActivity())
						.getOrder3OrgId(), 6, 2, level);
		if (pos6.size() > 0) {
			for (int i = 0; i < pos6.size(); i++) {
				if (allMoney() >= pos6.get(i).getAmount()) {
					int times = (int) (allMoney() / pos6.get(i).getAmount());
					double reduction = preAmount(pos6.get(i), times);
					if (finalPrice < reduction) {
						finalPrice = reduction;
					}
				}
			}
			return finalPrice;
		} else {
			return finalPrice;
		}

	}

	/**
	 * 综合（满额打折）
	 * 
	 * @return
	 */
	private double zongHeFullPriceDis() {
		double finalPrice = 0;
		int level = SharedPreferencesForOrder3Util.getInstance(getActivity())
				.getOrder3StoreLevel();
		// Money threshold as in zongHeFullPrice, with the rate-based reduction from prePrice.
		List<Order3Promotion> pos6 = promotionDB.findPromotionByPreType(
				SharedPreferencesForOrder3Util.getInstance(getActivity())
						.getOrder3OrgId(), 6, 3, level);
		if (pos6.size() > 0) {
			for (int i = 0; i < pos6.size(); i++) {
				if (allMoney() >= pos6.get(i).getAmount()) {
					double reduction = prePrice(pos6.get(i));
					if (finalPrice < reduction) {
						finalPrice = reduction;
					}
				}
			}
			return finalPrice;
		} else {
			return finalPrice;
		}
	}

	/**
	 * 初始化总价
	 */
	public void initTotalPrice() {
		// Reloads the rows so that checked flags and quantities stored since the last call are
		// used.
		order3Shoppingcars = order3ShoppingCartDB.findAllList();
		// the promotions below count the checked lines: split them before
		allChecked();
		// Promotions apply unless this preference flag is 1; with the flag at 1 the total is the
		// plain sum of both groups.
		if (SharedPreferencesForOrder3Util.getInstance(getActivity())
				.getIsPromotion() != 1) {
			double allM = 0;// 综合减免的总共的费用
			double fullNumReduction = zongHeFullNum();
			double fullNumDiscount = zongHeFullNumDis();
			double fullPriceReduction = zongHeFullPrice();
			double fullPriceDiscount = zongHeFullPriceDis();
			double[] reductions = new double[] { fullNumReduction, fullNumDiscount, fullPriceReduction,
					fullPriceDiscount };
			// Only the single largest reduction is applied. Because allM starts at 0, no
			// qualifying promotion (or a negative result) leaves the total unreduced. Example:
			// reductions 20, 30, 0 and 0 subtract 30.
			for (int i = 0; i < 4; i++) {
				allM = Math.max(allM, reductions[i]);
			}

			if (allM != 0) { // 如果不是0，那么就说明存在综合叠加的特价
				// The total covers both groups, but the reduction came from the stackable group
				// alone. Example: stackable 200, non-stackable 50 and reduction 30 give 220.
				allNoDoubleMoeny = allMoney() + allMoneyNoDouble() - allM;
				tv_shopping_car_allmoney.setText("共计: ￥ "
						+ PublicUtils.formatDouble(allNoDoubleMoeny) + " 元");
				return;
			} else {
				allNoDoubleMoeny = allMoney() + allMoneyNoDouble();
				tv_shopping_car_allmoney.setText("共计: ￥ "
						+ PublicUtils.formatDouble(allNoDoubleMoeny) + " 元");
				return;
			}

		} else {
			allNoDoubleMoeny = allMoney() + allMoneyNoDouble();
			tv_shopping_car_allmoney.setText("共计: ￥ "
					+ PublicUtils.formatDouble(allNoDoubleMoeny) + " 元");
		}

	}

	/**
	 * Last total shown on screen, written by every branch of initTotalPrice.
	 */
	double allNoDoubleMoeny;

	/**
	 * Recomputes first, so callers get a value matching the current stored rows rather than the
	 * last displayed one.
	 */
	public double getActulAmo() {
		initTotalPrice();
		return allNoDoubleMoeny;
	}

	/**
	 * 总价
	 * 
	 * @return
	 */
	public double getTotalPrice() {
		// No promotion deduction. Left-to-right evaluation matters here: allMoney re-splits the
		// rows before allMoneyNoDouble reads the non-stackable list.
		return allMoney() + allMoneyNoDouble();
	}

	/**
	 * 可叠加选中的商品数量
	 * 
	 * @return
	 */
	public double allNum() {
		// Reads the stackable list as last split, without refreshing it. The quantities are summed
		// as a double, so the callers' division by getmCnt stays fractional until their int cast
		// floors it.
		double all = 0;
		for (int i = 0; i < cartsCheckedIsDouble.size(); i++) {
			all += cartsCheckedIsDouble.get(i).getNumber();
		}
		return all;
	}

	public double allNumNoDouble() {
		double all = 0;
		for (int i = 0; i < cartsCheckedNoDouble.size(); i++) {
			all += cartsCheckedNoDouble.get(i).getNumber();
		}
		return all;
	}

	/**
	 * Clears both lists before rebuilding them, so repeated calls never duplicate rows. Only rows
	 * with getPitcOn() equal to 1 count. promotionIds is parsed as one integer: text other than
	 * empty, "0" or a single integer makes parseInt throw.
	 */
	public void allChecked() {
		cartsCheckedIsDouble.clear();
		cartsCheckedNoDouble.clear();
		for (int i = 0; i < order3Shoppingcars.size(); i++) {
			Order3ShoppingCart cart = order3Shoppingcars.get(i);
			if (cart.getPitcOn() == 1) {
				String ids = cart.getPromotionIds();
				if (!TextUtils.isEmpty(ids) && !ids.equals("0")) {
					Order3Promotion o = promotionDB
							.findPromotionByPromotionId(Integer.parseInt(ids));
					if (o != null) {
						if (o.getIsDouble() == 1) {
							cartsCheckedIsDouble.add(cart);
						} else {
							cartsCheckedNoDouble.add(cart);
						}
					} else {
						cartsCheckedIsDouble.add(cart);// 如果找不到活动，那么默认可叠加
					}

				} else {
					cartsCheckedIsDouble.add(cart);// 如果没有活动，那么默认可叠加
				}
			}
		}
	}

	/**
	 * 可叠加的活动商品价格
	 * 
	 * @return
	 */
	public double allMoney() {
		// Refreshes the split first, so a call here also brings both group lists up to date for
		// later readers.
		allChecked();
		double money = 0;
		for (int i = 0; i < cartsCheckedIsDouble.size(); i++) {
			Order3ShoppingCart cart = cartsCheckedIsDouble.get(i);
			// A line's price is disAmount plus discountPrice when that sum is non-zero, otherwise
			// its subtotal. For example, 0 and 0 fall back to the subtotal.
			if (cart.getDisAmount() + cart.getDiscountPrice() != 0) {
				money += (cart.getDisAmount() + cart.getDiscountPrice());
			} else {
				money += cart.getSubtotal();
			}
		}
		return money;
	}

	/**
	 * 不可叠加的商品价格
	 * 
	 * @return
	 */
	private double allMoneyNoDouble() {
		// Unlike allMoney, this does not refresh the split, so it is correct only after allChecked
		// has run.
		double money = 0;
		for (int i = 0; i < cartsCheckedNoDouble.size(); i++) {
			Order3ShoppingCart cart = cartsCheckedNoDouble.get(i);
			if (cart.getDisAmount() + cart.getDiscountPrice() != 0) {
				money += (cart.getDisAmount() + cart.getDiscountPrice());
			} else {
				money += cart.getSubtotal();
			}
		}
		return money;
	}

	/**
	 * 赠品的数量
	 * 
	 * @param pro
	 * @param bei
	 * @return
	 */
	public double zengpin(Order3Promotion pro, int bei) {
		// Gift count is sCnt per multiple; for example, sCnt 2 with bei 3 gives 6.
		double zengpinNum = pro.getsCnt() * bei;
		return zengpinNum;
	}

	/**
	 * 计算综合特价的费用[满件打折]
	 * 
	 * @param pro
	 * @return
	 */
	public double discountZonghe(Order3Promotion pro) {
		// Returns the price after the discount, whereas prePrice returns the amount taken off. A
		// null rate counts as "0", which gives rate 0.0 and a result of 0.
		double disRate = changeDouble(Integer.parseInt((pro.getDisRate() != null ? pro
				.getDisRate() : "0")));
		double prePrice = allMoney();
		double nowPrice = prePrice * disRate;
		return nowPrice;
	}

	/**
	 * 计算专场特价[满件打折]
	 * 
	 * @param pro
	 * @return
	 */
	public double prePrice(Order3Promotion pro) {
		// Amount saved. Example: rate "85" and stackable money 200 give 200 - 170 = 30.
		double disRate = changeDouble(Integer.parseInt((pro.getDisRate() != null ? pro
				.getDisRate() : "0")));
		double prePrice = allMoney();
		double nowPrice = prePrice * disRate;
		return prePrice - nowPrice;
	}

	/**
	 * 商品特价-元/件
	 * 
	 * @param pro
	 * @return
	 */
	public double subMoneyZonHe(Order3Promotion pro) {
		// Stackable money minus the promotion's fixed disAmount, taken once.
		double disAmount = (pro.getDisAmount());
		double prePriceJ = allMoney();
		double nowPriceJ = prePriceJ - disAmount;
		return nowPriceJ;
	}

	/**
	 * 综合满额送
	 * 
	 * @param pro
	 * @param bei
	 * @return
	 */
	public double preAmount(Order3Promotion pro, int bei) {
		// Fixed disAmount granted once per full multiple bei, e.g. 15 × 2 = 30.
		double disAmount = (pro.getDisAmount() * bei);// 免费送
		return disAmount;
	}

	public double changeDouble(int rate) {
		// Turns a two-digit percentage into a fraction by building its decimal text: 85 gives
		// "0.85", and 5 takes the tens == 0 branch to give "0.05".
		int tens = rate / 10;
		int units = rate % 10;
		StringBuffer sb = new StringBuffer();
		double parseDouble;
		if (tens == 0) {
			sb.append("0.0").append(String.valueOf(units));
			parseDouble = Double.parseDouble(sb.toString());
		} else {
			sb.append("0.").append(String.valueOf(tens))
					.append(String.valueOf(units));
			parseDouble = Double.parseDouble(sb.toString());
		}
		return parseDouble;
	}

	/**
	 * Adapter over the list it was given when built.
	 */
	class ShoppingCarAdapter extends BaseAdapter {

		private List<Order3ShoppingCart> order3Shopping;

		public ShoppingCarAdapter(Context context,
				List<Order3ShoppingCart> order3Shopping) {
			this.order3Shopping = order3Shopping;
		}

		@Override
		public int getCount() {
			return order3Shopping != null ? order3Shopping.size() : 0;

		}

		@Override
		public Object getItem(int position) {
			return order3Shopping.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Order3ShoppingCarItem view;
			// A row view is created only when there is none to recycle. Its Order3ShoppingCarItem
			// is kept in the tag, with this fragment passed as both the checkbox and the quantity
			// listener.
			if (convertView == null) {
				view = new Order3ShoppingCarItem(getActivity(),
						ShoppingCarFragment.this, ShoppingCarFragment.this);
				convertView = view.getView();
				convertView.setTag(view);
			} else {
				view = (Order3ShoppingCarItem) convertView.getTag();
			}
			Order3ShoppingCart data = order3Shopping.get(position);
			// Rebinds on every call, because a recycled view still carries the previous row's
			// data.
			view.initData(position, data);
			return convertView;
		}

	}

	/**
	 * 选择商品，同步金额
	 */
	@Override
	public void allPrice(int position, boolean isCheck,
			Order3ProductCtrl order3ProductCtrl) {
		// remove drops only the first entry that is equal to the given one.
		if (isCheck) {
			order3ProductsList.add(order3ProductCtrl);
		} else {
			order3ProductsList.remove(order3ProductCtrl);
		}
		// The total is rebuilt from the stored rows, not from order3ProductsList.
		initTotalPrice();
	}

	/**
	 * 获取选中的商品集合
	 * 
	 * @return
	 */
	public List<Order3ProductCtrl> getOrder3ProductsList() {
		return order3ProductsList;
	}

	@Override
	public void onProNumChanged() {
		// A quantity change alters subtotals and thresholds, so the whole total is recomputed.
		initTotalPrice();
	}

}
