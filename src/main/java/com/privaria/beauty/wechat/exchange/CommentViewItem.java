/*
 * Builds the one-line view for a comment under a post: a horizontal LinearLayout holding one
 * TextView whose spannable text is the commenter's name, an optional reply-to name and the comment
 * body. The commenter's name is a ClickableSpan. Tapping it on someone else's comment stores that
 * comment on the owning WechatView, calls its keyboard listener and then its CommentSelectListener
 * with a "我 回复 " prompt. Tapping one's own name only shows a toast. setWechatView must be called
 * before any name is tapped, since the click handler reads that view's fields.
 */
package com.privaria.beauty.wechat.exchange;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.utility.SharedPreferencesUtil;
import com.privaria.beauty.wechat.bo.Comment;
import com.privaria.beauty.wechat.view.TextViewFixTouchConsume;

import gcg.org.debug.JLog;

public class CommentViewItem {

	private final String TAG = "CommentViewItem";
	/**
	 * 当前的父控件
	 */
	private WechatView wechatView;

	public WechatView getWechatView() {
		return wechatView;
	}

	public void setWechatView(WechatView wechatView) {
		this.wechatView = wechatView;
	}

	public ExchangeActivity getExchangeActivity() {
		return exchangeActivity;
	}

	public void setExchangeActivity(ExchangeActivity exchangeActivity) {
		this.exchangeActivity = exchangeActivity;
	}

	private ExchangeActivity exchangeActivity;

	public CommentViewItem(Context mContext) {
		context = mContext;
	}

	/**
	 * 获取评论的控件,顶级评论为楼层发起者给其他人评论，其他的回复均为本人自己回复
	 */
	public View getCommentView(Comment comment) {
		
		// The field is overwritten on every call, so after several views are built it holds only
		// the last comment; the click handlers use the parameter, which shadows it.
		this.comment = comment;
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		if (comment != null) {
			boolean isRootComment = false;
			TextView tv_name = new TextView(context);
			// 设置资源名
			final String userName = comment.getcUserName();
			final String replyToName = comment.getdUserName();
			String content = comment.getComment();
			SpannableStringBuilder ssb = new SpannableStringBuilder();
			String pathCode = comment.getPathCode();
			// A pathCode that splits on "-" into exactly three parts, such as "a-b-c", marks a
			// floor-level comment, shown as "name : " with no reply-to name even when dUserName
			// differs; two or four parts fall through to the name comparison below.
			if(!TextUtils.isEmpty(pathCode)){
				String[] pathParts = pathCode.split("-");
				if (pathParts.length == 3) { //为楼层回复，简单处理
					isRootComment = true;
				}
			
			}
			SpannableString nameText;
			if(isRootComment){
				nameText = new SpannableString(userName + " : ");
			}else if (!TextUtils.isEmpty(replyToName) && (!userName.equals(replyToName))) { //若回复用户信息不为自己，则显示是回复
				nameText = new SpannableString(userName + " 回复 ");
			} else {
				nameText = new SpannableString(userName + " : ");
			}

			// 点击用户名的事件监听
			nameText.setSpan(new ClickableSpan() {

				@Override
				public void onClick(View widget) {
					// Comparing the commenter id with the stored user id stops users from replying
					// to their own comment.
					if (comment != null
							&& comment.getcUserId() == SharedPreferencesUtil
									.getInstance(context).getUserId()) {

						Toast.makeText(context, "请选择其他人评论", Toast.LENGTH_SHORT)
								.show();
					} else {
						// bComment and isComment are set before the listeners run, so the
						// listeners, which receive wechatView, can read the selected comment.
						wechatView.bComment = comment;
						wechatView.isComment = true;
						wechatView.keyboardControllListener
								.keyboardControll(false, wechatView);
						wechatView.commentSelectListener.commentSelect("我 回复 "
								+ userName, wechatView);
					}
				}

				@SuppressLint("ResourceAsColor")
				@Override
				public void updateDrawState(TextPaint ds) {
					ds.setColor(context.getResources().getColor(R.color.wechat_chat_text));// 设置超链接文本颜色

					ds.setUnderlineText(false);// 不显示下划线
				}

			}, 0, userName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			// Only the name part, 0 to userName.length(), is clickable; the " 回复 " or " : " suffix is
			// not.
			ssb.append(nameText);
			// 设置回复资源名

			if (!TextUtils.isEmpty(replyToName) && (!replyToName.equals(userName)) && !isRootComment) {
				SpannableString replyToText = new SpannableString(replyToName);
				replyToText.setSpan(new ClickableSpan() {

					@Override
					public void onClick(View widget) {
						JLog.d(TAG, "-------------s2------------");
					}

					@SuppressLint("ResourceAsColor")
					@Override
					public void updateDrawState(TextPaint ds) {
						ds.setColor(context.getResources().getColor(R.color.wechat_chat_text));// 设置超链接文本颜色

						ds.setUnderlineText(false);// 不显示下划线
					}

				}, 0, replyToName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				ssb.append(replyToText);
			}
			// 设置评论内容
			if (!TextUtils.isEmpty(content)) {
				// A leading space separates the body from the name part; an empty or null body
				// adds nothing.
				SpannableString contentText = new SpannableString(" " + content);
				ssb.append(contentText);
			}
			tv_name.setText(ssb);
			// A movement method is what lets the ClickableSpans receive taps; this one comes from
			// TextViewFixTouchConsume.
			tv_name.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance_2());

			TextView tv_content = new TextView(context);
			tv_content.setText(content);

			ll.addView(tv_name);

		}

		// A null comment yields an empty layout rather than null.
		return ll;
	}

	private Context context;

	public Comment getComment() {
		return comment;
	}

	public void setComment(Comment comment) {
		this.comment = comment;
	}

	private Comment comment;

}
