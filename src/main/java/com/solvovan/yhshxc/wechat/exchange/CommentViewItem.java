/*
 * Builds the view for one comment line under a post: a horizontal layout with one TextView holding
 * the commenter's name, an optional replied-to name and the comment text. The commenter's name is
 * a clickable span. Tapping someone else's name marks the owning WechatView as replying to that
 * comment and calls its keyboard and comment-select listeners. setWechatView must therefore run
 * before a name can be tapped.
 */
package com.solvovan.yhshxc.wechat.exchange;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvovan.yhshxc.R;
import com.privaria.beauty.utility.PublicUtils;
import com.privaria.beauty.utility.SharedPreferencesUtil;
import com.solvovan.yhshxc.wechat.bo.Comment;
import com.solvovan.yhshxc.wechat.view.TextViewFixTouchConsume;

import gcg.org.debug.JLog;

public class CommentViewItem {

	private final String TAG = "CommentViewItem";
	
	private Context context;
	private WechatView wechatView;
	private ExchangeActivity exchangeActivity;
	
	private Comment comment;

	/**
	 * Only the context is set here; wechatView and exchangeActivity stay null until their setters
	 * run.
	 */
	public CommentViewItem(Context mContext) {
		super();
		this.context = mContext;
	}

	
	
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



	public View getCommentView(Comment comment)
	{
		
		// Kept so getComment returns the last comment rendered; a null comment gives an empty
		// layout.
		this.comment = comment;
		
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		if (comment != null) {
			TextView tv_name = new TextView(context);
			String cUserName = comment.getcUserName();
			String dUserName = comment.getdUserName();
			String commentText = comment.getComment();
			SpannableStringBuilder ssb = new SpannableStringBuilder();
			boolean isRootComment = false;
			//如果是根评论
			String pathCode = comment.getPathCode();
			// A pathCode that splits on "-" into exactly three parts, such as "1-2-3", marks a
			// root comment; an empty pathCode or any other count counts as a reply.
			if(!TextUtils.isEmpty(pathCode)){
				String[] pathArray = pathCode.split("-");
				if(pathArray.length ==3){
					isRootComment =true;
				}
			}
			SpannableString s1 = null;
			if(isRootComment){
				s1 = new SpannableString(cUserName + " : ");
			} else{
				// A reply uses the "name : " form when it has no target or targets its own author;
				// otherwise the commenter's name is followed by the bbs_replay string and the
				// target's name is appended after it.
				if(TextUtils.isEmpty(dUserName) || cUserName.equals(dUserName)){
					s1 = new SpannableString(cUserName + " : ");
				}else{
					s1 = new SpannableString(cUserName + PublicUtils.getResourceString(context, R.string.bbs_replay));
				}
			}
				
			
			/**
			 * 对发表评论的用户名称进行监听
			 */
			s1.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					// Tapping your own name only shows a toast. For anyone else the comment
					// becomes the WechatView's bComment and isComment is set, then
					// keyboardControll(false, ...) runs before commentSelect gets the
					// wechat_content46 text plus the name.
					if (comment !=null && comment.getcUserId() == SharedPreferencesUtil.getInstance(context).getUserId()) {
						Toast.makeText(context, R.string.wechat_content80, 0).show();
					} else{
						wechatView.bComment = comment;
						wechatView.isComment = true;
						wechatView.keyboardControllListener.keyboardControll(false,wechatView);
						wechatView.commentSelectListener.commentSelect(PublicUtils.getResourceString(context, R.string.wechat_content46) + cUserName,wechatView);
					}
				}
				
				@Override
				@SuppressLint("ResourceAsColor") public void updateDrawState(TextPaint ds) {
					ds.setColor(context.getResources().getColor(R.color.wechat_chat_text));
					ds.setUnderlineText(false);
				};
			}, 0, cUserName.length(), 33);
			// The span above covers only cUserName, so the " : " or reply text after it cannot be
			// tapped.
			ssb.append(s1);
			
			// Same condition that chose the reply form for s1, so the target's name always follows
			// the bbs_replay text.
			if(!TextUtils.isEmpty(dUserName)&&!dUserName.equals(cUserName) && !isRootComment){
				
				SpannableString s2 = new SpannableString(dUserName);
				/**
				 * 对被评论的用户名称进行监听
				 */
				s2.setSpan(new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						// Tapping the target's name only writes a log line; no reply is started.
						JLog.d(TAG,"-------------s2------------");
					}
					@Override
					@SuppressLint("ResourceAsColor") public void updateDrawState(TextPaint ds) {
						ds.setColor(context.getResources().getColor(R.color.wechat_chat_text));
						ds.setUnderlineText(false);
					};
				}, 0, dUserName.length(), 33);
				ssb.append(s2);
			}
			if(!TextUtils.isEmpty(commentText))
			{
				// The leading space separates the comment text from the name or " : " before it.
				SpannableString s3 = new SpannableString(" " + commentText);
				ssb.append(s3);
			}
			
			tv_name.setText(ssb);
			// ClickableSpans get taps only through a link movement method; this one comes from
			// TextViewFixTouchConsume.
			tv_name.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
			
			TextView tv_content = new TextView(context);
			tv_content.setText(commentText);
			
			layout.addView(tv_name);
		}
		return layout;
	}

	public Comment getComment() {
		return comment;
	}

	public void setComment(Comment comment) {
		this.comment = comment;
	}
}
