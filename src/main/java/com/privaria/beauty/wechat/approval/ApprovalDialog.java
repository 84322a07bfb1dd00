package com.privaria.beauty.wechat.approval;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;

import com.privaria.beauty.wechat.bo.Comment;

/**
 * 审批 of a reply. Its host (ExchangeActivity) picks the approver and fills the approval comment
 * through ApprovalGetUser.
 */
public class ApprovalDialog extends Dialog {

	/** What the host does for an approval: pick the approver and put him into the comment. */
	public interface ApprovalGetUser {
		void startGroupUserActivity(int replyId);

		void setResultUserId(Comment comment);

		void setResultUserName(Comment comment);

		void setResultShowName(EditText et);
	}

	public ApprovalDialog(Context context) {
		super(context);
	}
}
