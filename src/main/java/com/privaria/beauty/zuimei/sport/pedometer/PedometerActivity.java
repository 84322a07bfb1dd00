/*
 * Shows one user's daily steps and calories, with goal rings and a strip of sport images, for
 * either the signed-in user or another user chosen by the ID extra. On the own page, mHandler
 * receives live counts and adds them to totals stored in SportDb for the day. Goals come from the
 * per-user "sports" SharedPreferences and are copied into SporterBundle. Another user's data,
 * images and details arrive as messages on mInitResourceHandler and mTypeHanlder, and the own
 * page's images arrive on mInitImgHandler. The previous and next buttons move mStart, where 0 is
 * shown as today, and getResourceByStartTime redraws the chosen day.
 */
package com.privaria.beauty.zuimei.sport.pedometer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.BestGirlApp;
import com.privaria.beauty.CameraApp;
import com.privaria.beauty.zuimei.api.entity.ImageDetail;
import com.privaria.beauty.zuimei.api.entity.UserDetail;
import com.privaria.beauty.zuimei.api.entity.UserSports;
import com.privaria.beauty.zuimei.bitmap.util.ImageResizer;
import com.privaria.beauty.zuimei.sport.SporterBundle;
import com.privaria.beauty.zuimei.sport.activity.MainFragmentActivity;
import com.privaria.beauty.zuimei.sport.activity.SlimSetting;
import com.privaria.beauty.zuimei.sport.db.SportDb;
import com.privaria.beauty.zuimei.sport.view.DrawImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PedometerActivity extends PedometerBaseActivity implements
        OnClickListener {

    private static final String TAG = "Pedometer";
    /**
     * Walking and running factors for mBaseCalories; for the same weight, running gives about 1.45
     * times the walking value.
     */
    private static double IMPERIAL_WALKING_FACTOR = 0.517;
    private static double IMPERIAL_RUNNING_FACTOR = 0.75031498;
    /**
     * Set true in onCreate and cleared at the very end of onDestroy, so it reads true while an
     * instance of this screen exists.
     */
    public static boolean mIn = false;
    public static final String DEVICE_NAME = "device_name";
    private BestGirlApp mBestGirlApp;
    
    private TextView mSportStateView;
    private TextView mSportDeviceNameView;
    private TextView mTimeView;

    private TextView mStepsView;
    private TextView mCaloriesView;
    private TextView mScoreCaloriesView;
    private TextView mScoreStepsView;
    private ImageButton mSettingButton;
    private ImageButton mSquareButton;
    private ImageButton mCameraButton;

    private DrawImageView mStepsCircleView;
    private DrawImageView mCaloriesCircleView;
    private Button mSportUpdateButton;

    /**
     * True when the ID extra is missing or 0, meaning the signed-in user's own page; it is fixed
     * in onCreate before either setup path runs.
     */
    private boolean isMyself = false;
    /**
     * Holds the images last placed in the strip; the map button passes this list to
     * SportMapActivity.
     */
    List<ImageDetail> mImageDetails = new ArrayList<ImageDetail>();

    /**
     * Message what codes used by the loaders' replies: sport figures, image list and the other
     * user's details.
     */
    private static final int INIT_SPORTCONDITION = 0;
    private static final int INIT_SPORTIMAGE = 1;
    private static final int INIT_PORTRAIT = 2;

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBestGirlApp = (BestGirlApp) getApplication();
        mIn = true;
        setContentView(R.layout.sportcondition);
        // init() runs before isMyself is known, so every view it binds must exist on both page
        // kinds; the setup that follows hides or fills them.
        init();
        Intent intent = getIntent();
        isMyself = intent.getIntExtra("ID", 0) == 0 ? true : false;
        if (isMyself) {
            initMyselfResources();
        } else {
            initOtherResources();
        }

    }

    /**
     * 初始化个人主页
     * */
    private void initMyselfResources() {
        // mUid chooses whose data the later loads fetch; here it is the signed-in user.
        mUid = BestGirlApp.getInstance().getBestgirlUser().getUid();
        TextView titleText = (TextView) findViewById(R.id.tx_title);
        titleText.setText(BestGirlApp.getInstance().getBestgirlUser().getUname());
        initSetting();
        loadSelfResource(getFormatTime(mStart), getFormatTime(mStart + 1));
    }

    /**
     * 初始化别人主页
     * */
    private void initOtherResources() {
        Intent intent = getIntent();
        mUid = intent.getIntExtra("ID", 0);
        // The reply comes to mTypeHanlder as INIT_PORTRAIT and fills in the title, sport type and
        // device from the other user's details.
        loadSportType(mTypeHanlder);
        // Controls that act on the signed-in user's own data are hidden on another user's page.
        mSettingButton.setVisibility(View.GONE);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.sport_square_layout);
        layout.setVisibility(View.GONE);
        mSportUpdateButton.setVisibility(View.GONE);
        mCameraButton.setVisibility(View.GONE);
        // Requests both sport figures and images, so the loading dialog closes only after both
        // replies arrive.
        loadResource(getFormatTime(mStart), getFormatTime(mStart + 1));

    }

    /**
     * 初始化个人主页中运动设置
     * */
    private void initSetting() {
        SharedPreferences settings = getSharedPreferences("sports"
                + mBestGirlApp.getBestgirlUser().getUid(), Context.MODE_PRIVATE);
        // Type 0 is shown as walking and any other value as running; the same key picks the
        // calorie factor in init.
        int type = settings.getInt("type", 0);

        String state = type == 0 ? "走路" : "跑步";
        mSportStateView.setText("当前的运动类型：" + state);
        mSportDeviceNameView.setText("当前监测设备：" + android.os.Build.MODEL);
        mSportUpdateButton.setVisibility(View.GONE);
        
        // mHandler, which handles STEPS_MSG and CALORIES_MSG, is created before the step service
        // is started and bound.
        initStepHandler();
        startService();
        bindStepService();
    }

    /**
     * Reads the stored row for the day at mStart from SportDb, putting complete_calories into
     * mCalories and completed_step into mStep. Both become 0 when no row exists, and they keep
     * their earlier values if the query throws. The cursor and database are closed in every case
     * before the views refresh.
     */
    @Override
    public void initSportBySpf() {
        SportDb db = SportDb.getInstance(getApplicationContext());
        Cursor cursor = null;
        try {
            cursor = db.query(getFormatTime(mStart));
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                mCalories = cursor.getInt(cursor.getColumnIndex("complete_calories"));
                mStep = cursor.getInt(cursor.getColumnIndex("completed_step"));
            } else {
                mStep = 0;
                mCalories = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        initSportResource();
    }

    private void initSportResource() {
        SharedPreferences settings = getSharedPreferences("sports"
                + mBestGirlApp.getBestgirlUser().getUid(), Context.MODE_PRIVATE);
        // Goals default to 400 calories and 6189 steps when the user has saved none.
        mScoreCalories = settings.getInt("editCalories", 400);
        mScoreStep = settings.getInt("editStep", 6189);
        
        mScoreStepsView.setText(String.valueOf(mScoreStep));
        mScoreCaloriesView.setText(String.valueOf(mScoreCalories));
        // Shown totals add the live counts to the stored ones, for example 3000 stored plus 250
        // live shows 3250, and the rings use the same sum against the goal.
        mStepsView.setText(String.valueOf(mStep + mStepValue));
        mCaloriesView.setText(String.valueOf(mCalories + mCaloriesValue));
        
        mStepsCircleView.setAngle(mStep+mStepValue, mScoreStep);
        mCaloriesCircleView.setAngle(mCalories + mCaloriesValue, mScoreCalories);
        SporterBundle bundle = SporterBundle.getInstance();
        bundle.setScoreStep(mScoreStep);
        bundle.setScoreCalories(mScoreCalories);
    }

    private void init() {
        // The live step count stays 0 until the first STEPS_MSG arrives.
        mStepValue = 0;
        mTimeView = (TextView) findViewById(R.id.time);
        mStepsView = (TextView) findViewById(R.id.step_finish);
        mCaloriesView = (TextView) findViewById(R.id.calories_finish);
        mScoreStepsView = (TextView) findViewById(R.id.step_goal);
        mScoreCaloriesView = (TextView) findViewById(R.id.calories_goal);
        mSportStateView = (TextView) findViewById(R.id.sport_state);
        mSportDeviceNameView = (TextView) findViewById(R.id.sport_device);
        mStepsCircleView = (DrawImageView) findViewById(R.id.sport_step_drawimage);
        mCaloriesCircleView = (DrawImageView) findViewById(R.id.sport_calories_drawimage);

        mStepsCircleView.setProgressBarColor(200, 98, 196, 223);
        mCaloriesCircleView.setProgressBarColor(200, 229, 126, 112);

        HorizontalScrollView mScrollView = (HorizontalScrollView) findViewById(R.id.sportcondition_scrollView);
        mScrollView.setHorizontalScrollBarEnabled(false);

        TextView map_text = (TextView) findViewById(R.id.sport_map_text);
        map_text.setOnClickListener(this);
        ImageButton map_image_btn = (ImageButton) findViewById(R.id.sport_map);
        map_image_btn.setOnClickListener(this);

        ImageButton nextButton = (ImageButton) findViewById(R.id.next);
        nextButton.setOnClickListener(this);
        ImageButton previewButton = (ImageButton) findViewById(R.id.priview);
        previewButton.setOnClickListener(this);

        mSettingButton = (ImageButton) findViewById(R.id.setting);
        ImageButton ackButton = (ImageButton) findViewById(R.id.ack);
        ackButton.setOnClickListener(this);
        mSquareButton = (ImageButton) findViewById(R.id.sport_square);
        mSportUpdateButton = (Button) findViewById(R.id.sport_update);
        mSportUpdateButton.setOnClickListener(this);
        mSettingButton.setOnClickListener(this);
        mSquareButton.setOnClickListener(this);
        mCameraButton = (ImageButton) findViewById(R.id.sportcondtion_camera_image);
        mCameraButton.setOnClickListener(this);

        // Preferences are kept per user in a file named "sports" followed by the signed-in uid,
        // and every settings read in this class uses that file.
        SharedPreferences settings = getSharedPreferences("sports"
                + mBestGirlApp.getBestgirlUser().getUid(), Context.MODE_PRIVATE);

        boolean running = settings.getInt("type", 0) != 0;

        int weight = settings.getInt("weight", 0);

        double factor = running ? IMPERIAL_RUNNING_FACTOR
                : IMPERIAL_WALKING_FACTOR;
        // Unlike initBaseCalories, a missing weight stays 0 here, so mBaseCalories is 0 until
        // onResume recomputes it on the own page.
        mBaseCalories = factor * (2.2 * weight) * 20.0 / 63360.0;

        // Saves the app's current session id into the same per-user preferences file.
        Editor editor = settings.edit();
        editor.putString("session_id",
                ((BestGirlApp) getApplication()).getSessionId());
        editor.commit();
    }

    @Override
    protected void onResume() {
        // Only the own page recomputes the calorie base and reloads goals on resume, so values
        // saved while away are picked up on return.
        if(isMyself){
            initBaseCalories();
            updateSport();
        }
        MobclickAgent.onResume(getApplicationContext());
        super.onResume();

    }

    /**
     * Rereads goals and sport type, pushes the goals into SporterBundle and redraws the current
     * day; the update button also calls this. The type value indexes the label array, with 0 for
     * walk and 1 for run.
     */
    private void updateSport() {
        SharedPreferences settings = getSharedPreferences("sports"
                + mBestGirlApp.getBestgirlUser().getUid(), Context.MODE_PRIVATE);
        mScoreCalories = settings.getInt("editCalories", 400);
        mScoreStep = settings.getInt("editStep", 6189);
        SporterBundle bundle = SporterBundle.getInstance();
        bundle.setScoreCalories(mScoreCalories);
        bundle.setScoreStep(mScoreStep);
        Resources res = getResources();
        String[] array = { res.getString(R.string.walk),
                res.getString(R.string.run) };
        int type = settings.getInt("type", 0);
        mSportStateView.setText("当前运动类型：" + array[type]);
        mSportDeviceNameView.setText("当前监测设备：" + android.os.Build.MODEL);
        getResourceByStartTime();
    }

    /**
     * 初始化热量基准数据
     * */
    private void initBaseCalories() {
        SharedPreferences settings = getSharedPreferences("sports"
                + mBestGirlApp.getBestgirlUser().getUid(), Context.MODE_PRIVATE);
        int type = settings.getInt("type", 0);
        boolean running = type != 0;
        int weight = settings.getInt("weight", 0);
        // A missing weight counts as 65, so walking gives 0.517 × 143 × 20 / 63360 ≈ 0.0233 and
        // running gives about 0.0339.
        weight = (weight == 0) ? 65 : weight;
        double factor = running ? IMPERIAL_RUNNING_FACTOR
                : IMPERIAL_WALKING_FACTOR;
        mBaseCalories = factor * (2.2 * weight) * 20.0 / 63360.0;
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(getApplicationContext());
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The step service is unbound only when mIsRunning is set.
        if (mIsRunning) {
            unbindStepService();
        }
        super.onDestroy();
        mIn = false;
    }

    public void initStepHandler() {
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // Every message is ignored once isExit is set.
                if (!isExit) {
                    SporterBundle bundle = SporterBundle.getInstance();
                    switch (msg.what) {
                    // step count update
                    case STEPS_MSG:
                        // arg1 replaces mStepValue rather than adding to it, so it holds the count
                        // since the service began; calories are computed from stored plus live
                        // steps.
                        mStepValue = msg.arg1;
                        int calories = calculationCalories(mStep+mStepValue);
                        // Views change only while today is shown, but SporterBundle is updated for
                        // any day, so it keeps the live figures while an earlier day is on screen.
                        if (mStart == 0) {
                            mStepsView.setText(String.valueOf(mStep
                                    + mStepValue));
                            mStepsCircleView.setAngle(mStep + mStepValue,mScoreStep);
                            mCaloriesView.setText(String.valueOf(calories));
                            mCaloriesCircleView.setAngle(calories, mScoreCalories);
                        }
                        bundle.setCalories(calories);
                        bundle.setSteps(mStepValue);
                        break;
                    // calories update
                    case CALORIES_MSG:
                        // The value is only stored here; the calorie views read mCaloriesValue
                        // when today is next redrawn.
                        mCaloriesValue = msg.arg1;
                        break;
                    default:
                        super.handleMessage(msg);
                    }
                }
            }

        };
    }

    /**
     * The own page loads only images, because its numbers come from SportDb and the live counts,
     * so a single reply closes the dialog.
     */
    private void loadSelfResource(String starttime, String endtime) {
        showDialog(1);
        loadSportImage(starttime, endtime, mInitImgHandler);
    }

    /**
     * Both loads reply to the same handler, which closes the dialog by counting messages.
     */
    private void loadResource(String starttime, String endtime) {
        showDialog(1);
        loadSportContion(starttime, endtime, mInitResourceHandler);
        loadSportImage(starttime, endtime, mInitResourceHandler);
    }

    Handler mInitResourceHandler = new Handler() {
        int count = 0;

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case INIT_SPORTCONDITION:
                initSportCondition(msg);
                break;
            case INIT_SPORTIMAGE:
                initSportImage(msg);
                break;
            }
            // Counts replies and closes the dialog on every second one, then resets; the condition
            // reply makes 1, the image reply makes 2, and the dialog is removed.
            count++;
            if (count % 2 == 0) {
                removeDialog(1);
                count = 0;
            }

        }

    };

    Handler mInitImgHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case INIT_SPORTIMAGE:
                initSportImage(msg);
                break;
            }
            // Closes the dialog on any message, because only one load reports here.
            removeDialog(1);
        }

    };

    private void initSportCondition(Message msg) {
        if (this != null) {
            List<UserSports> usports = (List<UserSports>) msg.obj;
            // Only the first UserSports entry is shown; a null or empty list sets every number and
            // both rings to 0.
            if (usports != null && usports.size() > 0) {
                UserSports sport = usports.get(0);
                mStepsView.setText(String.valueOf(sport.getStep()));
                mCaloriesView.setText(String.valueOf(sport.getCalories()));
                mScoreStepsView.setText(String.valueOf(sport.getScoreStep()));
                mScoreCaloriesView
                        .setText(String.valueOf(sport.getScoreCalorie()));
                mStepsCircleView.setAngle(sport.getStep(), sport.getScoreStep());
                mCaloriesCircleView.setAngle(sport.getCalories(),
                        sport.getScoreCalorie());
            }
            else{
                mScoreStepsView.setText(String.valueOf(0));
                mScoreCaloriesView.setText(String.valueOf(0));
                mStepsView.setText(String.valueOf(0));
                mCaloriesView.setText(String.valueOf(0));
                mCaloriesCircleView.setAngle(0, 0);
                mStepsCircleView.setAngle(0, 0);
            }
        }

    }
    private Handler mTypeHanlder = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case INIT_PORTRAIT:
                initSportType(msg);
                break;

            }

        }

    };

    private void initSportImage(Message msg) {
        if (this != null) {
            List<ImageDetail> images = (List<ImageDetail>) msg.obj;
            ImageResizer mImageWorker = ((BestGirlApp) getApplication())
                    .getImageWorker(getApplicationContext(), 100, 100);
            // The saved list is cleared first, so the map gets only the most recently loaded day's
            // images; an empty result also empties the strip.
            mImageDetails.clear();
            if (images != null && images.size() > 0) {
                mImageDetails.addAll(images);
                SportImageAdapter imgAdapter = new SportImageAdapter(
                        getApplicationContext(), images, mImageWorker);
                LinearLayout linearLayout = (LinearLayout) findViewById(R.id.sport_horizontal_layout);
                linearLayout.removeAllViews();
                // Each adapter view is built without a recycled view and added directly, so every
                // image is placed in the horizontal strip at once.
                for (int i = 0; i < imgAdapter.getCount(); i++) {
                    View v = imgAdapter.getView(i, null, null);
                    linearLayout.addView(v);
                }
            }
            else{
                LinearLayout linearLayout = (LinearLayout) findViewById(R.id.sport_horizontal_layout);
                linearLayout.removeAllViews();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.setting:
            Intent intent = new Intent(this, SlimSetting.class);
            startActivity(intent);
            break;
        case R.id.ack:
            finish();
            break;
        case R.id.next:
            // Next moves forward only while mStart is below 0, so it never goes past today;
            // previous has no lower limit.
            if (mStart < 0) {
                mStart++;
                getResourceByStartTime();
            }
            break;

        case R.id.priview:
            mStart--;
            getResourceByStartTime();
            break;
        case R.id.sport_square:
            Intent square = new Intent(this, MainFragmentActivity.class);
            startActivity(square);
            break;
        case R.id.sport_update:
            updateSport();
            break;
        case R.id.sport_map:
        case R.id.sport_map_text:
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.sport_horizontal_layout);
            // The map opens only when the strip holds at least one image view, and it receives the
            // saved ImageDetail list.
            if (linearLayout.getChildCount() > 0) {
                Intent map_intent = new Intent(this, SportMapActivity.class);
                map_intent.putExtra("images", (Serializable) mImageDetails);
                startActivity(map_intent);
            } else {
                Toast.makeText(this, "没有地图信息", Toast.LENGTH_SHORT).show();
            }
            break;
        case R.id.sportcondtion_camera_image:
            Intent camera_intent = new Intent(this, CameraApp.class);
            startActivity(camera_intent);
            break;
        }
    }

    /**
     * Handles three cases. For the own page's today it shows live totals and goals and reloads
     * images only. For another user's today it loads figures and images. For any past day it does
     * the same loads and also hides the camera button.
     */
    public void getResourceByStartTime() {
        String startTime = getFormatTime(mStart);
        if ((mStart == 0) && isMyself) {
            mTimeView.setText("今天");
            mCameraButton.setVisibility(View.VISIBLE);
            mCaloriesView.setText(String.valueOf(mCalories+mCaloriesValue));
            mCaloriesCircleView.setAngle(mCalories + mCaloriesValue,mScoreCalories);
            mStepsView.setText(String.valueOf(mStep + mStepValue));
            mStepsCircleView.setAngle(mStep + mStepValue,mScoreStep);
            mScoreStepsView.setText(String.valueOf(mScoreStep));
            mScoreCaloriesView.setText(String.valueOf(mScoreCalories));
            loadSelfResource(startTime, getFormatTime(mStart + 1));
        } else if (mStart == 0) {
            mTimeView.setText("今天");
            loadResource(startTime, getFormatTime(mStart + 1));
        } else {
            mTimeView.setText(startTime);
            mCameraButton.setVisibility(View.GONE);
            loadResource(startTime, getFormatTime(mStart + 1));
        }
    }

    @Override
    public void onBackPressed() {

        // On the own page, back shows dialog 2 instead of leaving; other pages finish as normal.
        if (isMyself) {
            showDialog(2);
        } else {
            super.onBackPressed();
        }

    }

    private void initSportType(Message msg) {
        // sportstatus indexes the walk and run labels as in updateSport, and equtype is shown as
        // the monitoring device.
        UserDetail detial = (UserDetail) msg.obj;
        if (detial != null && this != null) {
            TextView titleText = (TextView) findViewById(R.id.tx_title);
            titleText.setText(detial.getUname());
            TextView stateText = (TextView) findViewById(R.id.sport_state);
            String[] array = { "走路", "跑步" };
            stateText.setText("当前运动类型：" + array[detial.getSportstatus()]);
            TextView deviceText = (TextView) findViewById(R.id.sport_device);
            deviceText.setText("当前监测设备：" + detial.getEqutype());
        }
    }

}
