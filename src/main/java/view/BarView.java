/*
 * Keeps a horizontally scrolling row of buttons, one per user item, stacked in a single
 * FrameLayout. Subclasses build each button and supply its layout params from the item's index.
 * addBt records the item and its view in two parallel lists, tags the view with that index, routes
 * its clicks to this view, and then calls reset. A null item clears the lists and every child view
 * instead.
 */
package view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

public abstract class BarView<AdressBookUser> extends HorizontalScrollView implements
 View.OnClickListener{

	protected FrameLayout mFrameLayout; 
	/**
	 * Parallel to list: entry i of each belongs to the view tagged i.
	 */
	protected List<View> mConent;
	protected List<com.solvovan.yhshxc.activity.addressBook.bo.AdressBookUser> list;
	protected BarViewListener mBarViewListener;
	
	public BarView(Context context) {
		this(context,null);
	}

	public BarView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}

	public BarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setFillViewport(true);
		mFrameLayout = new FrameLayout(getContext());
		addView(mFrameLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mConent = new ArrayList<View>();
		list = new ArrayList<com.solvovan.yhshxc.activity.addressBook.bo.AdressBookUser>();
	}
	
	public final void addBt(com.solvovan.yhshxc.activity.addressBook.bo.AdressBookUser item) {
		if(item!=null){
			View v = createBt(item);
			// The index is the size before adding, so the first item gets 0 and the third gets 2.
			int currentPostion = list.size();
			addBtView(v, currentPostion);
			v.setTag(currentPostion);
			v.setOnClickListener(this);
			 list.add(item);
			 mConent.add(v);
			 reset(currentPostion);
		}else{
			// A null item clears everything rather than adding anything.
			list.clear();
			int currentPostion = list.size();
			addBtView(null, currentPostion);
			mConent.clear();
		}
		
	}
	
	private void addBtView(View v, int currentPostion) {
		if(v == null){
			mFrameLayout.removeAllViews(); 
		}else{
			mFrameLayout.addView(v,genDefaultPaddingLayoutParams(currentPostion));
			// Posting defers the scroll until the queued layout has measured the new child, so
			// scrolling right can reach it.
			post(new Runnable() {
				@Override
				public void run() {
					fullScroll(HorizontalScrollView.FOCUS_RIGHT);;
				}
			});
		}
	}

	public void setBarListener(BarViewListener barListener) {
		mBarViewListener = barListener;
	}

	protected abstract View createBt(com.solvovan.yhshxc.activity.addressBook.bo.AdressBookUser item);

	/**
	 * Called with the index the new view will take.
	 */
	protected abstract android.widget.FrameLayout.LayoutParams genDefaultPaddingLayoutParams(int currentPostion);


	public static interface BarViewListener<AdressBookUser> {
		void open(View v,com.solvovan.yhshxc.activity.addressBook.bo.AdressBookUser item,int position);

		void close(View v,com.solvovan.yhshxc.activity.addressBook.bo.AdressBookUser item, int position);
	}

	/**
	 * Called after each add with the index just assigned.
	 */
	public abstract void reset(int currentPostion);

}
