/*
 * Registers a new account from a phone number, nickname, password, gender (male preselected) and
 * an optional head photo. initView binds the form and initData wires the photo and OK clicks. For
 * the photo, a dialog picks the camera (request 1) or the gallery (request 0); both results go to
 * cropImage (request 2), and the crop is shown, saved to faceImagePath and marked with photoState
 * 1. OK checks each field in turn, stopping at the first failure with a toast, then shows a
 * progress dialog and starts QueryVeriCodeTask when the network is available. The static loginUser
 * stores a session in BestGirlApp after a successful login.
 */
package com.privaria.beauty.zuimei;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.api.ApiClient;
import com.privaria.beauty.zuimei.api.ApiException;
import com.privaria.beauty.zuimei.api.ApiResult;
import com.privaria.beauty.zuimei.coolcamera.AbstractBaseActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;

public class RegistActivityByPhone extends AbstractBaseActivity implements OnClickListener{

    /**
     * Built by plain string concatenation with no separator, so the name is appended directly to
     * whatever NetworkUtil.imageDir ends with.
     */
    static final String faceImagePath = NetworkUtil.imageDir + "faceImage.jpg";

    private ProgressDialog progressDialog = null;

    /**
     * A single Toast reused for network errors: created on first use, then cancelled and shown
     * again on later uses.
     */
    private Toast toast = null;

    /**
     * Static so loginUser can reach it without an instance. initView sets it, and loginUser falls
     * back to BestGirlApp.getInstance() when it is null.
     */
    static BestGirlApp bestGirlApp;

    private String[] dialogItems;
    
    
    /**
     * Set to 1 once a cropped photo has been saved.
     */
    int photoState = 0;
    
    ImageView headPhotoView;

    private String cachedText = null;
    
    /**
     * Registration progress dialog; the back key can cancel it but an outside touch cannot.
     */
    Dialog registDialog = null;

    RadioButton maleRadio = null;

    SessionState sessionState = null;

    EditText phoneEdit;
    EditText nicknameEdit;
    EditText passwordEdit;

    /**
     * 登录，成功后把会话保存到应用中
     */
    public static boolean loginUser(String account, String password, Context context) {
        // Returns false without any request when the network is unavailable or either field is
        // empty. Result codes 0 and 1 both count as success: 1 sets BestGirlApp.loginFlag and 0
        // clears it. A null result, any other code or an ApiException leaves the result false. On
        // success the app is marked logged in and keeps the returned session id.
        boolean success = false;
        if (NetworkUtils.isNetworkAvailable(context) && !account.equals("") && !password.equals("")) {
            try {
                ApiResult result = ApiClient.login(account, password);
                if (result == null) {
                    Log.e("RegistActivityByPhone", "login failed");
                } else if (result.getCode() != 0 && result.getCode() != 1) {
                    Log.e("RegistActivityByPhone", result.getMessage());
                } else {
                    if (result.getCode() == 1) {
                        BestGirlApp.loginFlag = true;
                    } else {
                        BestGirlApp.loginFlag = false;
                    }
                    Log.e("RegistActivityByPhone", "loginsuccess");
                    String sessionId = result.getSessionId();
                    Log.e("RegistActivityByPhone", "session_id received");
                    if (bestGirlApp == null) {
                        bestGirlApp = BestGirlApp.getInstance();
                    }
                    Log.d("RegistActivityByPhone", "mBestGirlApp:" + bestGirlApp);
                    bestGirlApp.setLoggedIn(true);
                    bestGirlApp.setSessionId(sessionId);
                    Log.e("RegistActivityByPhone", "session_id stored in mBestGirlApp");
                    success = true;
                }
            } catch (ApiException e) {
                e.printStackTrace();
            }
        }
        return success;
    }

