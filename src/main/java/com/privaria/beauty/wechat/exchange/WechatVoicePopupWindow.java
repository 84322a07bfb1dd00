/*
 * Adapts the recording popup for the chat screen, forwarding saved or abandoned recordings to the
 * ExchangeActivity it is built with. playRecod hides the speaking area and stores a file name.
 * init then switches the popup to play mode when that file exists in the recording folder.
 */
package com.privaria.beauty.wechat.exchange;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.privaria.beauty.R;
import com.privaria.beauty.comp.menu.RecordPopupWindow;
import com.privaria.beauty.utility.Constants;

import java.io.File;

/**
 * 微信聊天－－录音条
 *
 */
public class WechatVoicePopupWindow extends RecordPopupWindow {

    private ExchangeActivity exchangeActivity;
    private String fileName;

    public WechatVoicePopupWindow(Context context) {
        super(context);
        // The cast throws ClassCastException for any context that is not an ExchangeActivity.
        exchangeActivity = (ExchangeActivity) context;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * 播放历史语音片段
     * @param fileName
     */
	public void playRecod(String fileName) {
        ll_say.setVisibility(View.INVISIBLE);
        setFileName(fileName);
    }
	
	@Override
	public void save(String fileName) {
		// Dismisses only when showing; the saved file name reaches the activity either way.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
        exchangeActivity.saveVoice(fileName);
        pausePlay();
	}

	@Override
	public void back() {
		super.back();
        exchangeActivity.backVoice();
	}

	/**
     * 初始化数据
     */
    @Override
    public void init(){
            // With no file name, or no such file, the state set by the parent stays unchanged.
            if(!TextUtils.isEmpty(fileName)){
                audioFile = new File(Constants.RECORD_PATH + fileName);
                if(audioFile.exists()){
                    record_view.setBackgroundResource(R.drawable.record_play_btn);
                    record_time.setText("播放");
                    // 已有录音文件,切换为可播放状态
                    CURRENT_RECORD_STATE  = 2;
                }
            }
    }
}
