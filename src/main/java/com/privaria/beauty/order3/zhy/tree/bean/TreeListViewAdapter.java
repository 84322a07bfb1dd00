/*
 * Turns the beans into Nodes by reflection and links each node to the node whose id equals its
 * pId. Every node is then laid out depth first in mAllNodes. filterVisible rebuilds mNodes from
 * mAllNodes whenever an expand state changes, and every adapter position refers to mNodes.
 * Subclasses supply the row view through getConvertView.
 */
package com.privaria.beauty.order3.zhy.tree.bean;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * A ListView showing a tree made from beans whose fields carry @TreeNodeId, @TreeNodePid and
 * @TreeNodeLabel; a click on a node with children opens or closes it. Nodes down to level
 * defaultExpandLevel - 1 start open.
 */
public abstract class TreeListViewAdapter<T> extends BaseAdapter {

	protected Context mContext;
	/** every node, parents before their children */
	protected List<Node> mAllNodes = new ArrayList<Node>();
	/** the nodes shown */
	protected List<Node> mNodes = new ArrayList<Node>();

	public TreeListViewAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel)
			throws IllegalArgumentException, IllegalAccessException {
		mContext = context;
		List<Node> nodes = new ArrayList<Node>();
		for (T t : datas) {
			int id = 0;
			int pId = 0;
			String label = null;
			// Only fields declared on the bean's own class are read, not inherited ones. A bean
			// without an annotated id, pid or label keeps 0, 0 or null. getInt on a non-int field
			// throws IllegalArgumentException out of the constructor.
			for (Field f : t.getClass().getDeclaredFields()) {
				f.setAccessible(true);
				if (f.getAnnotation(TreeNodeId.class) != null) {
					id = f.getInt(t);
				} else if (f.getAnnotation(TreeNodePid.class) != null) {
					pId = f.getInt(t);
				} else if (f.getAnnotation(TreeNodeLabel.class) != null) {
					label = (String) f.get(t);
				}
			}
			nodes.add(new Node(id, pId, label, t));
		}
		// Every pair of nodes is compared, so linking takes n² steps. A node whose pId matches no
		// id stays without a parent and becomes a root.
		for (Node n : nodes) {
			for (Node m : nodes) {
				// The m != n test keeps a node whose pId equals its own id from becoming its own
				// child.
				if (m.getpId() == n.getId() && m != n) {
					n.getChildren().add(m);
					m.setParent(n);
				}
			}
		}
		// Linking must be finished before this loop, because getLevel walks the parent chain.
		for (Node n : nodes) {
			if (n.isRoot()) {
				addSorted(n, defaultExpandLevel);
			}
		}
		filterVisible();
		mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				expandOrCollapse(position);
			}
		});
	}

	/**
	 * A pre-order walk: first the node, then each child's subtree in input order, so parents
	 * always come before their children.
	 */
	private void addSorted(Node n, int defaultExpandLevel) {
		mAllNodes.add(n);
		// Levels start at 0. So defaultExpandLevel 1 opens only the roots, which are then shown
		// with their children, and 0 opens nothing.
		if (n.getLevel() < defaultExpandLevel) {
			n.setExpand(true);
		}
		for (Node child : n.getChildren()) {
			addSorted(child, defaultExpandLevel);
		}
	}

	private void filterVisible() {
		mNodes.clear();
		for (Node n : mAllNodes) {
			// A node is kept when all of its ancestors are open; the order of mAllNodes is
			// preserved.
			if (n.isParentExpand()) {
				mNodes.add(n);
			}
		}
	}

	public void expandOrCollapse(int position) {
		Node n = mNodes.get(position);
		// Clicks on leaves change nothing. Closing a node also closes its descendants through
		// Node.setExpand, so reopening it shows only its direct children.
		if (n != null && !n.isLeaf()) {
			n.setExpand(!n.isExpand());
			filterVisible();
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mNodes.size();
	}

	@Override
	public Object getItem(int position) {
		return mNodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Node node = mNodes.get(position);
		convertView = getConvertView(node, position, convertView, parent);
		// indent by level
		convertView.setPadding(node.getLevel() * 30, 3, 3, 3);
		return convertView;
	}

	public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);
}
