/*
 * Binds one Reply, with its attachments, photos, likes and comments, into an inflated row and
 * posts new comments on it. The host first wires the listeners and the activity, then calls
 * setExchangeWechat and setImageGridView, which both read the stored reply; submitComment needs
 * that reply too. The public bComment and isComment hold the target of the next comment: the 评论
 * button clears them, each CommentViewItem is handed this view, and submitComment reads them and
 * then clears them.
 */
package com.privaria.beauty.wechat.exchange;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.privaria.beauty.R;
import com.privaria.beauty.http.GcgHttpClient;
import com.privaria.beauty.http.HttpResponseListener;
import com.privaria.beauty.utility.Constants;
import com.privaria.beauty.utility.DateUtil;
import com.privaria.beauty.utility.PublicUtils;
import com.privaria.beauty.utility.SharedPreferencesUtil;
import com.privaria.beauty.utility.UrlInfo;
import com.privaria.beauty.wechat.Util.WechatUtil;
import com.privaria.beauty.wechat.bo.Comment;
import com.privaria.beauty.wechat.bo.Reply;
import com.privaria.beauty.wechat.bo.Topic;
import com.privaria.beauty.wechat.bo.WechatAttachment;
import com.privaria.beauty.wechat.bo.Zan;
import com.privaria.beauty.wechat.db.CommentDB;

import org.json.JSONObject;

import java.io.File;
import java.text.ParseException;
import java.util.Iterator;
import java.util.List;

/**
 * One reply (回帖) of a topic as ExchangeAdapter shows it: who wrote it and when, its text, photos
 * and attachments, who liked it (赞) and its comments. Tapping 评论 comments on the reply; tapping
 * a commenter's name (CommentViewItem) answers him; submitComment sends the comment.
 */
public class WechatView {

	private final Context context;
	private final View view;
	private TextView tv_wechat_name;
	private TextView tv_wechat_time;
	private TextView tv_wechat_content;
	private LinearLayout ll_wechat_photo;
	private LinearLayout ll_wechat_attachment;
	private TextView tv_wechat_zan;
	private LinearLayout ll_wechat_comment;
	/**
	 * Set by setExchangeView and passed to every CommentViewItem this view creates.
	 */
	private ExchangeActivity exchangeActivity;
	private Topic topic;
	private Reply reply;

	/** The comment being answered; null answers the reply itself. */
	public Comment bComment;
	/** true while bComment is the target of the next comment */
	public boolean isComment;
	public KeyboardControllListener keyboardControllListener;
	public CommentSelectListener commentSelectListener;

