/*
 * Implements the phone-number password reset screen: the user enters a phone number, asks for an
 * SMS code, types the code and a new password twice, then submits. onClick runs local checks in a
 * fixed order. Only after all of them pass does it show a waiting dialog and start SendCodeTask or
 * ChangePwdTask, dismissing the dialog itself when there is no network. A per-number daily count
 * read from SendCountStore caps code requests at three. The application pending count, driven by
 * SendCodeTimer, refuses new requests while a countdown runs. AlphaNumWatcher keeps both password
 * fields to ASCII letters and digits.
 */
package com.privaria.beauty.zuimei;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.coolcamera.AbstractBaseActivity;

import java.util.regex.Pattern;

/**
 * 忘记密码(手机)
 */
public class ForgetPwdActivityPhone extends AbstractBaseActivity implements View.OnClickListener {
    private ProgressDialog progressDialog = null;
    EditText phoneEdit;
    Button sendCodeButton;
    String phoneNumber = null;
    /**
     * Value the typed code must equal exactly before a password change is started; compared with
     * codeEdit's text in onClick.
     */
    String verifyCode = "";
    String code = "";
    private EditText codeEdit;
    private String sentSmsAction = "SENT_SMS_ACTION";
    private String deliveredSmsAction = "DELIVERED_SMS_ACTION";
    /**
     * Created in initView; its ticks publish the seconds left as the application pending count
     * that onClick checks before sending.
     */
    SendCodeTimer countDownTimer;
    private TextView phoneText;
    private String newPwd = "";
    private String confirmPwd = "";
    EditText newPwdEdit;
    private EditText confirmPwdEdit;
    private RelativeLayout layout;
    private BestGirlApp app;
    /**
     * Waiting dialogs for the two network operations, built once in initView and shown or
     * dismissed from onClick.
     */
    Dialog sendDialog;
    Dialog changeDialog;
    /**
     * Codes already sent today to phoneNumber, rebuilt from SendCountStore on every send request;
     * a value of three or more blocks sending.
     */
    int retryCount;
    /**
     * Holds the current date string from getCurrentDate, used as the day key compared with the
     * first part of the stored count.
     */
    String uid;
    Handler handler = new ForgetPwdHandler(this);

    @Override
    public void initView() {
        this.setMainContentLayout(R.layout.beauty_forgetpwd);
        app = BestGirlApp.getInstance();
        phoneEdit = (EditText) findViewById(R.id.regist_mail);
        codeEdit = (EditText) findViewById(R.id.ed_yz);
        sendCodeButton = (Button) findViewById(R.id.bt_yz);
        phoneText = (TextView) findViewById(R.id.phoneText);
        layout = (RelativeLayout) findViewById(R.id.layout_email);

        /* 修改密码需要的控件 */
        newPwdEdit = (EditText) findViewById(R.id.edtxt_newpwd);
        confirmPwdEdit = (EditText) findViewById(R.id.edtxt_check_newpwd);
        // 密码位数限制 仅允许数字,字母
        newPwdEdit.addTextChangedListener(new AlphaNumWatcher(newPwdEdit));
        confirmPwdEdit.addTextChangedListener(new AlphaNumWatcher(confirmPwdEdit));
        // 拿到新的密码和确认密码
        newPwd = newPwdEdit.getText().toString();
        confirmPwd = confirmPwdEdit.getText().toString();

        // A zero-size UNSPECIFIED spec lets each view measure to its natural size before the first
        // layout pass, so getMeasuredWidth below returns real widths instead of zero.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        layout.measure(w, h);
        phoneText.measure(w, h);
        sendCodeButton.measure(w, h);

        // 自适应屏幕宽度
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) phoneEdit.getLayoutParams();
        // The phone field takes the width left on the row; for example a 1080 px screen, 77 dp
        // converted to 231 px, a 200 px label and a 250 px button leave 1080 - 231 - 200 - 250 =
        // 399 px.
        params.width = BestGirlApp.screenWidth - BestGirlApp.dpToPx(77.0F) - phoneText.getMeasuredWidth()
                - sendCodeButton.getMeasuredWidth();
        phoneEdit.setLayoutParams(params);

        countDownTimer = new SendCodeTimer();
        // 获取验证码dialog
        sendDialog = new Dialog(this, R.style.bestgirl_dialog);
        View sendDialogView = getLayoutInflater().inflate(R.layout.bestgirl_progressdialog, null);
        ((TextView) sendDialogView.findViewById(R.id.message)).setText(R.string.forgetpwd_checknumber_get);
        // Content is at least 80% of the screen width, for example 864 px on a 1080 px screen; the
        // int cast drops any fraction.
        sendDialogView.setMinimumWidth((int) (BestGirlApp.screenWidth * 0.8));
        sendDialog.setContentView(sendDialogView);
        // The back key may cancel the dialog, but a touch outside it does not.
        sendDialog.setCancelable(true);
        sendDialog.setCanceledOnTouchOutside(false);

