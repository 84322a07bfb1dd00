package com.privaria.beauty.order.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

import com.privaria.beauty.bo.Dictionary;
import com.privaria.beauty.database.DictDB;
import com.privaria.beauty.database.PSSConfDB;
import com.privaria.beauty.order.bo.ProductConf;
import com.privaria.beauty.order.listener.OnProductChoosedListener;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Product picker of the order screens: one level (ProItemLayout) per product control that
 * getAllSpinnerDataConfInfo gives (the entries of its dictionary table, named by data_<id>), or,
 * without one, a single level of the 进销存 products; the listener hears each choice of the last
 * level.
 */
public class ProductLayout extends LinearLayout implements ProItemLayout.OnItemChoosedListener {

	private OnProductChoosedListener onProductChoosedListener;
	private final Map<String, ProItemLayout> itemLayoutMap = new LinkedHashMap<String, ProItemLayout>();
	private List<ProductConf> productConfList;
	private ProItemLayout last;

	public ProductLayout(Context context) {
		this(context, Color.BLACK);
	}

	public ProductLayout(Context context, int lableColor) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		productConfList = getAllSpinnerDataConfInfo();
		if (productConfList == null) {
			last = new ProItemLayout(context, "产品", lableColor, new PSSConfDB(context).findProductList());
			addView(last);
		} else {
			for (ProductConf conf : productConfList) {
				List<Dictionary> list = new DictDB(context).findDictList(conf.getDictTable(), "data_" + conf.getId(),
						null, null);
				last = new ProItemLayout(context, conf.getName(), lableColor, list);
				itemLayoutMap.put(conf.getDictTable(), last);
				addView(last);
			}
		}
		if (last != null) {
			last.setOnItemChoosedListener(this);
		}
	}

	/** The product controls, one level each; null for the 进销存 products. */
	public List<ProductConf> getAllSpinnerDataConfInfo() {
		return null;
	}

	public Map<String, ProItemLayout> getItemLayoutMap() {
		return itemLayoutMap;
	}

	public List<ProductConf> getProductConfList() {
		return productConfList;
	}

	/** Shows product pId in the last level and tells the listener. */
	public void setProductId(String pId) {
		for (Dictionary d : last.getList()) {
			if (d.getDid().equals(pId)) {
				last.setSelected(d);
				last.setSelected();
			}
		}
	}

	@Override
	public void onItemChoosed(ProItemLayout item, Dictionary dict) {
		if (onProductChoosedListener != null) {
			onProductChoosedListener.onOptionsItemChoosed(dict);
		}
	}

	public void setOnProductChoosedListener(OnProductChoosedListener onProductChoosedListener) {
		this.onProductChoosedListener = onProductChoosedListener;
	}
}
