/*
 * Builds a comment input bar that offers either a hold-to-record voice button or a text row, plus
 * a paged emoji grid, and hands every finished message to an OnCommentSendListener. Only the
 * single-argument constructor inflates the layout, looks up the child views and fills the emoji
 * pages. One InputClickListener class handles the mode buttons, the send button, the edit box and
 * the press button, and keeps its state in this view's fields. voiceMode and expressionShown
 * record which rows are showing. targetId, replyName and the three tag strings go along with every
 * send. A listener must be set before the user can send or release the record button, because both
 * paths call it directly.
 */
package com.privaria.beauty.zuimei.view;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.AudioRecorder;
import com.privaria.beauty.zuimei.BestGirlApp;
import com.privaria.beauty.zuimei.ScrollLayout;
import com.privaria.beauty.zuimei.model.bean.EmojiItem;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 内容编辑控件
 */
public class EditInputView extends LinearLayout {
    
    /**
     * Row holding the edit box and send button; it starts hidden and is shown whenever text or
     * emoji input is chosen.
     */
    private LinearLayout inputLayout;
    private ImageButton textButton;
    private ImageView expressionButton;
    private Button pressButton;
    Button sendButton, unavailableButton;
    EditText inputEdit;
    private ScrollLayout emojiScroll;
    
    /**
     * Holds the emoji pages; its visibility is kept in step with expressionShown.
     */
    RelativeLayout scrollContainer;
    
    boolean expressionShown;
    
    /**
     * Passed as the userId and userName arguments of every onSend call, for both text and audio
     * messages.
     */
    int targetId;
    String replyName;
    
    /**
     * Only reset from 1 back to 0 when a text message is sent.
     */
    private int sendMode = 0; 
    
    /**
     * True while the text row is visible and the press button is hidden; false shows the
     * press-to-talk button. It starts false, matching the layout's hidden text row.
     */
    private boolean voiceMode = false;
    
    boolean pending;
    
    private OnCommentSendListener commentSendListener;
    
    /**
     * 录音管理
     */
    private AudioRecorder recorder;
    /**
     * 录音提示窗
     */
    private Dialog recordDialog;
    /**
     * 录音提示控件
     */
    private LinearLayout voiceLayout;
    
    /**
     * Holds one indicator image per emoji page, added in page order by buildEmojiPages.
     */
    private LinearLayout pageIndicator;
    
    private String[] emojiNames;
    
    /**
     * Index of the highlighted page indicator; it starts at the first page.
     */
    private int pageIndex;
    
    /**
     * EmojiItem entries in page order, 21 per page with a delete entry in each page's last slot.
     */
    private List emojiItems;
    
    Context context;
    
