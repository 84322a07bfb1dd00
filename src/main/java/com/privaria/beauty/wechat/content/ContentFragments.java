/*
 * Shows a dialog for composing a message and keeps its state when the view is rebuilt. The host
 * fills four view lists and four path lists through the setters, onCreateView lays the views into
 * ll_content_items, and the buttons hand control back to the host. Confirm sends the path lists,
 * not the views, so whoever fills the two kinds of list must keep them matched; voiceForResult
 * does this for one recording.
 */
package com.privaria.beauty.wechat.content;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.privaria.beauty.R;
import com.privaria.beauty.wechat.exchange.ExchangeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Writing a message with content (内容): its text, the photos, voice recordings, files and videos
 * put into it. 录音 opens the recording bar; @ picks a member; 确定 hands everything to the
 * ExchangeActivity (confrimMessage) to send.
 */
public class ContentFragments extends DialogFragment {

	/** What the host does for the content window. */
	public interface ContentFragmentSelectCheck {
		void setEditTextContent(EditText et);

		void toGroupUserActivity();
	}

	public List<ContentPhotoView> photoViewList = new ArrayList<ContentPhotoView>();
	public List<VoiceView> voiceViewList = new ArrayList<VoiceView>();
	public List<FileView> fileViewList = new ArrayList<FileView>();
	public List<VideoView> videoViewList = new ArrayList<VideoView>();
	private List<String> photoPathList = new ArrayList<String>();
	private List<String> voicePathList = new ArrayList<String>();
	private List<String> filePathList = new ArrayList<String>();
	private List<String> videoPathList = new ArrayList<String>();
	private String wechatMsg = "";
	private ExchangeActivity exchangeActivity;
	private ContentFragmentSelectCheck selectCheck;
	private EditText et_content_msg;
	private LinearLayout ll_content_items;

	/**
	 * The context must be an ExchangeActivity, or the cast throws ClassCastException; the voice
	 * and confirm buttons and voiceForResult all need this set first.
	 */
	public void setExchangeActivity(Context context) {
		this.exchangeActivity = (ExchangeActivity) context;
	}

	public void setContentFragmentSelectCheck(Context context) {
		this.selectCheck = (ContentFragmentSelectCheck) context;
	}

	/**
	 * Keeps the caller's list itself rather than a copy.
	 */
	public void setPhotoViewList(List<ContentPhotoView> list) {
		photoViewList = list;
	}

	public void setVoiceViewList(List<VoiceView> list) {
		voiceViewList = list;
	}

	public void setFileViewList(List<FileView> list) {
		fileViewList = list;
	}

	public void setVideoViewList(List<VideoView> list) {
		videoViewList = list;
	}

	public void setPhotoPathList(List<String> list) {
		photoPathList = list;
	}

	public void setVoicePathList(List<String> list) {
		voicePathList = list;
	}

	public void setFilePathList(List<String> list) {
		filePathList = list;
	}

	public void setVideoPathList(List<String> list) {
		videoPathList = list;
	}

	/**
	 * Before the view exists the text is only stored, and onCreateView puts it in the box;
	 * afterwards the box is updated at once.
	 */
	public void setWechatMsg(String wechatMsg) {
		this.wechatMsg = wechatMsg;
		if (et_content_msg != null) {
			et_content_msg.setText(wechatMsg);
		}
	}

	/** A recording made in the recording bar joins the message. */
	public void voiceForResult(String path) {
		// Path and view are added together so the sent path and the shown row stay matched;
		// without a layout yet, onCreateView shows the view later from voiceViewList.
		voicePathList.add(path);
		VoiceView voiceView = new VoiceView(exchangeActivity, path);
		voiceViewList.add(voiceView);
		if (ll_content_items != null) {
			ll_content_items.addView(voiceView.getView());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.wechat_content_fragment, container, false);
		et_content_msg = (EditText) v.findViewById(R.id.et_content_msg);
		ll_content_items = (LinearLayout) v.findViewById(R.id.ll_content_items);
		et_content_msg.setText(wechatMsg);
		// Views kept from an earlier showing are laid out again: photos first, then voice, files
		// and videos.
		for (ContentPhotoView view : photoViewList) {
			add(view.getView());
		}
		for (VoiceView view : voiceViewList) {
			add(view.getView());
		}
		for (FileView view : fileViewList) {
			add(view.getView());
		}
		for (VideoView view : videoViewList) {
			add(view.getView());
		}
		v.findViewById(R.id.btn_content_at).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (selectCheck != null) {
					selectCheck.setEditTextContent(et_content_msg);
					selectCheck.toGroupUserActivity();
				}
			}
		});
		v.findViewById(R.id.btn_content_voice).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Saves the typed text so that onCreateView can restore it if the view is built
				// again after recording.
				wechatMsg = et_content_msg.getText().toString();
				exchangeActivity.voice();
			}
		});
		v.findViewById(R.id.btn_content_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Sends the box's current text rather than wechatMsg, then closes the dialog.
				exchangeActivity.confrimMessage(photoPathList, voicePathList, filePathList, videoPathList,
						et_content_msg.getText().toString());
				dismiss();
			}
		});
		return v;
	}

	private void add(View view) {
		// A kept view can still belong to an earlier layout, and Android throws
		// IllegalStateException when a view that has a parent is added, so it is detached first.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		ll_content_items.addView(view);
	}
}