	public WechatView(Context context) {
		this.context = context;
		view = LayoutInflater.from(context).inflate(R.layout.wechat_view_item, null);
		tv_wechat_name = (TextView) view.findViewById(R.id.tv_wechat_name);
		tv_wechat_time = (TextView) view.findViewById(R.id.tv_wechat_time);
		tv_wechat_content = (TextView) view.findViewById(R.id.tv_wechat_content);
		ll_wechat_photo = (LinearLayout) view.findViewById(R.id.ll_wechat_photo);
		ll_wechat_attachment = (LinearLayout) view.findViewById(R.id.ll_wechat_attachment);
		tv_wechat_zan = (TextView) view.findViewById(R.id.tv_wechat_zan);
		ll_wechat_comment = (LinearLayout) view.findViewById(R.id.ll_wechat_comment);
		// Points the next comment at the reply itself; clearing the target first keeps a comment
		// chosen earlier from being answered by mistake.
		view.findViewById(R.id.btn_wechat_comment).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bComment = null;
				isComment = false;
				if (keyboardControllListener != null) {
					keyboardControllListener.keyboardControll(false, WechatView.this);
				}
				if (commentSelectListener != null) {
					// The prompt names the reply's author: '我 评论 ' followed by that name.
					commentSelectListener.commentSelect("我 评论 " + reply.getReplyName(), WechatView.this);
				}
			}
		});
	}

	public View getView() {
		return view;
	}

	public void setExchangeView(Context context) {
		// The context must be an ExchangeActivity; any other context throws ClassCastException
		// here.
		this.exchangeActivity = (ExchangeActivity) context;
	}

	public void setRepliesAuth(Topic topic) {
		this.topic = topic;
	}

	public void setKeyboardControllListener(KeyboardControllListener keyboardControllListener) {
		this.keyboardControllListener = keyboardControllListener;
	}

	public void setCommentSelectListener(CommentSelectListener commentSelectListener) {
		this.commentSelectListener = commentSelectListener;
	}

	/** Shows the reply with its comments and likes; a date not in "yyyy-MM-dd HH:mm" throws. */
	public void setExchangeWechat(Reply reply, List<Comment> comments, List<Zan> zans) throws ParseException {
		// Stored because setImageGridView and submitComment both read it later.
		this.reply = reply;
		tv_wechat_name.setText(reply.getReplyName());
		String date = reply.getDate();
		if (TextUtils.isEmpty(date)) {
			tv_wechat_time.setText("");
		} else {
			// Drops the year: the date is parsed with yyyy-MM-dd HH:mm and shown as MM-dd HH:mm; a
			// date in any other form throws ParseException out of this method.
			tv_wechat_time.setText(new java.text.SimpleDateFormat("MM-dd HH:mm", java.util.Locale.CHINA)
					.format(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.CHINA).parse(date)));
		}
		tv_wechat_content.setText(reply.getContent());
		tv_wechat_content.setVisibility(TextUtils.isEmpty(reply.getContent()) ? View.GONE : View.VISIBLE);
		// Each container is cleared before it is filled, so binding the same view again does not
		// add its items twice.
		ll_wechat_attachment.removeAllViews();
		if (!TextUtils.isEmpty(reply.getAttachment())) {
			try {
				// The attachment text is a JSON object: each key becomes a name, and its string
				// value becomes the second field of a WechatAttachment. A bad value stops the loop
				// but keeps the items already added.
				JSONObject attachment = new JSONObject(reply.getAttachment());
				for (Iterator<String> it = attachment.keys(); it.hasNext();) {
					String name = it.next();
					WechatAttachmentView attachmentView = new WechatAttachmentView(context);
					attachmentView.setData(new WechatAttachment(name, attachment.getString(name)));
					ll_wechat_attachment.addView(attachmentView.getView());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		StringBuilder names = new StringBuilder();
		// Likers are joined with '、', so three likers give 'A、B、C'; no likers, or a null list,
		// leaves the text empty and the line hidden.
		for (int i = 0; zans != null && i < zans.size(); i++) {
			names.append(i == 0 ? "" : "、").append(zans.get(i).getUserName());
		}
		tv_wechat_zan.setText(names);
		tv_wechat_zan.setVisibility(names.length() == 0 ? View.GONE : View.VISIBLE);
		ll_wechat_comment.removeAllViews();
		for (int i = 0; comments != null && i < comments.size(); i++) {
			addComment(comments.get(i));
		}
	}

	/** One picture a photo name of the reply, read from the wechat folder where it is held there. */
	public void setImageGridView() {
		ll_wechat_photo.removeAllViews();
		if (reply == null || TextUtils.isEmpty(reply.getPhoto())) {
			ll_wechat_photo.setVisibility(View.GONE);
			return;
		}
		ll_wechat_photo.setVisibility(View.VISIBLE);
		// 72 dp converted to pixels: on a screen with density 2.0, each picture is 144 px square.
		int size = (int) (72 * context.getResources().getDisplayMetrics().density);
		// photo holds comma-separated file names, each giving one picture; a missing file, or one
		// that cannot be decoded, shows wechat_photo_default instead.
		for (String name : reply.getPhoto().split(",")) {
			ImageView iv = new ImageView(context);
			iv.setLayoutParams(new LinearLayout.LayoutParams(size, size));
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			File file = new File(Constants.WECHAT_PATH + name);
			Bitmap bitmap = file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
			if (bitmap != null) {
				iv.setImageBitmap(bitmap);
			} else {
				iv.setImageResource(R.drawable.wechat_photo_default);
			}
			ll_wechat_photo.addView(iv);
		}
	}

	private void addComment(Comment comment) {
		// Each comment row is given this view and the activity.
		CommentViewItem item = new CommentViewItem(context);
		item.setWechatView(this);
		item.setExchangeActivity(exchangeActivity);
		ll_wechat_comment.addView(item.getCommentView(comment));
	}

	/**
	 * Sends a comment on the reply (or, while isComment, an answer to bComment's author). Once the
	 * server gives it its id and path it is stored and shown.
	 */
	public void submitComment(String text) {
		final Comment comment = new Comment();
		// Needs the reply set by setExchangeWechat first; with a null reply this line throws.
		comment.setTopicId(reply.getTopicId());
		comment.setReplyId(reply.getReplyId());
		comment.setcUserId(SharedPreferencesUtil.getInstance(context).getUserId());
		comment.setcUserName(SharedPreferencesUtil.getInstance(context).getUserName());
		// upMsgKey is the key of the message being answered: the reply's key, or the chosen
		// comment's key when a comment is the target.
		String upMsgKey = reply.getMsgKey();
		// The flag and the comment must both be set for the answer to go to that comment's author;
		// otherwise the reply's author is addressed.
		if (isComment && bComment != null) {
			comment.setdUserId(bComment.getcUserId());
			comment.setdUserName(bComment.getcUserName());
			upMsgKey = bComment.getMsgKey();
		} else {
			comment.setdUserId(reply.getUserId());
			comment.setdUserName(reply.getReplyName());
		}
		comment.setComment(text);
		comment.setDate(DateUtil.getCurDateTime());
		// The comment gets its own key before it is sent; the key goes with upMsgKey to the JSON
		// builder.
		comment.setMsgKey(PublicUtils.chatMsgKey(context));
		RequestParams params = new RequestParams();
		try {
			params.put("data", new WechatUtil(context).submitCommentJson(reply, comment.getMsgKey(), upMsgKey, comment));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The target is cleared before the request, so the next comment goes to the reply unless a
		// comment is chosen again; this comment already holds its addressee.
		bComment = null;
		isComment = false;
		GcgHttpClient.getInstance(context).post(UrlInfo.doWebRepliesInfo(context), params, new HttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject obj = new JSONObject(content);
					// A resultcode other than '0000', or a missing field, lands in the catch and
					// shows 评论失败; the comment is then neither stored nor shown.
					if (!"0000".equals(obj.getString("resultcode"))) {
						throw new Exception();
					}
					// Only now, with the server's repliesId and pathCode, is the comment saved as
					// sent and added to the list.
					comment.setCommentId(obj.getInt("repliesId"));
					comment.setPathCode(obj.getString("pathCode"));
					comment.setIsSend(1);
					new CommentDB(context).insert(comment);
					addComment(comment);
				} catch (Exception e) {
					Toast.makeText(context, "评论失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// A failed request stores nothing and adds nothing to the list.
				Toast.makeText(context, "评论失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
