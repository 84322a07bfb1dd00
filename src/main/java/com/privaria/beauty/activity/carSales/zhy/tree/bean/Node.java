package com.privaria.beauty.activity.carSales.zhy.tree.bean;

import com.privaria.beauty.activity.carSales.bo.CarSalesProductCtrl;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the van's product tree: a product class with its products below it, or a product (a
 * leaf). icon is a drawable, or -1 for none.
 */
public class Node {

	private int icon = -1;
	private Node parent;
	private List<Node> children = new ArrayList<Node>();
	private CarSalesProductCtrl productCtrl;

	public Node(CarSalesProductCtrl productCtrl) {
		this.productCtrl = productCtrl;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public boolean isLeaf() {
		return children.isEmpty();
	}

	public Node getParent() {
		return parent;
	}

	public List<Node> getChildren() {
		return children;
	}

	public void addChild(Node child) {
		child.parent = this;
		children.add(child);
	}

	public CarSalesProductCtrl getProductCtrl() {
		return productCtrl;
	}
}
