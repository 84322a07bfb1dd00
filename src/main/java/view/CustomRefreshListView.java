package view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list that reloads when pulled down at its top and loads more when scrolled to its end. Its
 * header row (the pull hint) takes position 0, so the adapter's rows start at position 1. The
 * listener is told once per gesture; completeRefresh ends the refresh or the loading.
 */
public class CustomRefreshListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onPullRefresh();

		void onLoadingMore();
	}

	private final TextView header;
	private final TextView footer;
	private OnRefreshListener listener;
	private boolean refreshing;
	private boolean loading;
	private float downY = -1;

	public CustomRefreshListView(Context context) {
		this(context, null);
	}

	public CustomRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setPadding(0, pad, 0, pad);
		header.setText("下拉刷新");
		header.setVisibility(View.GONE);
		addHeaderView(header, null, false);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(0, pad, 0, pad);
		footer.setText("正在加载...");
		footer.setVisibility(View.GONE);
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	/** Ends a refresh or a loading: the hints go away and the next gesture is heard again. */
	public void completeRefresh() {
		refreshing = false;
		loading = false;
		header.setVisibility(View.GONE);
		footer.setVisibility(View.GONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (downY < 0) {
				downY = ev.getY();
			}
			if (getFirstVisiblePosition() == 0 && ev.getY() - downY > header.getPaddingTop() * 4 && !refreshing) {
				header.setText("松开刷新");
				header.setVisibility(View.VISIBLE);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (header.getVisibility() == View.VISIBLE && !refreshing) {
				refreshing = true;
				header.setText("正在刷新...");
				if (listener != null) {
					listener.onPullRefresh();
				}
			}
			downY = -1;
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && !loading && !refreshing && getCount() > getHeaderViewsCount() + getFooterViewsCount()
				&& getLastVisiblePosition() == getCount() - 1) {
			loading = true;
			footer.setVisibility(View.VISIBLE);
			if (listener != null) {
				listener.onLoadingMore();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
