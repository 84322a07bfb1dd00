/*
 * Scrolls a vertical layout of top view, indicator and ViewPager by up to the top view's height,
 * so the top view slides away and the indicator stays on screen. onInterceptTouchEvent takes a
 * vertical drag from the current page's list when tabAtTop marks that list as at its top.
 * onTouchEvent then moves the layout with the finger and flings it with an OverScroller that
 * computeScroll steps each frame. Every move passes through scrollTo, which clamps to 0..topHeight
 * and keeps scrollY and isTopHidden, the state the intercept rules read.
 */
package com.privaria.beauty.zuimei.coolcamera;

import android.content.Context;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.OverScroller;

import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.BestGirlApp;
import com.privaria.beauty.zuimei.view.PullToRefreshListView;

public class StickyNavLayout extends LinearLayout {
    
    private View topView;
    private View indicatorView;
    private ViewPager viewPager;
    /**
     * Largest scroll offset, the top view's measured height from onSizeChanged; while it is still
     * 0 every scroll clamps to 0.
     */
    private int topHeight;
    
    
    /**
     * Shared by both touch methods: intercept leaves it at the down point, so its dy is the total
     * drag; onTouchEvent moves it after each drag step.
     */
    private float lastTouchY;
    private int touchSlop;
    /**
     * Set once a drag passes touchSlop in either touch method, and cleared on up or cancel.
     */
    private boolean isDragging;
    private int maxFlingVelocity,minFlingVelocity;
    private OverScroller scroller;
    private VelocityTracker velocityTracker;
    
    int currentPage;
    private PullToRefreshListView currentRefreshList;
    private ListView currentListView;
    
    public static int TAB_FIRST = 0;
	public static int TAB_SECOND = 1;
	public static int TAB_THIRD = 2;
	public static int TAB_FOURTH = 3;
	
	/**
	 * Static, so shared by every instance; one entry per TAB_ index.
	 */
	public static  int[] savedTabScrollY = new int[]{0,0,0,0};
	public static  int[] savedTabHeight = new int[]{0,0,0,0};
	/**
	 * Indexed by the pager's current item, so the pager may have at most four pages before the
	 * lookup throws ArrayIndexOutOfBoundsException.
	 */
	boolean[] tabAtTop = new boolean[]{false, false ,false, false};
	
	private FrameLayout meBgLayout;
	 private final String TAG = "StickyNavLayout";
	 
    public StickyNavLayout(Context context, AttributeSet attrs) {
    	
        super(context, attrs);
        setOrientation(VERTICAL);
        scroller = new OverScroller(context);
        velocityTracker = VelocityTracker.obtain();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }  
    
	
	@Override
	public void computeScroll() {
	    // While a fling runs, each frame moves to the scroller's y through the clamping scrollTo
	    // and invalidates to get the next frame.
	    if (scroller.computeScrollOffset()) {
	        scrollTo(0, scroller.getCurrY());
	        invalidate();
	    }
	}
	private int scrollY = 0;

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		topView = findViewById(R.id.id_stickynavlayout_topview);
		
		indicatorView = findViewById(R.id.id_stickynavlayout_indicator);
		meBgLayout = (FrameLayout)findViewById(R.id.me_bg_layout);
		
