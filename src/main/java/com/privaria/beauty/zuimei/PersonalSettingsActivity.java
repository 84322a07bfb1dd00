/*
 * Lets the signed-in user edit their profile: nickname, phone, gender, birthday and head photo.
 * initView binds the views and initData fills them from the app's PointsInfo and registers the
 * click handlers. Tapping the birthday opens a bottom popup with year, month and day wheels, which
 * buildDatePickerView builds and releaseViewResources shows. Changing the year or month wheel
 * rebuilds the day range through updateDayWheel. For the head photo, a dialog starts the camera
 * (request 1) or the gallery (request 0); onActivityResult passes either result to cropImage
 * (request 2), and the cropped bitmap is shown and saved. The OK button checks the nickname and
 * phone, shows a progress dialog and starts UploadPersonalInfoTask.
 */
package com.privaria.beauty.zuimei;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.api.model.PointsInfo;
import com.privaria.beauty.zuimei.coolcamera.AbstractBaseActivity;
import com.privaria.beauty.zuimei.coolcamera.MainTabHostActivity;
import com.privaria.beauty.zuimei.datewidget.WheelView;
import com.privaria.beauty.zuimei.datewidget.NumericAdapter;
import com.privaria.beauty.zuimei.datewidget.OnWheelChangedListener;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class PersonalSettingsActivity extends AbstractBaseActivity implements
        OnClickListener {
    
    /**
     * Today's year, 1-based month and day. buildDatePickerView refreshes them each time it builds
     * the picker, and the month wheel and updateDayWheel use them to stop the selectable range at
     * today.
     */
    int currentMonth ;
    int currentYear ;
    private int currentDay ;
    
    /**
     * Form views, bound in initView and filled from the user's profile in initData.
     */
    EditText nicknameEdit;
    TextView birthdayText;
    EditText phoneEdit;
    ImageView headPhotoView;
    RadioButton femaleRadio;
    RadioButton maleRadio;
    private RadioGroup genderGroup;
    private Button okButton;
    
    private String[] dialogItems;
    /**
     * Profile values loaded in initData. Afterwards gender follows the radio group as "woman" or
     * "man".
     */
    String headPhotoUrl;
    private int loginWay;
    String nickname;
    String gender;
    String birthday;
    private String phone;
    /**
     * Progress dialog shown while UploadPersonalInfoTask runs; a new one is created on every OK
     * click.
     */
    Dialog progressDialog;
    
    /**
     * Destination of the cropped head photo, formed by appending "/faceImage.jpg" to
     * NetworkUtil.imageDir.
     */
    static final String faceImagePath = NetworkUtil.imageDir + "/faceImage.jpg";
    
    /**
     * Both are set (to true and 1) once a crop result arrives, and nothing in this class resets
     * them.
     */
    boolean headPhotoChanged = false;
    int photoStatus = 0;
    
    /** 时间设置 */
    
    
    private int birthYear;
    /**
     * Birthday parts parsed from birthdayText in buildDatePickerView to position the wheels.
     * birthMonth and birthDay are 1-based.
     */
    private int birthMonth;

    private int birthDay;

    
    /** 当前的日期 */
    Calendar calendar = Calendar.getInstance();
    
    /**
     * Dimming layer under the date popup. It becomes visible when the popup opens, and the popup's
     * dismiss listener hides it again.
     */
    RelativeLayout menuBackground;
    PopupWindow datePopup;
   
    /**
     * Wheel item indexes are offsets: year item 0 is 1920, and month and day item 0 are 1.
     */
    WheelView yearWheel;
    WheelView monthWheel ;
    WheelView dayWheel ;
    String yearLabel ;
    String monthLabel ;
    String dayLabel ;
    
    private static boolean dataChanged = false;
    
    
    /** 监听日期改变 */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
    
        // Copies the picked date into the shared calendar field, whose MONTH is 0-based like the
        // month argument, then reformats birthdayText from it.
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // 更新日期
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);
    
            updateBirthdayText();
        }
    };
    
    /** 在TextView上显示日期 */
    private void updateBirthdayText() {
        // Writes yyyy-MM-dd, the layout that buildDatePickerView later slices at fixed substring
        // positions.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        birthdayText.setText(format.format(calendar.getTime()));
    }
    
    /**
     * 根据年月判断月份的天数
     * 
     * @param year
     *            年
     * @param month
     *            月份
     */
    final void updateDayWheel(int year, int month) {
        // 当前年闰年还是平年
        boolean bLeapYear = (year % 4 == 0);
        // The default of 30 covers April, June, September and November. The switch raises it to 31
        // for the long months and sets February to 29 when the year is divisible by 4 or to 28
        // otherwise, e.g. year 1988 with month 2 gives 29.
        int maxDay = 30;// 每月最大天数
        switch (month) {
        case 2:
            if (bLeapYear) {
                maxDay = 29;
            } else {
                maxDay = 28;
            }
            break;
        case 1:
        case 3:
        case 5:
        case 7:
        case 8:
        case 10:
        case 12:
            maxDay = 31;
            break;
        default:
            break;
        }
        // The cap below reads the wheel positions, not the arguments. When the wheels sit on the
        // current year, at or after the current month, and the month has at least currentDay days,
        // the range ends at today and today is selected. For example, with currentDay 15 the day
        // wheel offers 01 to 15.
        int nowYear = 1920 + yearWheel.getCurrentItem();
        int nowMonth = 1 + monthWheel.getCurrentItem();
        if (nowYear == currentYear) {
            if (nowMonth >= currentMonth) {
                if (maxDay >= currentDay){
                	maxDay = currentDay;
                	dayWheel.setCurrentItem(currentDay-1);
                }
            }
        }
        // The adapter is replaced on every call, so each year or month change rebuilds the day
        // list with two-digit labels.
        dayWheel.setAdapter(new NumericAdapter(1, maxDay, "%02d"));
    }
    
    //截取图片
    private void cropImage(Uri uri) {
        // Asks a crop activity for a square 250 by 250 image returned inline (return-data).
        // Request code 2 in onActivityResult then reads the bitmap from the result extras rather
        // than from a file.
        Log.v("PersonalSettingsActivity", "wmh uri is " + uri);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);

        intent.putExtra("return-data", true);
        startActivityForResult(intent, 2);
    }
    
    /**
     * Wraps the picker view in a full-width popup shown at the bottom of the window through
     * titleRightLayout, slides it in and shows the dimming layer. The dismiss listener hides that
     * layer however the popup closes: OK, cancel or an outside touch.
     */
    private void releaseViewResources(View datepickerView) {
        datePopup = new PopupWindow(datepickerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        datePopup.setAnimationStyle(R.style.AnimationPopup);

        datePopup.setFocusable(true);
        datePopup.setBackgroundDrawable(new BitmapDrawable());

        datePopup.showAtLocation(titleRightLayout, Gravity.BOTTOM, 0, 0);
        datePopup.setOutsideTouchable(true);
        
        datepickerView.startAnimation(AnimationUtils.loadAnimation(this,
                R.anim.slide_in_from_bottom));
        
        menuBackground.setVisibility(View.VISIBLE);
        
        datePopup.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                menuBackground.setVisibility(View.GONE);
            }
        });
    }
    
    private View buildDatePickerView() {

        Calendar cal = Calendar.getInstance();
        
        // Calendar.MONTH is 0-based, hence the +1 so currentMonth matches the 1-based month wheel
        // values.
        currentYear = cal.get(Calendar.YEAR);
        currentMonth = cal.get(Calendar.MONTH) + 1;
        currentDay = cal.get(Calendar.DAY_OF_MONTH);
        
        String birth = birthdayText.getText().toString();
        
        if(birth.length() == 10){
        	
        }else{
        	Toast.makeText(PersonalSettingsActivity.this, R.string.date_error, Toast.LENGTH_SHORT).show();
        }
        
        // An empty birthday falls back to 1985-01-01. Otherwise the text is read as yyyy-MM-dd by
        // position, e.g. "1990-05-17" gives year 1990, month 5, day 17.
        if (birth == null || birth.equals("")) {
            birthYear = 1985;
            birthMonth = 1;
            birthDay = 1;
        } else {
    
            birthYear = Integer.parseInt(birth.substring(0, 4));
    
            birthMonth = Integer.parseInt(birth.substring(5, 7));
    
            birthDay = Integer.parseInt(birth.substring(8, 10));
        }
    
        View datepickerView = LayoutInflater.from(this).inflate(R.layout.datepicker_dialog, null);
    
        yearWheel = (WheelView) datepickerView.findViewById(R.id.year_wheel);
        // Years run from 1920 to the current year, so item index equals year minus 1920, the
        // offset used throughout.
        yearWheel.setAdapter(new NumericAdapter(1920, currentYear));
        yearWheel.setLabel("年");
        yearWheel.enableCyclic();
        yearWheel.addChangingListener(wheelListener);
    
        monthWheel = (WheelView) datepickerView.findViewById(R.id.month_wheel);
        // When the birthday falls in the current year, months are limited to 1..currentMonth so
        // no future month can be chosen.
        if (birthYear == currentYear){
        	
        	// Both branches limit the months the same way; this one also preselects the current
        	// month.
        	if(birthMonth >= currentMonth){
        		monthWheel.setAdapter(new NumericAdapter(1, currentMonth, "%02d"));
        		monthWheel.setCurrentItem(currentMonth-1);
        	}else{
        		monthWheel.setAdapter(new NumericAdapter(1, currentMonth, "%02d"));
        	}
        }else{
    		// Any earlier year offers all twelve months.
    		monthWheel.setAdapter(new NumericAdapter(1, 12, "%02d"));
        }
       
        monthWheel.setLabel("月");
        monthWheel.enableCyclic();
        monthWheel.addChangingListener(wheelListener);
    
        dayWheel = (WheelView) datepickerView.findViewById(R.id.day_wheel);
        // Fills the day wheel before the three setCurrentItem calls below put every wheel on the
        // stored birthday, e.g. 1990-05-17 selects items 70, 4 and 16.
        updateDayWheel(currentYear, currentMonth);
        dayWheel.setLabel("日");
        dayWheel.enableCyclic();
    
        yearWheel.setCurrentItem(birthYear - 1920);
        monthWheel.setCurrentItem(birthMonth - 1);
        dayWheel.setCurrentItem(birthDay - 1);
    
        ImageButton okBtn = (ImageButton) datepickerView.findViewById(R.id.bt_ok);
        okBtn.setOnClickListener(new OnClickListener() {
    
            @Override
            public void onClick(View v) {
                // Turns the wheel indexes back into a zero-padded yyyy-MM-dd string, e.g. items
                // 70, 4 and 6 give "1990-05-07", then closes the popup. Only birthdayText changes
                // here.
                int year = 1920 + yearWheel.getCurrentItem();
                int mon = 1 + monthWheel.getCurrentItem();
                int day = 1 + dayWheel.getCurrentItem();
    
                String birth = "";

                birth += year + "-";

                birth += mon < 10 ? "0" + mon : "" + mon;

                birth += "-";

                birth += day < 10 ? "0" + day : "" + day;

                birthdayText.setText(birth);
                if (datePopup != null && datePopup.isShowing()) {
                    datePopup.dismiss();
                }
            }
        });
        // Cancel closes the popup without touching birthdayText.
        ImageButton resetButton = (ImageButton) datepickerView.findViewById(R.id.bt_cancel);
        
        resetButton.setOnClickListener(new OnClickListener() {
    
            @Override
            public void onClick(View v) {
                if (datePopup != null && datePopup.isShowing()) {
                    datePopup.dismiss();
                    
                }
            }
        });
    
        return datepickerView;
    }
    
    /**
     * Registered only on the year and month wheels, so a change to either one rebuilds the day
     * range from their current positions.
     */
    private OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
    
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
    
            int y = 1920 + yearWheel.getCurrentItem();
            int m = 1 + monthWheel.getCurrentItem();
            updateDayWheel(y, m);
        }
    };
    
    /**
     * Binds the form views, attaches the nickname watcher, takes bt_ok from the right-hand title
     * view as the OK button, and caches the app and its user cache. It also reads login_way from
     * the user_login_info preferences, defaulting to 0.
     */
    @Override
    public final void initView() {
        setMainContentLayout(R.layout.personal_settings);
        
        View titleRightLayoutView = LayoutInflater.from(this).inflate(R.layout.right_view, null);
        setTitleRightView(titleRightLayoutView);
        
        app = (BestGirlApp)getApplication();
        
        userInfo = app.getUserCache();
        
        nicknameEdit = (EditText) findViewById(R.id.ed_nickname);
        nicknameEdit.addTextChangedListener(nicknameTextWatcher);
        
        headPhotoView = (ImageView) findViewById(R.id.image_headphoto);
        birthdayText = (TextView) findViewById(R.id.tx_birthday);
        femaleRadio = (RadioButton) findViewById(R.id.radioFemale);
        maleRadio = (RadioButton) findViewById(R.id.radioMale);
        genderGroup = (RadioGroup) findViewById(R.id.radioGroup);
        phoneEdit = (EditText)findViewById(R.id.ed_phone);
        
        okButton = (Button) titleRightLayoutView.findViewById(R.id.bt_ok);

        SharedPreferences loginInfoSp = getSharedPreferences("user_login_info", MODE_PRIVATE);
        loginWay = loginInfoSp.getInt("login_way", 0);
        
        menuBackground = (RelativeLayout) findViewById(R.id.send_menu_background);
    }

    BestGirlApp app;

    /**
     * Only sets the screen title; the intent's contents are not read.
     */
    @Override
    public final void handleIntent(Intent intent) {
        
        title = getResources().getString(R.string.personal_settings);
    }

    /**
     * Registers this activity as the click handler, then copies the app's PointsInfo into fields
     * and views. It relies on app and the views bound in initView.
     */
    @Override
    public final void initData() {
        birthdayText.setOnClickListener(this);
        headPhotoView.setOnClickListener(this);
        okButton.setOnClickListener(this);
        
        backButton.setOnClickListener(this);
        
        View titleLeftLayout = findViewById(R.id.title_left_layout);
        
        // 从app获取用户信息
        PointsInfo pointsInfo = app.getUserInfo();
        nickname = pointsInfo.getNickname();
        headPhotoUrl = pointsInfo.getHeadPhotoUrl();
        gender = pointsInfo.getGender();
        birthday = pointsInfo.getBirthday();
        phone = pointsInfo.getPhone();

        Log.e("PersonalSettingsActivity", "phone:"+phone);
        
        nicknameEdit.setText(nickname);

       // A phone stored as empty or as the text "null" becomes an empty value and leaves phoneEdit
       // unset.
       if(phone==null || phone.equals("") || phone.equals("null")){
    	   phone="";
       }else{
    	   phoneEdit.setText(phone);
       	}

        // Without a photo URL a gender-specific placeholder is shown; with one,
        // LoadRemoteImageTask loads it instead.
        if (headPhotoUrl == null || headPhotoUrl.equals("")) {
            if ("woman".equals(gender)) {
                headPhotoView.setImageResource(R.drawable.bestgirl_user_edit_portrait_woman);
            } else if ("man".equals(gender)) {
                headPhotoView.setImageResource(R.drawable.bestgirl_user_edit_portrait_male);
            } 
        }
       

        /** 加载头像图片 */
        if (headPhotoUrl != null && !headPhotoUrl.equals("")) {
            new LoadRemoteImageTask(this).execute(new Void[0]);
        }

        // The value "0000-00-00" counts as no birthday and leaves birthdayText at its layout
        // default.
        if (birthday == null || birthday.equals("0000-00-00")){
        	
        }else{
        	birthdayText.setText(birthday);
        }
       

        if (gender.equals("woman")) {
            femaleRadio.setChecked(true);
        } else if (gender.equals("man")) {
            maleRadio.setChecked(true);
        }

        // Order matters: index 0 is camera, 1 gallery and 2 cancel, matching the which cases in
        // the photo dialog.
        dialogItems = new String[] {
                getResources().getString(R.string.bestgirl_camera),
                getResources().getString(R.string.bestgirl_fromphotos),
                getResources().getString(R.string.bestgirl_cancel) };

        genderGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (femaleRadio.getId() == checkedId) {
                    gender = "woman";
                } else if (maleRadio.getId() == checkedId) {
                    gender = "man";
                }
            }
        });
    }

    private TextWatcher nicknameTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
   
    /**
     * Set from app.getUserCache() in initView.
     */
    SessionState userInfo = null;

    /**
     * Start and end use the same page name so analytics can pair them across resume and pause.
     */
    @Override
    public final void onResumeWork() {
        MobclickAgent.onPageStart("PersonalSettingsActivity");
    }

    @Override
    public final void onPauseWork() {
        MobclickAgent.onPageEnd("PersonalSettingsActivity");
    }

    @Override
    public final void onDestroyWork() {

    }
    
    /**
     * Request codes are 0 for gallery pick, 1 for camera capture and 2 for the crop result.
     * Canceled results are ignored. Codes 0 and 1 both go to cropImage; code 2 shows the bitmap,
     * writes it to faceImagePath and sets the changed flags.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
            case 0:
                Uri uri = data.getData();
                cropImage(uri);
                break;
            case 1:
                if (NetworkUtils.isSdcardAvailable()) {
                    // The camera wrote its photo to faceImage.jpg at the external storage root
                    // through EXTRA_OUTPUT, so that file is cropped rather than the intent's data.
                    cropImage(Uri.fromFile(new File(Environment.getExternalStorageDirectory() +File.separator+"faceImage.jpg")));
                } else {
                    Toast.makeText(PersonalSettingsActivity.this, getResources().getString(R.string.bestgirl_toast_nosdcard),
                            Toast.LENGTH_LONG).show();
                }
                break;
            //处理截取图片后的结果，要显示在页面中
            case 2:
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        // Because cropImage sets return-data, the cropped bitmap arrives under the
                        // "data" extra.
                        Bitmap photo = extras.getParcelable("data");
                        Drawable drawable = new BitmapDrawable(photo);
                        headPhotoView.setImageDrawable(drawable);
                        headPhotoChanged = true;
                        NetworkUtils.saveBitmap(faceImagePath, photo);
                        photoStatus = 1;
                    }
                }
            default:
                break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {

    	// Back, or a tap on the title bar, closes the screen; in debug builds it first opens
    	// MainTabHostActivity.
    	if( view == backButton || view.getId() == R.id.top_title_layout ){
    		
    		if(BestGirlApp.isDebug){
					Intent myIntent = new Intent(PersonalSettingsActivity.this, MainTabHostActivity.class);
					startActivity(myIntent);
			}			
			finish();
    	}
    	
        switch (view.getId()) {
            
            case R.id.bt_ok:
                
                // 修改资料
                int length = 0;
    
                try {
                    // Nickname length is counted in GBK bytes, where a Chinese character takes two
                    // and an ASCII character one. The 20-byte limit therefore allows 10 Chinese or
                    // 20 Latin characters, e.g. "美丽girl" is 8 bytes. If encoding fails, length
                    // stays 0 and the byte check is skipped.
                    length = nicknameEdit.getText().toString().getBytes("gbk").length;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                
                if(nicknameEdit.getText().toString().equals("")){
						
						Toast.makeText(PersonalSettingsActivity.this, "昵称不能为空！", Toast.LENGTH_SHORT).show();
						
						break;
				}
                
                if (length != 0 && length > 20) {
                    Toast.makeText(PersonalSettingsActivity.this,
                            getResources().getString(R.string.bestgirl_nickname_toolong),
                            Toast.LENGTH_SHORT).show();
                    break;
                }
                
                // A second limit applies to the character count itself.
                if(nicknameEdit.getText().toString().length() > 20){
										
                    Toast.makeText(PersonalSettingsActivity.this,
                            getResources().getString(R.string.bestgirl_nickname_toolong),
                            Toast.LENGTH_SHORT).show();
                    
                    break;
                }
    
                // An empty phone is accepted. A non-empty one must be 11 digits starting with 13,
                // 14, 15, 17, 18 or 19, e.g. 13812345678.
                if(!phoneEdit.getText().toString().equals("")){             			
							
                	String phonenumber = phoneEdit.getText().toString();
							
                	boolean flagphone = false;
                    
                	if(phonenumber != null &&  (phonenumber.matches("^(1(3|4|5|7|8|9)[0-9])\\d{8}$")) )
                		flagphone = true;
                	
                	                    
                    if(flagphone == false){
                    	
                    	Toast.makeText(PersonalSettingsActivity.this, "请输入正确的手机号码！", Toast.LENGTH_LONG).show();
                    	
                    	break;
                    }    		
                }
                   
                // 显示进度对话框
                progressDialog = new Dialog(this,R.style.bestgirl_dialog);
                View myView = getLayoutInflater().inflate(R.layout.bestgirl_progressdialog, null);
                ((TextView) myView.findViewById(R.id.message)).setText(R.string.bestgirl_dialog_modifying);
                // Makes the dialog at least 80% of the screen width, e.g. 720 px gives 576.
                int width = BestGirlApp.screenWidth;
                width = (int)(width*0.8);
                myView.setMinimumWidth(width);
                progressDialog.setContentView(myView);
                progressDialog.show();

                // The upload runs asynchronously, so this returns with the progress dialog still
                // showing.
                new UploadPersonalInfoTask(this).execute(new Void[0]);
                
                break;
    
           
            case R.id.image_headphoto:
                Log.e("PersonalSettingsActivity", "shezhitouxiang");
                new AlertDialog.Builder(this)
                        .setTitle(getResources().getString(R.string.bestgirl_set_faceimage))
                        .setItems(dialogItems, new DialogInterface.OnClickListener() {
                            
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        // The capture returns as request 1. When storage is
                                        // available the photo is written to faceImage.jpg on
                                        // external storage, the file onActivityResult then crops.
                                        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        // 判断存储卡是否可以用，可用进行存储
                                        if (NetworkUtils.isSdcardAvailable()) {

                                            intentFromCapture
                                                    .putExtra(
                                                            MediaStore.EXTRA_OUTPUT,
                                                            Uri.fromFile(new File(Environment
                                                                    .getExternalStorageDirectory(),
                                                                    "faceImage.jpg")));
                                        }
                                        startActivityForResult(intentFromCapture, 1);
                                        break;
                                    case 1:
                                        Intent intentFromGallery = new Intent();
                                        // 设置文件类型
                                        intentFromGallery.setType("image/*");
                                        // An image ACTION_PICK returns as request 0 with the
                                        // chosen image's Uri in the result data.
                                        intentFromGallery.setAction(Intent.ACTION_PICK);
                                        startActivityForResult(intentFromGallery, 0);
                                        break;
                                    case 2:

                                        break;
                                    default:
                                        break;
                                }
                            }
                        }).show();
                
                break;
                
            case R.id.tx_birthday: 
                
                // Hides the soft keyboard, when a focused window holds it, so it does not cover
                // the bottom popup.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                Log.d("PersonalSettingsActivity", "-------------imm: " + imm);
                if (imm.isActive()) {
                    if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null){
                        // 关闭软键盘
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                
                Log.d("PersonalSettingsActivity", "--------------menuWindow: " +datePopup);
                // A picker is built and shown only when none is on screen, so repeated taps don't
                // stack popups. Each build rereads birthdayText and today's date.
                if (datePopup == null) {
                    releaseViewResources(buildDatePickerView());
                }else if(!datePopup.isShowing()){
                	 releaseViewResources(buildDatePickerView());
                }
                break;
                
            default:
                break;
        }
    }
    
}
