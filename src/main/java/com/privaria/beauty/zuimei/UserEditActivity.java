/*
 * Lets a user edit a profile: nickname, avatar, gender, birthday and a hidden phone field.
 * initView binds the widgets, and initData fills them from the app's cached user info and attaches
 * the listeners. onClick then routes taps to an avatar-source chooser, a wheel-based birthday
 * popup, or validation followed by a save with a progress dialog. Picked or captured images go
 * through onActivityResult into a crop request, and come back as a bitmap that is shown and saved
 * to FACE_IMAGE_PATH. The wheel fields are shared by createDatePickerView and updateDayWheel, so
 * the picker view must be built before updateDayWheel runs.
 */
package com.privaria.beauty.zuimei;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.api.ApiClient;
import com.privaria.beauty.zuimei.api.ApiException;
import com.privaria.beauty.zuimei.api.model.PointsInfo;
import com.privaria.beauty.zuimei.coolcamera.AbstractBaseActivity;
import com.privaria.beauty.zuimei.coolcamera.MainTabHostActivity;
import com.privaria.beauty.zuimei.datewidget.NumericAdapter;
import com.privaria.beauty.zuimei.datewidget.OnWheelChangedListener;
import com.privaria.beauty.zuimei.datewidget.WheelView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 个人信息完善
 */
public class UserEditActivity extends AbstractBaseActivity implements View.OnClickListener
{
	BestGirlApp app;

	private static boolean isFirstEdit = false;
	PopupWindow menuWindow;

	private String[] photoOptions;
	/**
	 * Where the cropped avatar is saved. Request 1 instead reads a faceImage.jpg at the external
	 * storage root, which is a different path.
	 */
	static final String FACE_IMAGE_PATH = NetworkUtil.IMAGE_DIR + "/faceImage.jpg";

	TextView birthdayText;

	/**
	 * Set to true, together with headImageFlag = 1, only when a crop result arrives in
	 * onActivityResult.
	 */
	boolean photoChanged = false;
	int headImageFlag = 0;
	String imageThumbUrl;
	String imageLargeUrl;
	String imageType;
	String m_nickname;
	String m_avatarUrl;
	String m_gender;
	String m_birthday;
	String m_phone;
	/**
	 * showBirthday formats this calendar into birthdayText.
	 */
	Calendar birthdayCalendar = Calendar.getInstance();

	private int birthYear;

	private int birthMonth;

	private int birthDay;
	/**
	 * Filled from today each time createDatePickerView runs. The month is 1-based.
	 */
	int currentYear;
	int currentMonth;
	private int currentDay;

	private final DatePickerDialog.OnDateSetListener dateSetListener = new BirthdaySetListener(this);

	Dialog progressDialog;

	private Button okButton;
	EditText nicknameEdit;
	ImageView headPhotoView;
	private RadioGroup genderGroup;
	RadioButton femaleRadio;
	RadioButton maleRadio;
	WheelView yearWheel;
	WheelView monthWheel;
	WheelView dayWheel;

	EditText phoneEdit;

	RelativeLayout menuBackground;
	/**
	 * The app's user cache. UserUpdateThread posts its failure message to it.
	 */
	UiHandler handler = null;

	private OnWheelChangedListener wheelChangedListener = new WheelChangeListener(this);

	/**
	 * 更新日期每个月份的天数
	 */
	final void updateDayWheel(int year, int month)
	{
		int leap;
		// Counts only divisibility by 4. That gives the Gregorian leap years for 1901 to 2099,
		// which covers the wheel's range from 1920.
		switch (year % 4)
		{
			case 0:
			leap = 1;
			break;
			default:
			leap = 0;
		}
		int days;
		// month is 1-based. April, June, September, November and any out-of-range value fall to
		// the 30-day default.
		switch (month)
		{
			default:
			days = 30;
			break;
			case 1:
			case 3:
			case 5:
			case 7:
			case 8:
			case 10:
			case 12:
			days = 31;
			break;
			case 2:
			days = leap != 0 ? 29 : 28;
		}
		// Wheel indexes start at 0, so year index 65 is 1985 and month index 0 is January. The
		// clamp reads the wheels' selection, while days comes from the arguments.
		int selectedYear = yearWheel.getCurrentItem() + 1920;
		int selectedMonth = monthWheel.getCurrentItem() + 1;
		// 不能选择今天之后的日期
		if (selectedYear == this.currentYear && selectedMonth >= this.currentMonth && days >= this.currentDay)
		{
			// For example, with currentDay 15 the wheel ends at 15 and moves to index 14, so no
			// later day in the current month can be picked.
			days = this.currentDay;
			dayWheel.setCurrentItem(this.currentDay - 1);
		}
		// Runs from 1 to days with two-digit labels, so 9 shows as "09".
		dayWheel.setViewAdapter(new NumericAdapter(1, days, "%02d"));
	}