    /**
     * Binds the form views; the phone number is read from the ed_mail view.
     */
    @Override
    public final void initView() {
        setMainContentLayout(R.layout.bestgirl_regist_phone);
        bestGirlApp = ((BestGirlApp) getApplication());

        phoneEdit = (EditText)findViewById(R.id.ed_mail);
        
        nicknameEdit = (EditText)findViewById(R.id.ed_nickname);

        passwordEdit = (EditText)findViewById(R.id.ed_password);
        
        headPhotoView = (ImageView)findViewById(R.id.image_headphoto2);
        
        maleRadio = (RadioButton)findViewById(R.id.male_radio);
    }

    @Override
    public final void handleIntent(Intent intent) {
        title = getResources().getString(R.string.bestgirl_regist);
    }

    /**
     * Both the head-photo text and the photo itself open the photo chooser. The dialogItems order
     * (0 camera, 1 gallery, 2 cancel) matches the which cases in onClick.
     */
    @Override
    public final void initData() {

        findViewById(R.id.tx_shezhiheadphoto).setOnClickListener(this);

        findViewById(R.id.image_headphoto2).setOnClickListener(this);
        findViewById(R.id.bt_ok).setOnClickListener(this);
        dialogItems = new String[] { getResources().getString(R.string.bestgirl_camera),
                getResources().getString(R.string.bestgirl_fromphotos),
                getResources().getString(R.string.bestgirl_cancel) };
        
        // Male is checked before its listener is attached, so this default does not reach
        // MaleRadioCheckedListener.
        maleRadio.setChecked(true);
        
        maleRadio.setOnCheckedChangeListener(new MaleRadioCheckedListener(this));
        
    }
    
    @Override
    public final void onResumeWork() {
     
        // Start and end use the same page name so analytics can pair them across resume and pause.
        MobclickAgent.onPageStart("RegistActivityByPhone");
    }

    @Override
    public final void onPauseWork() {
        MobclickAgent.onPageEnd("RegistActivityByPhone");
    }

    @Override
    public final void onDestroyWork() {

    }