    /**
     * Only calls super; it does not inflate the layout, create the recorder or find any child
     * views.
     */
    public EditInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditInputView(Context context) {
        super(context);
        this.context = context;
        recorder = new AudioRecorder();
        // Inflating with this view as root attaches the layout's children to it, so findViewById
        // works on both this and the returned view.
        View view = ((LayoutInflater)this.context.getSystemService("layout_inflater")).inflate(R.layout.edit_input_layout, this);
        bottomLayout = ((RelativeLayout)view.findViewById(R.id.find_bottom));
        bottomLayout.setVisibility(View.GONE);
        bottomLayout.setOnTouchListener(new BottomTouchListener(this));
        findBottomLayout = ((LinearLayout)findViewById(R.id.findbottomLayout));
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)findBottomLayout.getLayoutParams();
        // The emoji panel's height comes from the app-wide tabBarHeight value, not from the
        // layout file.
        lp.height = BestGirlApp.getInstance().tabBarHeight;
        Log.v("EditInputView", "wmh lp.height = " + lp.height + " lp.width" + lp.width);
        findBottomLayout.setLayoutParams(lp);
        voiceLayout = ((LinearLayout)view.findViewById(R.id.layoutVoice));
        textButton = (ImageButton)view.findViewById(R.id.find_text_btn);
        textButton.setOnClickListener(new InputClickListener());
        expressionButton = (ImageButton)findViewById(R.id.find_expression_text_btn);
        expressionButton.setOnClickListener(new InputClickListener());
        pressButton = (Button)view.findViewById(R.id.find_press_btn);
        // The press button gets both listeners: a long press starts recording, and onTouch stops
        // it on release or cancel.
        pressButton.setOnLongClickListener(new InputClickListener());
        pressButton.setOnTouchListener(new InputClickListener());
        sendButton = (Button)view.findViewById(R.id.find_upcomment_send);
        sendButton.setOnClickListener(new InputClickListener());
        unavailableButton = (Button)view.findViewById(R.id.find_unavailable);
        inputEdit = ((EditText)view.findViewById(R.id.find_upcomment_edittext));
        inputEdit.requestFocus();
        inputEdit.setOnClickListener(new InputClickListener());
        // textWatcher is a field initializer, so it is already set here: field initializers run
        // before the constructor body.
        inputEdit.addTextChangedListener(textWatcher);
        inputEdit.setOnFocusChangeListener(new FocusChangeListener(this));
        inputLayout = ((LinearLayout)view.findViewById(R.id.find_upcomment_text));
        inputLayout.setVisibility(View.GONE);
        expressionShown = false;
        scrollContainer = ((RelativeLayout)view.findViewById(R.id.rScrollLayout));
        emojiScroll = ((ScrollLayout)view.findViewById(R.id.ScrollLayoutTest));
        pageIndicator = ((LinearLayout)view.findViewById(R.id.imageLayot));
        // Needs emojiScroll and pageIndicator looked up first, since it adds one grid and one
        // indicator per page to them.
        buildEmojiPages();
        // The first indicator always exists, because buildEmojiPages always appends a final delete
        // entry and so makes at least one page.
        pageIndex = 0;
        ((ImageView)pageIndicator.getChildAt(pageIndex)).setBackgroundResource(R.drawable.qita_biaoqing_04);
    }
    
    /**
     * 消息文本内容发送监听接口
     */
    public static interface OnCommentSendListener {
        /**
         * 点击发送或录音结束时调用,无录音时audioFile与audioLen为null
         * @param userId
         * @param audioFile
         * @param textValue
         */
        public void onSend(int userId, String userName,String textValue, String audioFile, String audioLen, String tagOne, String tagTwo, String tagThree);
    }
    
    /**
     * 删除输入中的非法字符
     * @param input
     * @return
     */
    public static String removeInvalidChars(String input) {
        // First pass only checks for an invalid char. Null, empty or fully valid input is returned
        // as the same reference, with no copy made.
        boolean hasInvalidChar = false;
        if((input == null) || (input.equals(""))) {
            hasInvalidChar = false;
        }else {
            int length = input.length(); 
            for(int j = 0; j < length; j++) {
                if(isInvalidChar(input.charAt(j))) {
                    hasInvalidChar = true;
                    break;
                }
            }
        }
        if(hasInvalidChar) {
            int length = input.length();
            StringBuilder stringbuilder = null;
            for(int i = 0; i < length; i++ ) {
                char c = input.charAt(i);
                if(!isInvalidChar(c)) {
                    if(stringbuilder == null) {
                        stringbuilder = new StringBuilder(input.length());
                    }
                    stringbuilder.append(c);
                }
            }
            // A null builder means every char was invalid, so the result is the empty string.
            if(stringbuilder == null) {
                input = "";
            }else if(stringbuilder.length() != length) {
                input = stringbuilder.toString();
            }
        }
        return input;
    }
    
    /**
     * 构建表情页
     */
    private void buildEmojiPages() {
        // Finds drawables by reflecting over R.drawable fields whose names start with "biaoqing_".
        // It pairs each one with emojiNames[i] in the order getDeclaredFields returns them.
        emojiNames = this.getResources().getStringArray(R.array.imageStr_array);
        emojiItems = new ArrayList<EmojiItem>();
        int i = 0;
        Field[] fields = R.drawable.class.getDeclaredFields();//获取R中的所有字段
        for(Field field : fields) {
            if(field.getName().startsWith("biaoqing_")) {//判断是否是"biaoqing_XXX"
                // When size is 20, 41, 62 and so on, a delete entry goes in first, so each 21-slot
                // page holds 20 emoji and a delete entry last. With 45 emoji, deletes land at 20
                // and 41, the emoji fill up to index 46, and the final delete makes 48 items, so
                // ceil(48/21) gives 3 pages.
                if((emojiItems.size() + 1) % 21 == 0) { //判断是否是每页的最后1个,删除按钮
                    EmojiItem item = new EmojiItem();
                    item.setResId(R.drawable.qita_biaoqing_01);
                    item.setFaceName("itemCanel");
                    item.setDeleteItem(true);
                    emojiItems.add(item);
                }
                ApplicationInfo info = context.getApplicationInfo();
                int resId = this.getResources().getIdentifier(field.getName(), "drawable", info.packageName);
                EmojiItem emojiItem = new EmojiItem();
                emojiItem.setResId(resId);
                emojiItem.setFaceName(emojiNames[i].toString());
                emojiItem.setDeleteItem(false);
                emojiItems.add(emojiItem);
                i++;
            }
        }
        // Closing delete entry for the last page, added even when that page is full or there are
        // no emoji.
        EmojiItem item = new EmojiItem();
        item.setResId(R.drawable.qita_biaoqing_01);
        item.setFaceName("itemCanel");
        item.setDeleteItem(true);
        emojiItems.add(item);
        int pageCount = (int)Math.ceil(emojiItems.size() / 21.0);
        Log.e("EditInputView", "size:" + emojiItems.size() + " page:" + pageCount);
        for(i = 0; i < pageCount; i++) {
            GridView gridView = new GridView(context);
            // Each adapter receives the whole list along with its own page index.
            EmojiPageAdapter emojiAdapter = new EmojiPageAdapter(context, emojiItems, i); 
            gridView.setAdapter(emojiAdapter);
            // Seven columns make a full page of 21 items three rows deep.
            gridView.setNumColumns(7);
            gridView.setHorizontalSpacing(10);
            gridView.setVerticalSpacing(10);
            gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            gridView.setOnItemClickListener(itemClickListener);
            emojiScroll.addView(gridView);
            ImageView imageview = new ImageView(context);
            imageview.setBackgroundResource(R.drawable.qita_biaoqing_03);
            LayoutParams imgLayoutParam = new LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            imgLayoutParam.setMargins(10, 0, 10, 0);
            imageview.setLayoutParams(imgLayoutParam);
            imageview.setEnabled(true);
            imageview.setTag(Integer.valueOf(gridView.getId()));
            pageIndicator.addView(imageview);
        }
    }
    
    private static boolean isInvalidChar(char c) {
        return (c != '\0') && (c != '\t') && (c != '\n') && (c != '\r') && ((c < ' ') || (c > '\uD7FF')) && ((c < 57344) || (c > 65533)) && ((c < 65536) || (c > 1114111));
    }
    
    /**
     * Sorts clicks by view id, and long presses and touches by view identity.
     */
    final class InputClickListener implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
            // Always closes the emoji panel, then toggles voiceMode. Entering text mode focuses
            // the edit box and shows the keyboard; leaving it hides the keyboard and brings back
            // the press button.
            case R.id.find_text_btn: //切换输入框
                expressionShown = false;
                scrollContainer.setVisibility(View.GONE);
                if (!voiceMode) {
                    voiceMode = true;
                    pressButton.setVisibility(View.GONE);
                    inputLayout.setVisibility(View.VISIBLE);
                    inputEdit.setFocusable(true);
                    inputEdit.setFocusableInTouchMode(true);
                    inputEdit.requestFocus();
                    ((InputMethodManager) inputEdit.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE)).showSoftInput(inputEdit, 0);
                    textButton.setBackgroundResource(R.drawable.sk2voice);
                } else {
                    voiceMode = false;
                    inputLayout.setVisibility(View.GONE);
                    textButton.setBackgroundResource(R.drawable.sk2text);
                    pressButton.setVisibility(View.VISIBLE);
                    inputEdit.clearFocus();
                    ((InputMethodManager) context.getSystemService(
                            Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                            inputEdit.getWindowToken(), 0);
                }
                break;
            // Always shows the text row and hides the keyboard, then toggles the emoji panel.
            // Opening the panel also moves to text mode, so closing it leaves the text row up.
            case R.id.find_expression_text_btn: //切换表情
                pressButton.setVisibility(View.GONE);
                inputLayout.setVisibility(View.VISIBLE);
                inputEdit.clearFocus();
                ((InputMethodManager) context.getSystemService(
                        Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                        inputEdit.getWindowToken(), 0);
                if (!expressionShown) {
                    expressionShown = true;
                    scrollContainer.setVisibility(View.VISIBLE);
                    if (!voiceMode) {
                        voiceMode = true;
                        textButton.setBackgroundResource(R.drawable.sk2voice);
                    } 
                } else if (expressionShown) {
                    expressionShown = false;
                    scrollContainer.setVisibility(View.GONE);
                }
                break;
            // Sends the edit text with null audio file and length, then clears the box so the next
            // message starts empty.
            case R.id.find_upcomment_send: //发送评论(控件)
                bottomLayout.setVisibility(View.GONE);
                if (sendMode == 1) {
                    sendMode = 0;
                }
                commentSendListener.onSend(targetId, replyName, inputEdit.getText().toString(), null, null, tagOne, tagTwo, tagThree);
                inputEdit.setText("");
                bottomLayout.setVisibility(View.GONE);
                break;
            // Tapping the edit box closes an open emoji panel.
            case R.id.find_upcomment_edittext:
                Log.i("", "lalaalla1");
                if (expressionShown) {
                    expressionShown = false;
                    scrollContainer.setVisibility(View.GONE);
                    Log.i("", "lalaalla2222");
                }
                break;
            }
        }

        @Override
        public boolean onLongClick(View view) {
            // Starts a ".mp3" recording and shows the voice prompt. The new recordDialog also acts
            // as the flag that onTouch checks on release.
            if (view == pressButton) {    //录音
                recorder.startRecording(".mp3", context);
                recordDialog = new Dialog(context, R.style.share_dialog2);
                voiceLayout.setVisibility(View.VISIBLE);
                
            }
            // Returning true consumes the long press.
            return true;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // Recording is stopped on every release. A short tap never created recordDialog,
                // so it sends nothing.
                if (view == pressButton) {    //录音
                    recorder.stopRecording();
                    if (recordDialog != null) {
                        recordDialog.dismiss();
                        recordDialog = null;
                        voiceLayout.setVisibility(View.GONE);
                        // A recorded length of zero or less shows the failure toast rather than
                        // sending.
                        if (AudioRecorder.getRecordLength() > 0) {
                            Log.e("EditInputView", "音频-文字---------" + inputEdit.getText().toString());
                            Log.e("EditInputView", "音频-文件---------" + "/sdcard/Recording/" + AudioRecorder.recordFile.getName());
                            Log.e("EditInputView", "音频-长度---------" + AudioRecorder.recordLength);
                            // Sends the current edit text together with the recording's path and
                            // its length, given as a decimal string.
                            commentSendListener.onSend(targetId, replyName, inputEdit.getText().toString(), "/sdcard/Recording/" + AudioRecorder.recordFile.getName(), "" + AudioRecorder.recordLength, tagOne, tagTwo, tagThree);
                        } else {
                            Toast.makeText(context, getResources().getString(R.string.bestgirl_record_fail), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            // A cancelled gesture stops and hides the recording without sending anything.
            case MotionEvent.ACTION_CANCEL:
                if (view == pressButton) {    //录音
                    recorder.stopRecording();
                    if (recordDialog != null) {
                        recordDialog.dismiss();
                        recordDialog = null;
                        voiceLayout.setVisibility(View.GONE);
                    }
                }
                break;
            }
            // Returning false lets the button's own touch handling go on, which is what detects
            // the long press.
            return false;
        }
        
    }
    
    /**
     * 设置内容发送监听接口
     * @param sendListener
     */
    public final void setCommentSendListener(OnCommentSendListener sendListener) {
        commentSendListener = sendListener;
    }
    
    public Handler handler = new EditHandler(this);
    
    private TextWatcher textWatcher = new InputTextWatcher(this);
    
    RelativeLayout bottomLayout;
    private LinearLayout findBottomLayout;
    
    /**
     * Sent as the last three onSend arguments and empty unless changed.
     */
    String tagOne = "";
    String tagTwo = "";
    String tagThree = "";
    
    
    /**
     * Also a field initializer, so it is set before the constructor body calls buildEmojiPages,
     * which attaches it to each grid.
     */
    private AdapterView.OnItemClickListener itemClickListener = new EmojiItemClickListener(this);
}