	private void cropImage(Uri uri)
	{
		// Asks for a 250x250 square crop and for the bitmap itself in the result's "data" extra.
		// Request code 2 routes that result to case 2 of onActivityResult.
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
	 * 生日选择器
	 */
	private void showMenuWindow(View view)
	{
		// The background drawable lets the focusable popup close on an outside touch.
		menuWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		menuWindow.setAnimationStyle(R.style.AnimationPopup);
		menuWindow.setFocusable(true);
		menuWindow.setBackgroundDrawable(new BitmapDrawable());
		// titleRightLayout only supplies the window. Gravity.BOTTOM places the picker along the
		// bottom edge, and the slide-in animation below matches that.
		menuWindow.showAtLocation(titleRightLayout, Gravity.BOTTOM, 0, 0);
		menuWindow.setOutsideTouchable(true);

		Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom);
		view.startAnimation(anim);

		// The background layer shows while the popup is open. Hiding it again is left to
		// PopupDismissListener.
		menuBackground.setVisibility(View.VISIBLE);

		menuWindow.setOnDismissListener(new PopupDismissListener(this));
	}

	static void showBirthday(UserEditActivity activity)
	{
		// Gives a 10-character text such as 1985-01-01, which is the length createDatePickerView
		// expects to parse.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		activity.birthdayText.setText(format.format(activity.birthdayCalendar.getTime()));
	}

	/**
	 * Always returns 1, the value it stores.
	 */
	static int setHeadImageChanged(UserEditActivity activity)
	{
		activity.headImageFlag = 1;
		return 1;
	}

	private View createDatePickerView()
	{
		Calendar c = Calendar.getInstance();
		this.currentYear = c.get(Calendar.YEAR);
		this.currentMonth = (c.get(Calendar.MONTH) + 1);
		this.currentDay = c.get(Calendar.DAY_OF_MONTH);

		// Expects yyyy-MM-dd, with the year in chars 0-4, the month in 5-7 and the day in 8-10. An
		// empty text, or one of another length (after an error toast), falls back to 1985-01-01.
		String birthday = birthdayText.getText().toString();
		if (birthday.length() != 10 && !birthday.equals(""))
		{
			Toast.makeText(this, R.string.date_error, Toast.LENGTH_SHORT).show();
		}

		if ((birthday == null) || (birthday.length() != 10))
		{
			this.birthYear = 1985;
			this.birthMonth = 1;
			this.birthDay = 1;
		} else
		{
			// For example, "1990-07-23" gives 1990, 7 and 23.
			this.birthYear = Integer.parseInt(birthday.substring(0, 4));
			this.birthMonth = Integer.parseInt(birthday.substring(5, 7));
			this.birthDay = Integer.parseInt(birthday.substring(8, 10));
		}

		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.datepicker_dialog, null);

		this.yearWheel = ((WheelView) view.findViewById(R.id.year_wheel));

		int start_year = 1920;
		// Years from 1920 to this year, so a year's index is year - 1920.
		this.yearWheel.setViewAdapter(new NumericAdapter(start_year, this.currentYear));
		this.yearWheel.setLabel("年");
		this.yearWheel.setCyclic();
		this.yearWheel.addChangingListener(this.wheelChangedListener);

		this.monthWheel = ((WheelView) view.findViewById(R.id.month_wheel));
		int minMonth = 1;
		// If the birth year is the current year, the months run only 1 to currentMonth.
		if (this.birthYear == this.currentYear)
		{
			int monthLen = this.currentMonth;
			this.monthWheel.setViewAdapter(new NumericAdapter(minMonth, monthLen, "%02d"));
			// In the current year, a stored month past today's month is capped to the last entry.
			if (this.birthMonth >= this.currentMonth)
			{
				this.monthWheel.setCurrentItem(this.currentMonth - 1);
			}
		} else
		{
			this.monthWheel.setViewAdapter(new NumericAdapter(minMonth, 12, "%02d"));
		}
		this.monthWheel.setLabel("月");
		this.monthWheel.setCyclic();
		this.monthWheel.addChangingListener(this.wheelChangedListener);