    /**
     * Uses the chooser's request codes: 0 for gallery, 1 for the camera file and 2 for the crop.
     * Canceled results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case 0:
                    cropImage(data.getData());
                    break;
                case 1:
                    if (NetworkUtils.isSdcardAvailable()) {
                        cropImage(Uri.fromFile(new File(Environment.getExternalStorageDirectory()
                                + File.separator + "faceImage.jpg")));
                    } else {
                        Toast.makeText(RegistActivityByPhone.this,
                                getResources().getString(R.string.bestgirl_toast_nosdcard),
                                Toast.LENGTH_LONG).show();
                    }
                    break;
                case 2:
                    if (data != null) {
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            Bitmap photo = extras.getParcelable("data");
                            Drawable drawable = new BitmapDrawable(photo);
                            headPhotoView.setImageDrawable(drawable);
                            NetworkUtils.saveBitmap(faceImagePath, photo);
                            photoState = 1;
                        }
                    }
                default:
                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            
            case R.id.bt_ok:
                int length = 0;
                try {
                    // Computed before validation. GBK counts a Chinese character as two bytes, so
                    // the 20-byte check below allows 10 Chinese or 20 Latin characters.
                    length = nicknameEdit.getText().toString().getBytes("gbk").length;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (phoneEdit.getText().toString().equals("")) {
                    Toast.makeText(RegistActivityByPhone.this,
                            getResources().getString(R.string.phone_number_not_empty), Toast.LENGTH_SHORT).show();
                    break;
                }
                
                // Accepts an 11-digit mobile number starting 13, 15, 17 or 18 (e.g. 13812345678),
                // or "0033" followed by nine digits (e.g. 0033612345678). Anything else stops
                // here.
                if (!phoneEdit.getText().toString().matches("^(1(3|5|7|8)[0-9])\\d{8}$") && !phoneEdit.getText().toString().matches("^(0033)\\d{9}$")) {
                	
                	Toast.makeText(RegistActivityByPhone.this,
                            getResources().getString(R.string.phone_number_format_wrong),
                            Toast.LENGTH_SHORT).show();
                    break;
                }
                if (nicknameEdit.getText().toString().equals("")) {
                    
                    Toast.makeText(RegistActivityByPhone.this,
                            getResources().getString(R.string.bestgirl_toast_input_nickname),
                            Toast.LENGTH_SHORT).show();
                    break;
                }
                if (length != 0 && length > 20) {
                    Toast.makeText(RegistActivityByPhone.this,
                            getResources().getString(R.string.bestgirl_nickname_toolong),
                            Toast.LENGTH_SHORT).show();
                    break;
                }
                
                if((nicknameEdit.getText().toString().length() > 20)){
                    Toast.makeText(RegistActivityByPhone.this,
                            getResources().getString(R.string.bestgirl_nickname_toolong),
                            Toast.LENGTH_SHORT).show();
                    break;
                }
                
                // Nicknames beginning with "txwb_" or "xlwb_" are refused.
                if(nicknameEdit.getText().toString().startsWith("txwb_")||nicknameEdit.getText().toString().startsWith("xlwb_")) {
                    Toast.makeText(RegistActivityByPhone.this,
                           getResources().getString(R.string.bestgirl_toast_illegal_character),
                                        Toast.LENGTH_SHORT).show();
                    break;
                }
                if (passwordEdit.getText().toString().equals("")) {
                    Toast.makeText(RegistActivityByPhone.this,
                            getResources().getString(R.string.bestgirl_toast_input_pwd),
                            Toast.LENGTH_SHORT).show();
                    break;
                }

                // Passwords need at least six characters; no upper limit is checked.
                if (passwordEdit.getText().toString().length() < 6) {
                    Toast.makeText(RegistActivityByPhone.this,
                            getResources().getString(R.string.bestgirl_toast_pwd_length),
                            Toast.LENGTH_SHORT).show();
                    break;
                }

                registDialog = new Dialog(RegistActivityByPhone.this,R.style.bestgirl_dialog);
                View myView = getLayoutInflater().inflate(R.layout.bestgirl_progressdialog, null);
                ((TextView) myView.findViewById(R.id.message)).setText(R.string.bestgirl_registing);
                registDialog.setContentView(myView);
                registDialog.setCancelable(true);
                registDialog.setCanceledOnTouchOutside(false);
                registDialog.show();

                // With network access the verification-code task takes over. Without it, both
                // dialogs are closed and the shared toast reports the error.
                if (NetworkUtils.isNetworkAvailable(RegistActivityByPhone.this)) {
                    new QueryVeriCodeTask(this).execute(new Void[0]);
                } else {// 网络不可用

                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    registDialog.dismiss();
                    if (toast != null) {
                        Log.v("RegistActivityByPhone", "cancel");
                        toast.cancel();
                    }
                    else {
                        Log.v("RegistActivityByPhone", "creat");
                        toast = Toast
                                .makeText(RegistActivityByPhone.this,
                                        getResources().getString(R.string.error_cannot_access_net),
                                        Toast.LENGTH_SHORT);
                    }
                    toast.show();
                }
                
                break;
                
           
            
            case R.id.tx_shezhiheadphoto:
            case R.id.image_headphoto2:
                Log.e("RegistActivityByPhone", "shezhitouxiang");
                new AlertDialog.Builder(this)
                        .setTitle(getResources().getString(R.string.bestgirl_set_faceimage))
                        .setItems(dialogItems, new DialogInterface.OnClickListener() {
                            
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//直接照相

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
                
            default:
                break;
        }

    }

    /**
     * Same crop request as the profile screen, but with 320 by 320 output. The bitmap comes back
     * inline as request 2.
     */
    private void cropImage(Uri uri) {
          Intent intent = new Intent("com.android.camera.action.CROP");
          intent.setDataAndType(uri, "image/*");
          intent.putExtra("crop", "true");
          intent.putExtra("aspectX", 1);
          intent.putExtra("aspectY", 1);
          intent.putExtra("outputX", 320);
          intent.putExtra("outputY",  320);
          
          intent.putExtra("return-data", true);
          startActivityForResult(intent, 2);
        }

}