        // 修改密码dialog
        changeDialog = new Dialog(this, R.style.bestgirl_dialog);
        View changeDialogView = getLayoutInflater().inflate(R.layout.bestgirl_progressdialog, null);
        ((TextView) changeDialogView.findViewById(R.id.message)).setText(R.string.forgetpwd_changepwd_wait);
        changeDialogView.setMinimumWidth((int) (BestGirlApp.screenWidth * 0.8));
        changeDialog.setContentView(changeDialogView);
        changeDialog.setCancelable(true);
        changeDialog.setCanceledOnTouchOutside(false);

    }

    @Override
    public void handleIntent(Intent intent) {
        // Only the title is set; no extras are read from the intent.
        this.title = this.getResources().getString(R.string.bestgirl_forget_pwd);
    }

    @Override
    public void initData() {
        findViewById(R.id.bt_submit).setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);

    }

    @Override
    public void onResumeWork() {
        // Paired with onPageEnd in onPauseWork under the same page name, so the analytics library
        // can match the two calls.
        MobclickAgent.onPageStart("ForgetPwdActivityPhone");
    }

    @Override
    public void onPauseWork() {
        MobclickAgent.onPageEnd("ForgetPwdActivityPhone");
    }

    @Override
    public void onDestroyWork() {
    }

    /**
     * Both buttons share this handler. Each branch stops at the first failing check with a toast
     * and break, so later checks and the network task run only when every earlier check passed.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.bt_yz:
            // 输入框中无内容，显示提示信息
            if ("".equals(phoneEdit.getText().toString())) {
                Toast.makeText(
                        ForgetPwdActivityPhone.this,
                        ForgetPwdActivityPhone.this.getResources().getString(R.string.phone_number_not_empty),
                        Toast.LENGTH_SHORT).show();
                break;
            }
            // 手机号码格式不符合要求
            if (!phoneEdit.getText().toString().matches("^(1(3|5|7|8)[0-9])\\d{8}$")
                    && !phoneEdit.getText().toString().matches("^(0033)\\d{9}$")) {
                Toast.makeText(
                        ForgetPwdActivityPhone.this,
                        ForgetPwdActivityPhone.this.getResources().getString(R.string.phone_number_format_wrong),
                        Toast.LENGTH_SHORT).show();
                break;
            }
            // 点的太快了!
            if (app.getPendingCount() > 0) {
                Toast.makeText(this, getResources().getString(R.string.forgetpwd_confirm_newpwd_soquickly),
                        Toast.LENGTH_SHORT).show();
                break;
            }
            // Saved only after the format and rate checks pass; the count lookup below uses this
            // field rather than the live text.
            phoneNumber = phoneEdit.getText().toString();
            // 因为限制发送频率为每用户每天最多3次，记录此次操作之前当天的操作过的次数
            uid = BestGirlApp.getCurrentDate();
            // The stored value has the form day#count, and the count applies only when the day
            // part equals uid; a record from an earlier day restarts at zero. With a stored D#2
            // and uid D, retryCount becomes 2 and sending is allowed; D#3 blocks it.
            String countString = SendCountStore.get(phoneNumber);
            Log.e("ForgetPwdActivityPhone", "------------" + countString);
            if (!TextUtils.isEmpty(countString)) {
                String[] countArray = countString.split("#");
                if (countArray[0].equals(uid)) {
                    retryCount = Integer.parseInt(countArray[1]);
                } else {
                    retryCount = 0;// 发送次数
                }
            } else {
                retryCount = 0;// 发送次数
            }
            Log.e("ForgetPwdActivityPhone", "----------" + retryCount);
            // 达到3次就不再发送
            if (retryCount >= 3) {
                Toast.makeText(this, getResources().getString(R.string.forgetpwd_confirm_newpwd_somuch),
                        Toast.LENGTH_SHORT).show();
                break;
            }
            // 正在后台发送短信
            if (sendDialog != null) {
                Log.e("ForgetPwdActivityPhone", "---------" + sendDialog);
                sendDialog.show();
            }
            if (NetworkUtils.isNetworkAvailable(ForgetPwdActivityPhone.this)) {
                // 发送短信异步任务
                new SendCodeTask(this).execute();
            } else {
                // 消失正在发送短信框
                if (sendDialog != null) {
                    sendDialog.dismiss();
                }
                // 无法获取网络
                Toast.makeText(
                        ForgetPwdActivityPhone.this,
                        ForgetPwdActivityPhone.this.getResources().getString(R.string.error_cannot_access_net), Toast.LENGTH_SHORT)
                        .show();
            }

            break;
        case R.id.bt_submit:
            // 先获取输入框中的内容
            newPwd = newPwdEdit.getText().toString();
            confirmPwd = confirmPwdEdit.getText().toString();

            // 输入框中无内容，显示提示信息
            if ("".equals(phoneEdit.getText().toString())) {
                Toast.makeText(
                        ForgetPwdActivityPhone.this,
                        ForgetPwdActivityPhone.this.getResources().getString(R.string.phone_number_not_empty),
                        Toast.LENGTH_SHORT).show();
                break;
            }
            // 手机号码格式不符合要求
            if (!phoneEdit.getText().toString().matches("^(1(3|5|7|8)[0-9])\\d{8}$")
                    && !phoneEdit.getText().toString().matches("^(0033)\\d{9}$")) {
                Toast.makeText(
                        ForgetPwdActivityPhone.this,
                        ForgetPwdActivityPhone.this.getResources().getString(R.string.phone_number_format_wrong),
                        Toast.LENGTH_SHORT).show();
                break;
            }

            // 没有填验证码
            if ("".equals(codeEdit.getText().toString())) {
                Toast.makeText(ForgetPwdActivityPhone.this,
                        getResources().getString(R.string.enter_verification_code), Toast.LENGTH_SHORT).show();
                break;
            }

            // 验证码输入错误
            if (!verifyCode.equals(codeEdit.getText().toString())) {
                // 将认证按钮设置为可点击状态
                this.sendCodeButton.setClickable(true);
                // 设置手机号输入框为可用状态
                phoneEdit.setFocusableInTouchMode(true);
                // 给出提示信息
                Toast.makeText(ForgetPwdActivityPhone.this, getResources()
                        .getString(R.string.verification_code_not_match), Toast.LENGTH_SHORT).show();
                break;
            }

            if (newPwd.equals("")) {
                Toast.makeText(ForgetPwdActivityPhone.this,
                        getResources().getString(R.string.sports_toast_please_inputnewpwd), Toast.LENGTH_SHORT).show();
                break;
            }

            // Length is counted after AlphaNumWatcher filtering, so only letters and digits count;
            // for example ab12c has 5 characters and is rejected.
            if (newPwd.length() < 6) {
                Toast.makeText(ForgetPwdActivityPhone.this,
                        getResources().getString(R.string.sports_toast_pwd_length), Toast.LENGTH_SHORT).show();
                break;
            }

            if (confirmPwd.equals("") || newPwd.length() < 6) {
                Toast.makeText(ForgetPwdActivityPhone.this,
                        getResources().getString(R.string.sports_toast_please_confirmpwd), Toast.LENGTH_SHORT).show();
                break;
            }

            // Case-sensitive comparison: Abc123 and abc123 do not match.
            if (!newPwd.equals(confirmPwd)) {
                Toast.makeText(this, getResources().getString(R.string.sports_toast_not_fit), Toast.LENGTH_SHORT)
                        .show();
                break;
            }

            // As with the send dialog, it is shown first, so the no-network branch must dismiss
            // it.
            if (changeDialog != null) {
                Log.e("ForgetPwdActivityPhone", "---------" + changeDialog);
                changeDialog.show();
            }
            // 密码正确 网络可用，修改密码
            if (NetworkUtils.isNetworkAvailable(this)) {
                new ChangePwdTask(this).execute();
            } else {
                // 关闭修改密码框
                if (changeDialog != null) {
                    changeDialog.dismiss();
                }
                // 无法获取网络
                Toast.makeText(
                        ForgetPwdActivityPhone.this,
                        ForgetPwdActivityPhone.this.getResources().getString(R.string.error_cannot_access_net), Toast.LENGTH_SHORT)
                        .show();
            }

            break;
        default:
            break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            finish();
            return true;
        default:
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 一分钟倒计时定时器
     */
    final class SendCodeTimer extends CountDownTimer {
        // 两个参数分别代表(总时间， 时间间隔)，单位都是毫秒
        public SendCodeTimer() {
            super(60000, 1000);
        }

        /**
         * Bound to the enclosing activity instance; every UI and pending-count update goes through
         * it.
         */
        private ForgetPwdActivityPhone activity = ForgetPwdActivityPhone.this;

        @Override
        public void onFinish() {
            // 时间结束之后计数置为0
            activity.app.setPendingCount(0);
            // Restores the button label, then makes the button focusable and clickable again.
            activity.sendCodeButton.setText(activity.getResources().getString(R.string.button_auth));
            activity.sendCodeButton.setFocusable(true);
            // 将按钮状态设置会可用状态
            activity.sendCodeButton.setClickable(true);

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors the value, so 42500 ms left shows 42; the pending count
            // stays positive until onFinish sets it to 0.
            activity.app.setPendingCount((int) (millisUntilFinished / 1000));
            activity.sendCodeButton.setText(millisUntilFinished / 1000 + "");
            activity.sendCodeButton.setFocusable(false);
        }
    }

    /*
     * 密码位数限制 仅允许数字,字母
     */
    final class AlphaNumWatcher implements TextWatcher {
        private EditText editText;
        private ForgetPwdActivityPhone activity = ForgetPwdActivityPhone.this;

        public AlphaNumWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the whole field rather than only the changed range, so pasted text is filtered
            // in one pass.
            String text = editText.getText().toString();
            // Removes every character outside A-Z, a-z and 0-9; for example ab c!1 becomes abc1.
            String filtered = Pattern.compile("[^a-zA-Z0-9]").matcher(text).replaceAll("").trim();
            // setText fires this watcher again, but the second pass finds nothing to strip and
            // returns, so there is no loop. The cursor is moved to the end because setText resets
            // it.
            if (!text.equals(filtered)) {
                // 如果包含数字和字母以外的字符，则将其过滤
                editText.setText(filtered);
                editText.setSelection(filtered.length());
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