		View view = findViewById(R.id.id_stickynavlayout_viewpager);
		// Fails at inflation with a RuntimeException if the pager id is missing or names another
		// view type.
		if (!(view instanceof ViewPager)) {
			throw new RuntimeException("id_stickynavlayout_viewpager show used by ViewPager !");
		}
		viewPager = (ViewPager) view;
	}

	/**
	 * True exactly when the offset equals topHeight, set in scrollTo.
	 */
	private boolean isTopHidden = false;
	    @Override
	    public boolean onInterceptTouchEvent(MotionEvent ev) {
	    	int action = ev.getAction();
	        float y = ev.getY();
	        Log.e(TAG,"---------------onInterceptTouchEvent-------------");
	        float dy;
	        switch (action) {
	              case MotionEvent.ACTION_DOWN:
	                    lastTouchY = y;
	                    break;
	                case MotionEvent.ACTION_MOVE:
	                	dy = y - lastTouchY;
	                	// The page's list is looked up anew on every move through the adapter's
	                	// getItem, and a fresh NavScrollListener replaces its scroll listener each
	                	// time.
	                	currentPage = viewPager.getCurrentItem();
	                	PagerAdapter pagerAdapter = viewPager.getAdapter();
	                	if(pagerAdapter instanceof FragmentPagerAdapter){
	                	
		                	currentRefreshList = (PullToRefreshListView) ((FragmentPagerAdapter) pagerAdapter).getItem(currentPage).getView().findViewById(R.id.posts_pull_refresh_list);
		                	currentListView = currentRefreshList.getRefreshableView();
	                	}else if(pagerAdapter instanceof FragmentStatePagerAdapter){
	                		currentRefreshList = (PullToRefreshListView) ((FragmentStatePagerAdapter) pagerAdapter).getItem(currentPage).getView().findViewById(R.id.posts_pull_refresh_list);
	                		currentListView = currentRefreshList.getRefreshableView();
	                		
	                	}
	                	
	                	if (currentListView != null) {

	        				currentListView.setOnScrollListener(new NavScrollListener(this));
	        				
	        			}
	                	if (Math.abs(dy) > touchSlop) {
			                      isDragging = true;
			                      Log.e(TAG,"wmh-----------------------isTopHidden="+isTopHidden);
			                      Log.e(TAG,"wmh-----------------------scrollY="+scrollY);
			                      Log.e(TAG,"wmh-----------------------dy="+dy);
			                      Log.e(TAG,"wmh-----------------------currentItem="+currentPage);
			                      Log.e(TAG,"wmh-----------------------isMobileTop="+tabAtTop[currentPage]);
			                      
			                      // Top view visible: claim when fully open and dragging up, or
			                      // part-scrolled in either direction; e.g. scrollY 0, touchSlop
			                      // 16, down at 500 and now at 470 gives dy -30, so the layout
			                      // takes over and hides the top. Top hidden: claim only a
			                      // downward drag that brings it back. A list not at its top is
			                      // never claimed.
			                      if (!isTopHidden && tabAtTop[currentPage] == true) {
			                    	  if (scrollY == 0 && dy < 0 || scrollY > 0 && Math.abs(dy) > 0) {
			                    		  return true;
			                    	  }
			                      } else if (tabAtTop[currentPage] == true && isTopHidden) {
				                	  if (dy > 0) {
				                		  Log.e(TAG, "---------------------- \u8fdb\u5165");
				                		return true;    
				                	  }
				                  }
		                      }

		                      break;
            }
            return super.onInterceptTouchEvent(ev);
    }
		

	    @Override
	    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    	// Set after this pass has measured the pager, so the new height takes effect on the
	    	// next measure.
	    	ViewGroup.LayoutParams params = viewPager.getLayoutParams();
	    	// Pager height is tabContentHeight minus the part of me_bg_layout below the top view,
	    	// e.g. 1920 - (600 - 450) = 1770. Both heights come from the previous layout, so they
	    	// are 0 on the first pass.
	    	int mNav = meBgLayout.getHeight() - topView.getHeight();
	    	params.height = BestGirlApp.getInstance().tabContentHeight - mNav;
	    	Log.v(TAG, "wmh getMeasuredHeight is " + BestGirlApp.getInstance().tabContentHeight + 
	    			" me_bg_layout.getHeight() " + meBgLayout.getHeight() + 
	    			" mNav " + mNav +
	    			" params " + params.height);
	    }
	    
	    @Override
	    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
	    	super.onSizeChanged(w, h, oldw, oldh);
	    	topHeight = topView.getMeasuredHeight();
	    }
	    
	    @Override
	    public boolean onTouchEvent(MotionEvent ev) {
	    	
	        velocityTracker.addMovement(ev);
	        int action = ev.getAction();
	        float y = ev.getY();
	        switch (action) {
		        // Returning true keeps the rest of the gesture coming here; a running fling is
		        // stopped so the finger takes over.
		        case MotionEvent.ACTION_DOWN:
		        	if (!scroller.isFinished()) {
		        		scroller.abortAnimation();
		        	}
		             velocityTracker.clear();
		             velocityTracker.addMovement(ev);
		             lastTouchY = y;
		             return true;
		         case MotionEvent.ACTION_MOVE:
		        	 float dy = y - lastTouchY;
			          if (!isDragging && Math.abs(dy) > touchSlop) {
			              isDragging = true;
			          }
			          // lastTouchY moves only while dragging, so the slop is measured from the
			          // down point.
			          if (isDragging) {	        	  
		                 // A finger moving up gives negative dy and a positive scroll, hiding more
		                 // of the top; scrollBy goes through the clamping scrollTo.
		                 scrollBy(0, (int) -dy);
			             lastTouchY = y;
			          }
		              break;
		         case MotionEvent.ACTION_UP:
		        	 isDragging = false;
		                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
		                    int velocityY = (int) velocityTracker.getYVelocity();
		                    if (Math.abs(velocityY) > minFlingVelocity) {
		                    	
		                		// Velocity is negated because the scroll offset grows as the
		                		// finger moves up; e.g. a fast upward swipe of -2000 px/s flings
		                		// toward topHeight, staying within 0..topHeight.
		                		scroller.fling(0, getScrollY(), 0, -velocityY, 0, 0, 0, topHeight);
		                		invalidate();
		                        
		                    }
		                    velocityTracker.clear();
		                    
		            break;
		                
		        case MotionEvent.ACTION_CANCEL:
		        	 isDragging = false;
		        	 if (!scroller.isFinished()) {
		        		 scroller.abortAnimation();
		        	 }
		        	 break;
	        }
        
	        return super.onTouchEvent(ev);    	
	      }
	    
	   /**
	    * For example, with topHeight 450 a request for 500 becomes 450 and isTopHidden becomes
	    * true; super.scrollTo runs only when the position changes.
	    */
	   @Override
	   public void scrollTo(int x, int y) {    	
			
			// keep the scroll position between 0 and the top view height
			if (y < 0) {
				y = 0;
			}
			if (y > topHeight) {
				y = topHeight;
			}
			// scrollY keeps the position from before this call; isTopHidden reflects the
			// new position.
			scrollY = getScrollY();
			
			if (y != scrollY) {
				super.scrollTo(x, y);
			}
			
			isTopHidden = y == topHeight;
	}
	    
}
