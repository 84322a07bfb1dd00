/*
 * Tree list adapter for the selling-goods screen. For every node row it creates a fresh
 * SellingGoodsView bound to the node's product data and to the shopping-cart listener supplied at
 * construction.
 */
package com.solvovan.yhshxc.activity.carSales.zhy.tree_view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solvovan.yhshxc.activity.carSales.scene.view.SellingGoodsView;
import com.solvovan.yhshxc.activity.carSales.zhy.tree.bean.Node;
import com.solvovan.yhshxc.activity.carSales.zhy.tree.bean.TreeListViewAdapter;

import java.util.List;

public class SellingGoodsTreeAdapter<T> extends TreeListViewAdapter<T> {
    private SellingGoodsView.OnShoppingCarListner onShoppingCarListner;//点击购物车接口

    /**
     * The declared exceptions are those of the superclass constructor. The listener is stored
     * after super, so each row view built later receives it.
     */
    public SellingGoodsTreeAdapter(ListView mTree, Context context,
                                   List<T> datas, int defaultExpandLevel,SellingGoodsView.OnShoppingCarListner onShoppingCarListner)
            throws IllegalArgumentException, IllegalAccessException {
        super(mTree, context, datas, defaultExpandLevel);
        this.onShoppingCarListner = onShoppingCarListner;
    }

    @Override
    public View getConvertView(Node node, int position, View convertView,
                               ViewGroup parent) {
        // convertView is ignored, so a new row view is built each time the list asks for a
        // position.
        SellingGoodsView innerView = new SellingGoodsView(mContext, node,onShoppingCarListner);
        innerView.initData(node.getProductCtrl());
        return innerView.getView();
    }

}
