package com.privaria.beauty.order3.zhy.tree.bean;

import com.privaria.beauty.order3.bo.Order3Product;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the product tree: its id, its parent's id, its label and the bean it was made from.
 */
public class Node {

	private int id;
	private int pId;
	private String name;
	private boolean isExpand;
	private Node parent;
	private List<Node> children = new ArrayList<Node>();
	private Object bean;

	public Node(int id, int pId, String name, Object bean) {
		this.id = id;
		this.pId = pId;
		this.name = name;
		this.bean = bean;
	}

	public int getId() {
		return id;
	}

	public int getpId() {
		return pId;
	}

	public String getName() {
		return name;
	}

	/** The product of the node, or null when the bean is no Order3Product. */
	public Order3Product getProduct() {
		return bean instanceof Order3Product ? (Order3Product) bean : null;
	}

	public Node getParent() {
		return parent;
	}

	public void setParent(Node parent) {
		this.parent = parent;
	}

	public List<Node> getChildren() {
		return children;
	}

	public boolean isRoot() {
		return parent == null;
	}

	public boolean isLeaf() {
		return children.isEmpty();
	}

	/** 0 for a root, one more per parent. */
	public int getLevel() {
		return parent == null ? 0 : parent.getLevel() + 1;
	}

	public boolean isExpand() {
		return isExpand;
	}

	/** Collapsing a node collapses its children too. */
	public void setExpand(boolean isExpand) {
		this.isExpand = isExpand;
		if (!isExpand) {
			for (Node child : children) {
				child.setExpand(false);
			}
		}
	}

	/** Shown when every parent is expanded. */
	public boolean isParentExpand() {
		return parent == null || (parent.isExpand() && parent.isParentExpand());
	}
}
