/*
 * Drives the phone registration and SMS password reset screens against the local coolcamera
 * server, each opened from the login screen by clicking a view and starting the activity it asks
 * for. Fields are filled with type and buttons are clicked. CoolCamera.await then runs the main
 * looper until the screen finishes or a button changes state. Toasts and dialogs are checked
 * afterwards, and the server reports the SMS code it sent. Two helpers store a birthday on the
 * server and read back what the birthday picker's OK leaves on the profile screen.
 */
package com.privaria.beauty.zuimei.coolcamera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.BestGirlApp;
import com.privaria.beauty.zuimei.CameraMain;
import com.privaria.beauty.zuimei.LoginActivity;
import com.privaria.beauty.zuimei.RegistActivityByPhone;
import com.privaria.beauty.zuimei.UserEditActivity;
import com.privaria.beauty.zuimei.api.ApiClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/** The phone account screens the community login opens: registration and the password reset by SMS code. */
@RunWith(RobolectricTestRunner.class)
public class PhoneAccountTest {
	static final String PHONE = "13812345678";
	CoolCamera coolCamera;

	@Before
	public void start() throws Exception {
		coolCamera = new CoolCamera();
	}

	@After
	public void stop() {
		coolCamera.stop();
	}

	/** Starts the screen that the login screen's view id opens. */
	static Activity openFromLogin(int id) {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		login.findViewById(id).performClick();
		Intent next = shadowOf(login).getNextStartedActivity();
		try {
			// Builds the started activity from the class name in the intent and passes the intent
			// along so the activity sees its extras. A class that cannot be found fails the test
			// as an AssertionError.
			return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class), next).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void registeringByPhoneLogsInAndOpensTheTabs() throws Exception {
		final Activity regist = openFromLogin(R.id.login_regist);
		assertEquals(RegistActivityByPhone.class, regist.getClass());
		type(regist, R.id.ed_mail, PHONE);
		type(regist, R.id.ed_nickname, "Lan");
		type(regist, R.id.ed_password, "secret1");
		((RadioButton) regist.findViewById(R.id.female_radio)).setChecked(true);
		regist.findViewById(R.id.bt_ok).performClick();
		CoolCamera.await(() -> regist.isFinishing());
		assertTrue(BestGirlApp.getInstance().isLoggedIn());
		Intent next = shadowOf(regist).getNextStartedActivity();
		assertEquals(CameraMain.class.getName(), next.getComponent().getClassName());

		// the coolcamera start logs the new account in again and opens its tab screen
		final CameraMain main = Robolectric.buildActivity(CameraMain.class, next).setup().get();
		CoolCamera.await(() -> main.isFinishing());
		assertEquals(MainTabHostActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals("Lan", BestGirlApp.getInstance().getUserInfo().getNickname());
		assertEquals("woman", BestGirlApp.getInstance().getUserInfo().getSex());

		// the number is taken now
		final Activity again = openFromLogin(R.id.login_regist);
		type(again, R.id.ed_mail, PHONE);
		type(again, R.id.ed_nickname, "Lan2");
		type(again, R.id.ed_password, "secret2");
		again.findViewById(R.id.bt_ok).performClick();
		CoolCamera.await(() -> ShadowToast.getTextOfLatestToast().startsWith(again.getString(R.string.bestgirl_simpleregist_fail)));
		assertEquals(again.getString(R.string.bestgirl_simpleregist_fail) + "this phone number is registered",
				ShadowToast.getTextOfLatestToast());
		// A failed registration leaves the screen open.
		assertFalse(again.isFinishing());
	}

	@Test
	public void passwordIsResetWithTheCodeSentToThePhone() throws Exception {
		// The account is created directly through ApiClient; only the reset goes through the
		// screens.
		ApiClient.registerByPhone("13900000000", "Mei", "mei123", "2", "");
		final Activity forget = openFromLogin(R.id.login_forget_pwd_phone);
		type(forget, R.id.regist_mail, "13900000000");
		forget.findViewById(R.id.bt_yz).performClick();
		// The send button stops being clickable once a code has gone out, which is the signal to
		// read that code from the server.
		CoolCamera.await(() -> !forget.findViewById(R.id.bt_yz).isClickable());
		String code = coolCamera.server.codeSentTo("13900000000");
		assertNotNull(code);

		type(forget, R.id.ed_yz, "000000");
		type(forget, R.id.edtxt_newpwd, "fresh99");
		type(forget, R.id.edtxt_check_newpwd, "fresh99");
		forget.findViewById(R.id.bt_submit).performClick();
		// The mismatch toast is checked straight after the click, with no await before it.
		assertEquals(forget.getString(R.string.verification_code_not_match), ShadowToast.getTextOfLatestToast());

		type(forget, R.id.ed_yz, code);
		forget.findViewById(R.id.bt_submit).performClick();
		CoolCamera.await(() -> forget.isFinishing());
		// After the reset, the old password is refused with status -1 and the new one logs in.
		assertEquals(-1, ApiClient.login("13900000000", "mei123").getStatus());
		assertTrue(RegistActivityByPhone.loginUser("13900000000", "fresh99", forget));
	}

	@Test
	public void aPhoneGetsAtMostThreeCodesADay() throws Exception {
		ApiClient.registerByPhone(PHONE, "Lan", "secret1", "2", "");
		final Activity forget = openFromLogin(R.id.login_forget_pwd_phone);
		type(forget, R.id.regist_mail, PHONE);
		// Each round works the same way. The first tap sends a code and disables the button, and a
		// second tap while it is disabled gives the too-quick toast. Advancing the looper clock by
		// 61 s then makes the button clickable again.
		for (int i = 0; i < 3; i++) {
			forget.findViewById(R.id.bt_yz).performClick();
			CoolCamera.await(() -> !forget.findViewById(R.id.bt_yz).isClickable());
			forget.findViewById(R.id.bt_yz).performClick();
			assertEquals(forget.getString(R.string.forgetpwd_confirm_newpwd_soquickly), ShadowToast.getTextOfLatestToast());
			// a minute later the button sends again
			ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
			assertTrue(forget.findViewById(R.id.bt_yz).isClickable());
		}
		// The fourth request of the day gets the too-many toast, and no waiting dialog stays up.
		forget.findViewById(R.id.bt_yz).performClick();
		assertEquals(forget.getString(R.string.forgetpwd_confirm_newpwd_somuch), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void theHeadPhotoLabelOffersThePhotoChooser() throws Exception {
		Activity regist = openFromLogin(R.id.login_regist);
		regist.findViewById(R.id.tx_shezhiheadphoto).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(regist.getString(R.string.bestgirl_set_faceimage),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void registeringWithoutANetworkTakesTheWaitingDialogDown() throws Exception {
		Activity regist = openFromLogin(R.id.login_regist);
		// With no active network, the toast is checked straight after the click, and the waiting
		// dialog must already be down.
		shadowOf((ConnectivityManager) regist.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		type(regist, R.id.ed_mail, PHONE);
		type(regist, R.id.ed_nickname, "Lan");
		type(regist, R.id.ed_password, "secret1");
		regist.findViewById(R.id.bt_ok).performClick();
		assertEquals(regist.getString(R.string.error_cannot_access_net), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** The profile screen of an account registered by phone whose birthday the server holds as given. */
	UserEditActivity profileWithBirthday(String birthday) throws Exception {
		ApiClient.registerByPhone(PHONE, "Lan", "secret1", "2", "");
		// Signs in twice: once to get a token for the update, then again so the app's user info
		// carries the new birthday before the profile screen reads it.
		coolCamera.signIn(PHONE, "secret1");
		ApiClient.updateUserInfo(BestGirlApp.getInstance().getLoginToken(), "Lan", PHONE, "2", birthday, "");
		coolCamera.signIn(PHONE, "secret1");
		return Robolectric.setupActivity(UserEditActivity.class);
	}

	/** Taps the birthday, then the picker's OK; gives the birthday shown then. */
	static String pickBirthday(UserEditActivity edit) {
		edit.findViewById(R.id.tx_birthday).performClick();
		// The picker is the application's latest popup window. Its OK button writes the chosen
		// date back into tx_birthday.
		PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		picker.getContentView().findViewById(R.id.bt_ok).performClick();
		return ((TextView) edit.findViewById(R.id.tx_birthday)).getText().toString();
	}

	@Test
	public void aBirthdayOfAnotherFormOpensThePickerAtItsDefault() throws Exception {
		// 1990-1-5 lacks the two-digit month and day the other dates use, so the picker falls back
		// to 1985-01-01 and shows the date error toast.
		UserEditActivity edit = profileWithBirthday("1990-1-5");
		assertEquals("1985-01-01", pickBirthday(edit));
		assertEquals(edit.getString(R.string.date_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aBirthdayEarlierThisYearKeepsItsMonthOnThePicker() throws Exception {
		Calendar now = Calendar.getInstance();
		// Calendar.MONTH is zero-based, so in May it gives 4 and the date is April 1. In January
		// it gives 0, which is raised to 1, so the date is January 1 of this year. Either way the
		// date is never after today.
		String birthday = String.format("%d-%02d-01", now.get(Calendar.YEAR), Math.max(1, now.get(Calendar.MONTH)));
		assertEquals(birthday, pickBirthday(profileWithBirthday(birthday)));
	}
}
