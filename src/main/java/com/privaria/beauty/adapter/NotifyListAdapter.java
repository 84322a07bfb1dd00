/*
 * Binds a list of Notice objects to notify_list_item rows and keeps one piece of state,
 * openPosition, the single row whose content is expanded. A tap toggles that row open or shut. If
 * the notice was unread, the tap also calls markRead, which updates the bean and NoticeDB and
 * sends a request through CoreHttpHelper.performJustSubmit. notifyDataSetChanged then redraws
 * every row, so the previously open row collapses. A long tap passes position and notice to
 * NotifyListActivity.showDeleteDialog when the context is that activity.
 */
package com.privaria.beauty.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.bo.Notice;
import com.privaria.beauty.database.NoticeDB;
import com.privaria.beauty.http.CoreHttpHelper;
import com.privaria.beauty.notify.NotifyListActivity;
import com.privaria.beauty.submitManager.bo.PendingRequestVO;
import com.privaria.beauty.submitManager.bo.TablePending;
import com.privaria.beauty.utility.UrlInfo;

import java.util.List;

/**
 * The notices of NotifyListActivity. A tap opens a notice's text (and, the first time, marks it
 * read here and at the server); a long tap offers to delete it.
 */
public class NotifyListAdapter extends BaseAdapter {

	private final Context context;
	private List<Notice> noticeList;
	/**
	 * -1 means no row is open; only one row can be open at a time because getView compares each
	 * position with this one value.
	 */
	private int openPosition = -1;

	public NotifyListAdapter(Context context, List<Notice> noticeList) {
		this.context = context;
		this.noticeList = noticeList;
	}

	public List<Notice> getNoticeList() {
		return noticeList;
	}

	public void setNoticeList(List<Notice> noticeList) {
		this.noticeList = noticeList;
	}

	@Override
	public int getCount() {
		return noticeList.size();
	}

	@Override
	public Object getItem(int position) {
		return noticeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id, so ids shift when notices are removed or reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are, so every field and both listeners below are set
		// again on each call.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.notify_list_item, null);
		}
		final Notice notice = noticeList.get(position);
		((TextView) convertView.findViewById(R.id.tv_notify_title)).setText(notice.getNoticeTitle());
		((TextView) convertView.findViewById(R.id.tv_notify_time)).setText(notice.getCreateTime());
		((TextView) convertView.findViewById(R.id.tv_notify_creator)).setText(notice.getCreateUser());
		TextView content = (TextView) convertView.findViewById(R.id.tv_notify_content);
		content.setText(notice.getDetailNotice());
		// Example: with openPosition 2, row 2 shows its content and every other row hides it with
		// GONE, which takes no space.
		content.setVisibility(position == openPosition ? View.VISIBLE : View.GONE);
		// INVISIBLE hides the unread marker but keeps its space in the row.
		convertView.findViewById(R.id.iv_notify_unread).setVisibility(notice.getIsRead() == 1 ? View.INVISIBLE : View.VISIBLE);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the open row closes it, back to -1; tapping another row opens that one
				// instead, e.g. open 2, tap 5 gives 5.
				openPosition = openPosition == position ? -1 : position;
				// Only the first tap on an unread notice marks it, since markRead sets isRead to
				// 1.
				if (notice.getIsRead() != 1) {
					markRead(notice);
				}
				notifyDataSetChanged();
			}
		});
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Other contexts get no delete dialog, but returning true still consumes the long
				// tap.
				if (context instanceof NotifyListActivity) {
					((NotifyListActivity) context).showDeleteDialog(position, notice);
				}
				return true;
			}
		});
		return convertView;
	}

	private void markRead(Notice notice) {
		// The bean is changed first, so the redraw right after this call already hides the unread
		// marker.
		notice.setIsRead(1);
		new NoticeDB(context).updateNoticeReadStateById(notice.getNotifyId(), 1);
		PendingRequestVO vo = new PendingRequestVO();
		vo.setTitle("公告");
		vo.setContent(notice.getNoticeTitle());
		vo.setMethodType(12001);
		vo.setType(TablePending.TYPE_DATA);
		// The notice id is appended as the ids query parameter to the read-state URL.
		vo.setUrl(UrlInfo.getUrlIsReadNotify(context) + "?ids=" + notice.getNotifyId());
		new CoreHttpHelper().performJustSubmit(context, vo);
	}
}