		this.dayWheel = ((WheelView) view.findViewById(R.id.day_wheel));
		// Runs before the wheels are moved to the birthday below, so its clamp sees their earlier
		// selection.
		updateDayWheel(this.currentYear, this.currentMonth);
		this.dayWheel.setLabel("日");
		this.dayWheel.setCyclic();

		// For example, 1985-01-01 selects year index 65, month index 0 and day index 0.
		this.yearWheel.setCurrentItem(this.birthYear - start_year);
		this.monthWheel.setCurrentItem(this.birthMonth - 1);
		this.dayWheel.setCurrentItem(this.birthDay - 1);

		((ImageButton) view.findViewById(R.id.bt_ok)).setOnClickListener(new DateConfirmListener(this));

		((ImageButton) view.findViewById(R.id.bt_cancel)).setOnClickListener(new DateCancelListener(this));

		return view;
	}

	/**
	 * Always returns null. Clearing the field makes the next birthday tap build a fresh picker.
	 */
	static PopupWindow clearMenuWindow(UserEditActivity activity)
	{
		activity.menuWindow = null;
		return null;
	}

	@Override
	public final void initView()
	{
		// Must come first, because the findViewById calls below search this content layout.
		setMainContentLayout(R.layout.personal_settings);

		LayoutInflater inflater = LayoutInflater.from(this);
		View rightView = inflater.inflate(R.layout.right_view, null);
		setTitleRightView(rightView);

		app = (BestGirlApp) getApplication();
		handler = app.getUserCache();
		nicknameEdit = ((EditText) findViewById(R.id.ed_nickname));
		headPhotoView = ((ImageView) findViewById(R.id.image_headphoto));
		birthdayText = ((TextView) findViewById(R.id.tx_birthday));
		femaleRadio = ((RadioButton) findViewById(R.id.radioFemale));
		maleRadio = ((RadioButton) findViewById(R.id.radioMale));
		genderGroup = ((RadioGroup) findViewById(R.id.radioGroup));
		phoneEdit = ((EditText) findViewById(R.id.ed_phone));
		// The OK button sits in the title's right view, so it is looked up there and not in the
		// main layout.
		okButton = ((Button) rightView.findViewById(R.id.bt_ok));

		View layout = findViewById(R.id.layout_phone);

		// The phone row is hidden, yet its text is still validated on OK and sent on back.
		layout.setVisibility(View.GONE);

		menuBackground = ((RelativeLayout) findViewById(R.id.send_menu_background));
	}

	@Override
	public final void handleIntent(Intent intent)
	{
		title = getResources().getString(R.string.complete_info);
	}

	@Override
	public final void initData()
	{
		backButton.setOnClickListener(this);
		findViewById(R.id.title_left_layout);
		birthdayText.setOnClickListener(this);

		headPhotoView.setOnClickListener(this);

		okButton.setOnClickListener(this);

		// The m_ fields keep the values loaded here. Later edits change only the widgets.
		PointsInfo info = app.getUserInfo();
		m_nickname = info.getNickname();
		m_avatarUrl = info.getAvatarUrl();
		m_gender = info.getGender();
		m_birthday = info.getBirthday();
		m_phone = info.getPhone();
		Log.e("PersonalSettingsActivity", "phone:" + m_phone);
		nicknameEdit.setText(m_nickname);
		// A null, empty or literal "null" phone counts as absent, and m_phone becomes "".
		if ((m_phone != null) && (!(m_phone.equals(""))) && (!(m_phone.equals("null"))))
		{
			phoneEdit.setText(m_phone);
		} else
		{
			m_phone = "";
		}
		// Without an avatar URL, a default portrait is chosen by gender. Any other gender keeps
		// the layout's image.
		if ((m_avatarUrl == null) || (m_avatarUrl.equals("")))
		{
			if ("woman".equals(m_gender))
			{
				headPhotoView.setImageResource(R.drawable.bestgirl_user_edit_portrait_woman);
			} else if ("man".equals(m_gender))
			{
				headPhotoView.setImageResource(R.drawable.bestgirl_user_edit_portrait_male);
			}
		}
		// Only a non-empty URL starts the asynchronous avatar load.
		if ((m_avatarUrl == null) || (m_avatarUrl.equals("")))
		{
		} else
		{
			// 头像
			new AvatarLoadTask(this).execute();
		}
		// "0000-00-00" counts as no birthday, so birthdayText keeps its layout text.
		if ((m_birthday != null) && (!(m_birthday.equals("0000-00-00"))))
		{
			birthdayText.setText(m_birthday);
		}
		if (m_gender.equals("woman"))
		{
			femaleRadio.setChecked(true);
		} else if (m_gender.equals("man"))
		{
			maleRadio.setChecked(true);
		}

		// The chooser dialog lists these entries in this order.
		photoOptions = new String[]
		{ getResources().getString(R.string.bestgirl_camera), getResources().getString(R.string.bestgirl_fromphotos),
				getResources().getString(R.string.bestgirl_cancel) };
		genderGroup.setOnCheckedChangeListener(new GenderCheckListener(this));
	}

	@Override
	public final void onResumeWork()
	{
		// Starts analytics page timing, and onPauseWork ends it under the same page name.
		MobclickAgent.onPageStart("UserEditActivity");
	}

	@Override
	public final void onPauseWork()
	{
		MobclickAgent.onPageEnd("UserEditActivity");
	}

	@Override
	public final void onDestroyWork()
	{
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Nothing is done for RESULT_CANCELED. Request 0 brings a
		// content URI in data, and request 1 relies on faceImage.jpg at the external storage root.
		// Both lead on to the crop.
		if (resultCode != RESULT_CANCELED)
		{
			// Requests 0 and 1 both lead to cropImage. Request 2 is the crop's own result.
			switch (requestCode)
			{
			case 0:
				cropImage(data.getData());
				break;
			case 1:
				// When NetworkUtils.isAvailable() is false, no crop starts and only a toast is
				// shown.
				if (NetworkUtils.isAvailable())
				{
					cropImage(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + File.separator
							+ "faceImage.jpg")));
				} else
				{
					Toast.makeText(this, getResources().getString(R.string.bestgirl_toast_nosdcard),
							Toast.LENGTH_LONG).show();
				}
				break;
			case 2:
				if (data != null)
				{
					Bundle extras = data.getExtras();

					if (extras != null)
					{
						// The crop returns the bitmap itself in the "data" extra, because
						// cropImage sets return-data.
						Bitmap photo = (Bitmap) extras.getParcelable("data");

						BitmapDrawable drawable = new BitmapDrawable(photo);

						headPhotoView.setImageDrawable(drawable);
						photoChanged = true;
						NetworkUtils.saveBitmap(FACE_IMAGE_PATH, photo);
						headImageFlag = 1;
					}
				}
			}
		}
		// Runs for every request and result code, including a cancel.
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onClick(View view)
	{
		int id = view.getId();
		// The back branch does not return, so the switch below still runs with the back button's
		// id.
		if (view == backButton)
		{
			Intent i = new Intent(this, MainTabHostActivity.class);
			startActivity(i);
			finish();
		}
		switch (id)
		{
		case R.id.top_title_layout:
			Intent intent = new Intent(this, MainTabHostActivity.class);

			startActivity(intent);
			break;

		case R.id.bt_ok:
		{
			// 昵称按GBK编码计算长度
			int length;
			try
			{
				// In GBK a Chinese character takes 2 bytes and ASCII takes 1. For example, 小明abc
				// is 4 + 3 = 7 bytes, and the limit of 20 allows 10 Chinese characters.
				length = nicknameEdit.getText().toString().getBytes("gbk").length;
			} catch (UnsupportedEncodingException ex)
			{
				ex.printStackTrace();
				// A length of 0 skips the byte check, which leaves only the character count check
				// below.
				length = 0;
			}
			if (nicknameEdit.getText().toString().equals(""))
			{
				Toast.makeText(this, "昵称不能为空！", Toast.LENGTH_SHORT).show();
				break;
			}
			if (length != 0 && length > 20)
			{
				Toast.makeText(this, getResources().getString(R.string.bestgirl_nickname_toolong),
						Toast.LENGTH_SHORT).show();
				break;
			}
			// Also limits the nickname to 20 characters.
			if (nicknameEdit.getText().toString().length() > 20)
			{
				Toast.makeText(this, getResources().getString(R.string.bestgirl_nickname_toolong),
						Toast.LENGTH_SHORT).show();
				break;
			}
			if (!phoneEdit.getText().toString().equals(""))
			{
				String phone = phoneEdit.getText().toString();
				// Needs 11 digits starting with 13, 14, 15, 17, 18 or 19, for example 13812345678. An
				// empty phone skips this check.
				if (phone == null || !phone.matches("^(1(3|4|5|7|8|9)[0-9])\\d{8}$"))
				{
					Toast.makeText(this, "请输入正确的手机号码！", Toast.LENGTH_LONG).show();
					break;
				}
			}
			// The dialog is 80% of the screen width and shows while ProfileSaveTask runs.
			progressDialog = new Dialog(this, R.style.bestgirl_dialog);
			LayoutInflater inflater = getLayoutInflater();
			View mview = inflater.inflate(R.layout.bestgirl_progressdialog, null);
			TextView text = (TextView) mview.findViewById(R.id.message);
			text.setText(R.string.bestgirl_dialog_modifying);
			mview.setMinimumWidth((int) (BestGirlApp.screenWidth * 0.8));
			progressDialog.setContentView(mview);
			progressDialog.show();
			new ProfileSaveTask(this).execute();
			break;
		}

		case R.id.image_headphoto:

			Log.e("PersonalSettingsActivity", "shezhitouxiang");
			new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.bestgirl_set_faceimage))
					.setItems(photoOptions, new AvatarSourceListener(this)).show();
			break;

		case R.id.tx_birthday:
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			Log.d("PersonalSettingsActivity", "-------------imm: " + imm);

			// The keyboard is only hidden when the input method is active and a focused view has a
			// window token.
			if ((imm.isActive()) && (getCurrentFocus() != null) && (getCurrentFocus().getWindowToken() != null))
			{
				// Hides the keyboard before the picker opens.
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			Log.d("PersonalSettingsActivity", "--------------menuWindow: " + menuWindow);
			// A popup that is already showing is left alone. Otherwise a new picker view is built,
			// because its wheels are re-read from birthdayText each time.
			if (menuWindow == null)
			{
				View datepickerView = createDatePickerView();
				showMenuWindow(datepickerView);
			} else if (!(menuWindow.isShowing()))
			{
				View datepickerView = createDatePickerView();
				showMenuWindow(datepickerView);
			}
			break;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent e)
	{
		// Back sends the current fields on a background thread and leaves without waiting for the
		// result.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			Log.e("PersonalSettingsActivity", "onKeyDown KEYCODE_BACK");
			// Starts before finish(), so the request can still run after the activity leaves.
			new UserUpdateThread().start();
			Intent intent = new Intent(this, MainTabHostActivity.class);

			// Tells MainTabHostActivity which tab to show, by its label string.
			intent.putExtra("itemName", getResources().getString(R.string.bestgirl_label_new));

			startActivity(intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, e);
	}

	final class UserUpdateThread extends Thread
	{
		/**
		 * Captures the enclosing activity so the thread can read its widgets and app.
		 */
		private UserEditActivity activity;

		UserUpdateThread()
		{
			activity = UserEditActivity.this;
		}

		public final void run()
		{
			try
			{
				// Reads the widgets from this thread. Gender is "2" when female is checked and "1"
				// otherwise, even when neither is checked. On an ApiException it stores a message
				// with what 2 in BestGirlApp.pendingMessage and sends it to the handler.
				ApiClient.updateUserInfo(activity.app.getLoginToken(), activity.nicknameEdit.getText().toString(),
						activity.phoneEdit.getText().toString(), (activity.femaleRadio.isChecked()) ? "2" : "1",
						activity.birthdayText.getText().toString(), "");
			} catch (ApiException e)
			{
				(BestGirlApp.pendingMessage = Message.obtain(activity.handler, 2)).sendToTarget();
				e.printStackTrace();
			}
		}
	}
}
