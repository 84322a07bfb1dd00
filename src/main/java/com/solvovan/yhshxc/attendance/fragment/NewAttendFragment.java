/*
 * Drives a clock-in and clock-out screen. It fetches the current time from the network, runs an
 * on-screen clock from it, tracks the device position with the AMap location client, and lets the
 * user post a clock-in or clock-out record only while inside a configured radius. onStart starts a
 * time sync through setNewAttendTime and starts continuous location. mHanlderTime handles
 * whichever comes first, a network-time reply or a 5-second timeout; it sets submitData and
 * isEnableNetWork and calls initAttendance. Each location fix passes through calDistance and
 * handlerDistan, which set isInFence and call initAttendance again to recompute the enabled button
 * and the late/early labels. A button press builds request parameters from the displayed clock and
 * the last fix, posts them, and resyncs the time and button state when the request finishes.
 */
package com.solvovan.yhshxc.attendance.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.fence.GeoFenceClient;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.model.LatLng;
import com.loopj.android.http.RequestParams;
import com.solvovan.yhshxc.R;
import com.solvovan.yhshxc.attendance.AttendanceUtil;
import com.solvovan.yhshxc.attendance.NewAtendanceActivity;
import com.privaria.beauty.dialog.MyProgressDialog;
import com.privaria.beauty.http.GcgHttpClient;
import com.privaria.beauty.http.HttpResponseListener;
import com.privaria.beauty.utility.DateUtil;
import com.privaria.beauty.utility.PublicUtils;
import com.privaria.beauty.utility.SharedPreferencesUtil;
import com.privaria.beauty.utility.UrlInfo;

import gcg.org.debug.JLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新考勤
 */

public class NewAttendFragment extends Fragment {

    private Context context;

    /**
     * Kept across view recreation, so the layout is inflated and initView runs once per fragment
     * instance; onCreateView detaches it from any old parent before returning it again.
     */
    private View rootView;
    /**
     * 电子围栏
     */

    private boolean isInFence;
    private static final int ADDFEN_SUC = 0;// 增加围栏成功
    private static final int ADDFEN_FAL = 1;// 增加围栏失败
    private static final int IN_FENCE = 2;//进围栏
    private static final int LOA_FAL = 3;//定位失败
    private static final int OUT_FENCE = 4;//出围栏
    private static final int STRY_IN_FENCE = 5;//停留在围栏内

    public static final String GEOFENCE_BROADCAST_ACTION = "com.location.apis.geofencedemo.broadcast";// 添加到地理围栏的广播

    private String name;

    /**
     * Latitude of the last successful fix. It stays 0 until one arrives, and the click handlers
     * treat lat and lon both being nonzero as "a fix exists".
     */
    private double lat;

    private double lon;

    private float acc;//精度

    private String addre;//定位地址

    private int addre_type;//定位采用的模式

    GeoFenceClient mGeoFenceClient;


    private Chronometer charge_time;
    SimpleDateFormat sdf;

    Calendar calendar;

    /**
     * Millisecond value shown by charge_time. It is seeded from the network date and advanced by
     * 1000 on each tick, so the display follows network time rather than the device clock.
     */
    long current;

    private TextView tv_frag_atten_week, tv_frag_atten_time;//星期、日期

    Dialog mDialog;

    /**
     * Timestamps built by putInParamars and putOverParamars; they are written to SharedPreferences
     * only after the server answers with result code "0000".
     */
    private String newAttendanceStart, newAttendanceEnd;

    private String currentDataSub;//服务器给的系统时间

    private NewAtendanceActivity activity;

    private View shangbanBtn, xiabanBtn;
    private TextView shangban_daka_tip, xiaban_daka_tip, shangban_late, xiaban_late;
    TextView shangban_new_text;
    TextView xiaban_new_text;
    private Date submitData;//提交的网络时间

    /**
     * Scheduled clock-out instant for today, set by initAttendance once a clock-in is recorded.
     * While it is null, the clock-out click never shows the early-leave prompt.
     */
    private Date endTimeData;

    /**
     * True only after the last sync delivered a network date; the click listener refuses any
     * submission while it is false.
     */
    public boolean isEnableNetWork = false;

    private LocationManager lm;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        activity = (NewAtendanceActivity) getActivity();
        gangName = PublicUtils.getResourceString(context, R.string.attend_bg);
        // On reuse, the cached view must be removed from its previous parent first, because
        // Android throws IllegalStateException when a view that still has a parent is added again.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_attendac, container, false);
            initView(rootView);
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // context is only set in onCreateView. Each start resyncs the network time and restarts
        // location updates.
        if (context != null) {
            init();
            startLocation();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (context != null) {
        }
    }

    void initView(View rootView) {
        // The location client is created here, before startLocation can be called from onStart;
        // because initView runs only on first inflation, one client exists per fragment.
        initLocation();
        charge_time = (Chronometer) rootView.findViewById(R.id.charger_time);
        tv_frag_atten_time = (TextView) rootView.findViewById(R.id.tv_frag_atten_time);
        tv_frag_atten_week = (TextView) rootView.findViewById(R.id.tv_frag_atten_week);
        //上班
        shangbanBtn = rootView.findViewById(R.id.shangban_new_test);
        // Both buttons share clickListener, which dispatches by view id.
        shangbanBtn.setOnClickListener(clickListener);
        //下班
        xiabanBtn = rootView.findViewById(R.id.xiaban_new_test);
        xiabanBtn.setOnClickListener(clickListener);
        shangban_daka_tip = (TextView) rootView.findViewById(R.id.shangban_daka_tip);
        xiaban_daka_tip = (TextView) rootView.findViewById(R.id.xiaban_daka_tip);
        shangban_late = (TextView) rootView.findViewById(R.id.shangban_late);
        xiaban_late = (TextView) rootView.findViewById(R.id.xiaban_late);
        shangban_new_text = (TextView) rootView.findViewById(R.id.shangban_new_text);
        xiaban_new_text = (TextView) rootView.findViewById(R.id.xiaban_new_text);
    }

    //声明AMapLocationClient类对象
    private AMapLocationClient mlocationClient;
    //声明AMapLocationClientOption对象
    private AMapLocationClientOption mLocationOption;
    //声明mListener对象，定位监听器
    private LocationSource.OnLocationChangedListener mListener;

    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    /**
     * Receives fixes at the interval set in getDefaultOption. Only a successful fix updates the
     * position fields, so a failed one leaves the last good position in use.
     */
    AMapLocationListener locationListener = new AMapLocationListener() {

        @Override
        public void onLocationChanged(AMapLocation location) {

            if (location != null) {
                StringBuffer sb = new StringBuffer();
                //errCode等于0代表定位成功，其他的为定位失败，具体的可以参照官网定位错误码说明
                if (location.getErrorCode() == 0) {
                    // The position fields are overwritten, and calDistance then immediately
                    // re-evaluates whether the device is within range.
                    lat = location.getLatitude();
                    lon = location.getLongitude();
                    addre = location.getAddress();
                    acc = location.getAccuracy();
                    addre_type = location.getLocationType();
                    calDistance(lat, lon);
                    sb.append("定位成功" + "\n");
                    sb.append("定位类型: " + location.getLocationType() + "\n");
                    sb.append("经    度    : " + location.getLongitude() + "\n");
                    sb.append("纬    度    : " + location.getLatitude() + "\n");
                    sb.append("精    度    : " + location.getAccuracy() + "米" + "\n");
                    sb.append("提供者    : " + location.getProvider() + "\n");

                    sb.append("速    度    : " + location.getSpeed() + "米/秒" + "\n");
                    sb.append("角    度    : " + location.getBearing() + "\n");
                    // 获取当前提供定位服务的卫星个数
                    sb.append("星    数    : " + location.getSatellites() + "\n");
                    sb.append("国    家    : " + location.getCountry() + "\n");
                    sb.append("省            : " + location.getProvince() + "\n");
                    sb.append("市            : " + location.getCity() + "\n");
                    sb.append("城市编码 : " + location.getCityCode() + "\n");
                    sb.append("区            : " + location.getDistrict() + "\n");
                    sb.append("区域 码   : " + location.getAdCode() + "\n");
                    sb.append("地    址    : " + location.getAddress() + "\n");
                    sb.append("兴趣点    : " + location.getPoiName() + "\n");
                } else {
                    //定位失败
                    sb.append("定位失败" + "\n");
                    sb.append("错误码:" + location.getErrorCode() + "\n");
                    sb.append("错误信息:" + location.getErrorInfo() + "\n");
                    sb.append("错误描述:" + location.getLocationDetail() + "\n");
                    JLog.d("考勤定位结果：---------->" + sb.toString());
                }
                sb.append("***定位质量报告***").append("\n");
                sb.append("****************").append("\n");
                sb.toString();
            } else {
                // A null location only shows a toast; the position and isInFence keep their
                // previous values.
                Toast.makeText(context, "定位失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

    private void initLocation() {
        //初始化client
        locationClient = new AMapLocationClient(context.getApplicationContext());
        // The option object is kept in locationOption so startLocation can re-apply it on every
        // restart.
        locationOption = getDefaultOption();
        //设置定位参数
        locationClient.setLocationOption(locationOption);
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
    }

    private void initFence() {
    }


    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getDefaultOption() {
        // Configures continuous high-accuracy positioning with reverse-geocoded addresses and a
        // 5000 ms interval, with cached positions turned off.
        AMapLocationClientOption mOption = new AMapLocationClientOption();

        lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        lm.isProviderEnabled(LocationManager.GPS_PROVIDER);

        //可选，设置定位模式，可选的模式有高精度、仅设备、仅网络。默认为高精度模式
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //可选，设置是否gps优先，只在高精度模式下有效。默认关闭
        mOption.setGpsFirst(false);
        //可选，设置网络请求超时时间。默认为30秒。在仅设备模式下无效
        mOption.setHttpTimeOut(30000);
        //可选，设置定位间隔。默认为2秒
        mOption.setInterval(5000);
        //可选，设置是否返回逆地理地址信息。默认是true
        mOption.setNeedAddress(true);
        //可选，设置是否单次定位。默认是false
        mOption.setOnceLocation(false);
        //可选，设置是否等待wifi刷新，默认为false.如果设置为true,会自动变为单次定位，持续定位时不要使用
        mOption.setOnceLocationLatest(false);
        //可选， 设置网络请求的协议。可选HTTP或者HTTPS。默认为HTTP
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        //可选，设置是否使用传感器。默认是false
        mOption.setSensorEnable(false);
        //可选，设置是否开启wifi扫描。默认为true，如果设置为false会同时停止主动刷新，停止以后完全依赖于系统刷新，定位位置可能存在误差
        mOption.setWifiScan(true);
        //可选，设置是否使用缓存定位，默认为true
        mOption.setLocationCacheEnable(false);

        return mOption;
    }


    /**
     * 开始定位
     */
    public void startLocation() {
        // locationClient is null after onDestroy, while visibility or lifecycle callbacks may
        // still call this.
        if (null != locationClient) {
            locationClient.setLocationOption(locationOption);
            //启动定位
            locationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    public void stopLocation() {
        // 停止定位
        if (locationClient != null) {
            locationClient.stopLocation();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Fragment arguments are optional; name stays null without them.
            name = getArguments().getString("name");
        }
    }

    private void init() {
        setNewAttendTime();
    }

    String gangName = "";


    public void setNewAttendTime() {
        // Reopens the gate so that mHanlderTime accepts exactly one of the two messages queued
        // below.
        flagTime = true;
            // Any earlier timer is cancelled, so syncs repeated from onStart or after a submission
            // do not leave old timeouts running.
            if (timerT != null) {
                timerT.cancel();
            }
            timerT = new Timer(true);
            // A java.util.TimerTask can be scheduled only once, so the old task is cancelled and a
            // fresh one is created for the new Timer.
            taskT.cancel();
            taskT = new TimerTask() {

                @Override
                public void run() {
                    Message msg = Message.obtain();
                    mHanlderTime.sendMessage(msg);
                }
            };
            // Posts a message with a null obj after 5000 ms, acting as a timeout. The 100000000 ms
            // period (about 27.8 hours) is normally cut short, because the handler cancels the
            // task when it processes the first message.
            timerT.schedule(taskT, 5 * 1000, 100000000);

            // The date is fetched off the main thread. The result, which may be null, is posted to
            // mHanlderTime with the Date in obj.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Date date = PublicUtils.getNetDate();
                    Message msg2 = Message.obtain();
                    msg2.obj = date;
                    mHanlderTime.sendMessage(msg2);
                }
            }).start();

    }

    Timer timerT;
    Handler mHanlderTime = new Handler() {
        @SuppressWarnings("deprecation")
        public void handleMessage(Message msg) {
            // Only the first message after setNewAttendTime is processed. If the network date
            // arrives within 5 s it wins; otherwise the timeout message, whose obj is null,
            // arrives first and a later network date is ignored because flagTime is already false.
            if (flagTime) {
                flagTime = false;
                if (taskT != null) {
                    taskT.cancel();
                }
                Date date = (Date) msg.obj;
                if (date != null) {
                    // The network date restarts the on-screen clock and becomes submitData, which
                    // later serves as the fallback timestamp for submissions and as the guard in
                    // initAttendance.
                    isEnableNetWork = true;
                    resetTimeChronometer(date);
                    submitData = date;
                } else {
                    // Without a date, submissions stay blocked until the next sync, and submitData
                    // keeps whatever an earlier successful sync stored.
                    isEnableNetWork = false;
                    Toast.makeText(context, R.string.check_net_time, Toast.LENGTH_LONG).show();
                }
                // initAttendance receives the date even when it is null; in that case the late
                // checks are skipped and only the button states are set.
                if (context != null) {
                    AttendanceUtil.resetAttendance(context, date);
                    initAttendance(date);
                }
            }

        }


    };

    private boolean flagTime = true;
    /**
     * Has an initial instance so setNewAttendTime can cancel taskT unconditionally on its first
     * call.
     */
    TimerTask taskT = new TimerTask() {

        @Override
        public void run() {
            Message msg = Message.obtain();
            mHanlderTime.sendMessage(msg);
        }
    };


    /**
     * 切换时间日期
     */

    private void resetTimeChronometer(Date date) {
        String date_str1 = DateUtil.dateToDateString(date);
        JLog.d("考勤显示时间：============》" + date_str1);
        // Formats in the device's default time zone, like the date strings built below.
        sdf = new SimpleDateFormat("HH:mm:ss");  //需要显示什么格式，在这修改。
        current = date.getTime();
        charge_time.setFormat(""); //设置格式,注意，不要乱写，具体可以参考系统Doc
        charge_time.setText(sdf.format(current));
        charge_time.start();
        // Each tick adds 1000 ms to current and redraws, so the clock runs forward from the
        // network instant instead of reading the device time.
        charge_time.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer t) {
                //加1000毫秒
                current += 1000;
                charge_time.setText(sdf.format(current));
            }
        });

        String date_str = DateUtil.dateToDateString(date, "yyyy年MM月dd日"); //需要显示什么格式，在这修改。
        // This date prefix is joined with the clock's "HH:mm:ss" text to form submission
        // timestamps such as the clock-in and clock-out times.
        currentDataSub = DateUtil.dateToDateString(date, "yyyy-MM-dd");
        tv_frag_atten_time.setText(date_str);
        tv_frag_atten_week.setText(DateUtil.getDayOfWeek(date));
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Checks run in this order: device connectivity, then a successful network-time sync,
            // then the per-button rules.
            if (PublicUtils.checkConnection(context)) {
                if (isEnableNetWork) {
                    switch (v.getId()) {
                        case R.id.shangban_new_test:
                            if (context != null) {
                                // isInFence is false until the first fix is handled. The else
                                // branch tells "out of range" from "no fix yet" by whether lat and
                                // lon are both still 0.
                                if (isInFence) {
                                    isGoToShangeBan(0);
                                } else {
                                    if (lat != 0 && lon != 0) {
                                        Toast.makeText(context, "不在范围内", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(context, "定位失败,检查设备是否插入sim卡、开启移动网络或开启了wifi模块", Toast.LENGTH_SHORT).show();
                                    }

                                }
                            }

                            break;
                        case R.id.xiaban_new_test:
                            if (context != null) {
                                // A well-formed value has 10 + 1 + 8 = 19 characters; anything
                                // else, such as a clock that never started, falls back to the
                                // network date in submitData.
                                String End = currentDataSub + " " + charge_time.getText().toString().trim();
                                if (End.length() != 19) {
                                    End = DateUtil.dateToDateString(submitData);
                                }
                                // Leaving before the scheduled end shows a confirmation dialog;
                                // its confirm button repeats the fence check below before
                                // submitting.
                                if (endTimeData != null && DateUtil.getDate(End).before(endTimeData)) {

                                    // Stored in the field because tipDialog's button and countdown
                                    // callbacks dismiss the field, not their own local.
                                    dialog = tipDialog("请确认是否“早退”?");
                                    dialog.show();
                                } else {
                                    if (isInFence) {
                                        isGoToShangeBan(1);
                                    } else {
                                        if (context != null) {
                                            if (lat != 0 && lon != 0) {
                                                Toast.makeText(context, "不在范围内", Toast.LENGTH_SHORT).show();
                                            } else {
                                                Toast.makeText(context, "定位失败,检查设备是否插入sim卡、开启移动网络或开启了wifi模块", Toast.LENGTH_SHORT).show();
                                            }

                                        }
                                    }
                                }
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    if (context != null) {
                        Toast.makeText(context, R.string.check_net_time, Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                if (context != null) {
                    Toast.makeText(context, R.string.check_net_time1, Toast.LENGTH_SHORT).show();
                }
            }

        }
    };

    /**
     * type 0 posts a clock-in, and any other value posts a clock-out.
     */
    private void isGoToShangeBan(final int type) {
        RequestParams params;
        if (type == 0) {
            params = putInParamars();
        } else {
            params = putOverParamars();
        }
        // The dialog is created here but shown only when the request reports onStart.
        mDialog = new MyProgressDialog(context, R.style.CustomProgressDialog, "正在提交,请稍后...");

        GcgHttpClient.getInstance(context).post(UrlInfo.getUrlNewAttendance(context), params, new HttpResponseListener() {
            @Override
            public void onStart() {
                if (mDialog != null) mDialog.show();
            }

            @Override
            public void onFinish() {
                if (mDialog != null && mDialog.isShowing()) mDialog.dismiss();
                // Runs after both success and failure; init() resyncs the network time, which
                // calls initAttendance again to refresh the buttons and labels.
                init();
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                JLog.d("alin", "onSuccess:" + content);
                try {
                    String resultCode = new JSONObject(content).getString("resultcode");
                    // Only result code "0000" counts as success. Only then is the submitted
                    // timestamp stored for the record query and the host activity asked to refresh
                    // its record list.
                    if ("0000".equals(resultCode)) {
                        if (context != null) {
                            Toast.makeText(context, "提交成功", Toast.LENGTH_SHORT).show();
                            if (type == 0) {
                                SharedPreferencesUtil.getInstance(context).setNewAttendanceStart(newAttendanceStart);//用于记录查询
                            } else {
                                SharedPreferencesUtil.getInstance(context).setNewAttendanceEnd(newAttendanceEnd);//用于记录查询
                            }
                            if (activity != null)
                                activity.refreshRecordFragment();
                        }

                    } else {
                        if (context != null) {
                            Toast.makeText(context, "数据异常", Toast.LENGTH_SHORT).show();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (context != null) {
                        Toast.makeText(context, "数据异常", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                if (context != null) Toast.makeText(context, "提交失败", Toast.LENGTH_SHORT).show();

            }
        });
    }


    private void initAttendance(Date date) {

        String startTime = SharedPreferencesUtil.getInstance(context).getNewAttendanceWorkDay();
        // String.split never returns null. A start time without ":" gives one element, so hour,
        // fen and the work duration all stay 0.
        String strX[] = startTime.split(":");
        int hour = 0;//上几点
        int fen = 0;//上几分
        double xTime1 = 0;
        if (strX != null && strX.length >= 2) {
            hour = Integer.parseInt(strX[0]);
            fen = Integer.parseInt(strX[1]);
            // The work duration is read as decimal hours, e.g. "8.5".
            xTime1 = Double.parseDouble(SharedPreferencesUtil.getInstance(context).getNewAttendanceWorkTime());
        }

        String endTime;
        // The end hour is computed as the start hour plus the duration, and then split on the
        // decimal point. Example: start "09:00" with duration 8.5 gives 17.5, which becomes "17.5"
        // and then ["17", "5"].
        double xTime = hour + xTime1;
        String xTimeStr = xTime + "";
        String[] xTimeStrArray = xTimeStr.split("\\.");

        int hourN = Integer.parseInt(xTimeStrArray[0]);
        // Wraps past midnight; for example, 22 + 4 = 26 becomes 2.
        if (hourN >= 24) {
            hourN = hourN - 24;
        }
        int fenN = Integer.parseInt(xTimeStrArray[1]);
        // A whole-hour duration keeps the start minutes, so "08:30" plus 9 hours gives "17:30".
        if (fenN == 0) {
            if (fen == 0)
                endTime = (hourN) + ":00";
            else {
                endTime = (hourN) + ":" + fen;
            }
        } else {
            // The digits after the point are read as the fraction of an hour and converted to
            // minutes, and then the start minutes are added. Example: "5" gives 0.5 h = 30 minutes, plus 30 start
            // minutes = 60, which rolls over to "18:00".
            double fenTime = Double.parseDouble("0." + xTimeStrArray[1]);
            int fenTime1 = (int) (fenTime * 60);
            fenTime1 = fenTime1 + fen;
            // Overflow past 60 minutes carries into the hour. Example: start "08:50" with duration
            // 9.5 gives 17.5, and 30 + 50 = 80 minutes becomes 20 minutes and hour 18, i.e.
            // "18:20".
            if (fenTime1 >= 60) {
                if (fenTime1 == 60) {
                    endTime = (hourN + 1) + ":" + "00";
                } else {
                    fenTime1 = fenTime1 - 60;
                    hourN += 1;
                    if (hourN >= 24) {
                        hourN = hourN - 24;
                    }
                    endTime = (hourN) + ":" + fenTime1;
                }
            } else {
                if (hourN >= 24) {
                    hourN = hourN - 24;
                }
                endTime = hourN + ":" + fenTime1;
            }
        }
        boolean start, end;
        String startDate, stopDate;
        // Demo mode reads a separate set of preference keys for the clock flags and recorded
        // times.
        if (!PublicUtils.ISDEMO) {
            start = SharedPreferencesUtil.getInstance(context).getNewAttendanceStartDoCard();//记录是否打过卡
            end = SharedPreferencesUtil.getInstance(context).getNewAttendanceEndDoCard();

            startDate = SharedPreferencesUtil.getInstance(context).getNewAttendanceStart();//记录上班时间
            stopDate = SharedPreferencesUtil.getInstance(context).getNewAttendanceEnd();
        } else {
            start = SharedPreferencesUtil.getInstance(context).getNativeStartCard();//记录是否打过卡
            end = SharedPreferencesUtil.getInstance(context).getNativeEndCard();
            startDate = SharedPreferencesUtil.getInstance(context).getNativeAttendanceStart();//记录上班时间
            stopDate = SharedPreferencesUtil.getInstance(context).getNativeAttendanceEnd();
        }


        shangban_daka_tip.setText(startTime);
        //下班时间
        String[] arr = endTime.split(":");
        if (Integer.parseInt(arr[1].trim()) < 10) {
            endTime = arr[0] + ":0" + arr[1];
            if (Integer.parseInt(arr[1].trim()) == 0)
                endTime = arr[0] + ":00";

        }
        xiaban_daka_tip.setText(endTime);
        Calendar calendar = Calendar.getInstance();
        // Month and day are not zero-padded here. The literal fallback applies only when date is
        // null, and every use below is guarded by date != null.
        String currentDate = "1900-01-01";
        if (date != null) {
            calendar.setTime(date);
            int year = calendar.get(Calendar.YEAR);//获取当前系统的年月日
            int month = calendar.get(Calendar.MONTH) + 1;
            int date2 = calendar.get(Calendar.DATE);
            currentDate = year + "-" + month + "-" + date2;
        }
        JLog.d("考勤：start:" + start + " end:" + end);
        // Four cases: nothing recorded (clock-in enabled), clocked in only (clock-out enabled),
        // both recorded (both disabled), and any other case such as no synced time (both
        // disabled).
        if (!start && !end && submitData != null) {//上班可用
            shangbanBtn.setEnabled(true);
            xiabanBtn.setEnabled(false);
            xiabanBtn.setBackgroundResource(R.drawable.atten_shangban_down);
            shangbanBtn.setBackgroundResource(R.drawable.atten_shangban);
            if (date != null && !TextUtils.isEmpty(startTime)) {
                Date startTimeDate = DateUtil.getDate(currentDate + " " + startTime + ":00");
                Date nowDate = date;
                // Late means the scheduled start for today is already before the synced network
                // time.
                if (startTimeDate.before(nowDate)) {//迟到
                    shangban_late.setText(PublicUtils.getResourceString(context, R.string.late));
                } else {
                    shangban_late.setText("");
                }
            } else {
                shangban_late.setText("");
                xiaban_late.setText("");
            }

        } else if (start && !end && submitData != null) {//下班可用
            shangbanBtn.setEnabled(false);
            shangbanBtn.setBackgroundResource(R.drawable.atten_shangban_down);
            xiabanBtn.setEnabled(true);
            xiabanBtn.setBackgroundResource(R.drawable.atten_shangban);
            if (date != null && !TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                // Lateness here compares the recorded clock-in time with the scheduled start,
                // while the early label below compares the scheduled end with the device clock
                // from new Date().
                Date startDateDate = DateUtil.getDate(startDate);
                Date startTimeDate = DateUtil.getDate(currentDate + " " + startTime + ":00");
                Date endTimeDate = DateUtil.getDate(currentDate + " " + endTime + ":00");
                endTimeData = endTimeDate;
                if (startTimeDate.before(startDateDate)) {//迟到
                    shangban_late.setText(PublicUtils.getResourceString(context, R.string.late));
                } else {
                    shangban_late.setText("");
                }
                xiaban_late.setText("");
                Date nowDate = new Date();
                if (nowDate.before(endTimeDate)) {//早退
                    xiaban_late.setText(PublicUtils.getResourceString(context, R.string.early));
                } else {
                    xiaban_late.setText("");
                }
            } else {
                shangban_late.setText("");
                xiaban_late.setText("");
            }
        } else if (start && end) {//置灰两个
            shangbanBtn.setEnabled(false);
            shangbanBtn.setBackgroundResource(R.drawable.atten_shangban_down);
            xiabanBtn.setEnabled(false);
            xiabanBtn.setBackgroundResource(R.drawable.atten_shangban_down);
            if (date != null && !TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                // With both records present, the labels come only from the recorded clock-in and
                // clock-out times against today's schedule.
                Date endTimeDate = DateUtil.getDate(currentDate + " " + endTime + ":00");
                Date stopDateDate = DateUtil.getDate(stopDate);
                endTimeData = endTimeDate;
                if (stopDateDate.before(endTimeDate)) {
                    xiaban_late.setText(PublicUtils.getResourceString(context, R.string.early));
                } else {
                    xiaban_late.setText("");
                }
                Date startDateDate = DateUtil.getDate(startDate);
                Date startTimeDate = DateUtil.getDate(currentDate + " " + startTime + ":00");
                if (startTimeDate.before(startDateDate)) {//迟到
                    shangban_late.setText(PublicUtils.getResourceString(context, R.string.late));
                } else {
                    shangban_late.setText("");
                }
            } else {
                shangban_late.setText("");
                xiaban_late.setText("");
            }
        } else {
            //两个置灰
            shangbanBtn.setEnabled(false);
            shangbanBtn.setBackgroundResource(R.drawable.atten_shangban_down);
            xiabanBtn.setEnabled(false);
            xiabanBtn.setBackgroundResource(R.drawable.atten_shangban_down);
        }


    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any pending timeout so no message reaches mHanlderTime after destruction.
        if (timerT != null) {
            timerT.cancel();
        }

        //销毁定位客户端，同时销毁本地定位服务。
        if (null != locationClient) {
            // The client is destroyed and the references nulled, so later startLocation or
            // stopLocation calls do nothing.
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }

    }

    private RequestParams putInParamars() {
        RequestParams params = new RequestParams();
        // Clock-in timestamp taken from the on-screen network clock, using the same 19-character
        // check and fallback as the clock-out click.
        newAttendanceStart = currentDataSub + " " + charge_time.getText().toString().trim();
        if (newAttendanceStart.length() != 19) {
            newAttendanceStart = DateUtil.dateToDateString(submitData);
        }
        // A positive late value marks the result type as "1" and is also sent as the late
        // duration.
        if (PublicUtils.isBeLate(context, newAttendanceStart) > 0) {
            params.put("over_inresulttype", "1");//考勤结果
            params.put("late_duration", String.valueOf(PublicUtils.isBeLate(context, newAttendanceStart)));//迟到时长
        }
        params.put("over_intime", newAttendanceStart);
        params.put("attendtype", "1");
        params.put("attend_time", SharedPreferencesUtil.getInstance(context).getNewAttendTime());//当前的考勤班次
        params.put("over_inposition", addre);
        // Longitude is sent as the x coordinate and latitude as y, both as strings.
        params.put("over_ingisx", lon + "");
        params.put("over_ingisy", lat + "");
        params.put("over_ingistype", "混合定位");
        params.put("acc", acc + "");
        params.put("status", "112");
        params.put("action", "getaddr");
        params.put("version", "3");
        params.put("phoneno", PublicUtils.receivePhoneNO(context));
        return params;
    }

    private RequestParams putOverParamars() {
        RequestParams params = new RequestParams();
        newAttendanceEnd = currentDataSub + " " + charge_time.getText().toString().trim();
        if (newAttendanceEnd.length() != 19) {
            newAttendanceEnd = DateUtil.dateToDateString(submitData);
        }
        // A positive early-leave value marks the result type as "1" and is also sent as its
        // duration.
        if (PublicUtils.isLeaveEarly(context, newAttendanceEnd) > 0) {
            params.put("over_outresulttype", "1");//考勤结果
            params.put("leaveEarly_duration", String.valueOf(PublicUtils.isLeaveEarly(context, newAttendanceEnd)));//早退时长
        }
        params.put("over_outtime", newAttendanceEnd);
        params.put("attendtype", "1");
        params.put("attend_time", SharedPreferencesUtil.getInstance(context).getNewAttendTime());//当前的考勤班次
        params.put("over_outposition", addre);
        params.put("over_outgisx", lon);
        params.put("over_outgisy", lat);
        params.put("over_outgistype", "混合定位");
        params.put("acc", acc + "");
        params.put("status", "112");
        params.put("action", "getaddr");
        params.put("version", "3");
        params.put("phoneno", PublicUtils.receivePhoneNO(context));
        return params;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Location updates pause whenever the fragment stops; onStart restarts them.
        stopLocation();
    }


    /**
     * Measures the distance from the fix to the reference point stored in preferences; a missing
     * latitude or longitude is read as 0.
     */
    private void calDistance(double lat, double lon) {

        String wclat = SharedPreferencesUtil.getInstance(context).getWclat();
        String wclon = SharedPreferencesUtil.getInstance(context).getWclon();
        if (TextUtils.isEmpty(wclat)) {
            wclat = "0";
        }
        double mLat = Double.parseDouble(wclat);
        if (TextUtils.isEmpty(wclon)) {
            wclon = "0";
        }
        double mLon = Double.parseDouble(wclon);
        LatLng latLng1 = new LatLng(lat, lon);
        LatLng latLng2 = new LatLng(mLat, mLon);
        // Straight-line distance in metres between the two points.
        float distance = AMapUtils.calculateLineDistance(latLng1, latLng2);

        Message msg = new Message();
        // Truncated to whole metres and handed to handlerDistan for the range decision and UI
        // refresh.
        msg.arg1 = (int) distance;
        handlerDistan.sendMessage(msg);

    }

    private Handler handlerDistan = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            String wcrange = SharedPreferencesUtil.getInstance(context).getWrange();
            if (TextUtils.isEmpty(wcrange)) {
                wcrange = "0";
            }
            // The device is out of range only when the distance is strictly greater than a nonzero
            // range. Example: range 200 and distance 230 means out; 200 means in; range 0 or empty
            // always counts as in.
            int range = Integer.parseInt(wcrange);
            if (msg.arg1 > range && range != 0) {
                isInFence = false;
            } else {
                isInFence = true;
            }
            if (context != null) {
                // Every fix re-runs initAttendance with the last synced time, so the button states
                // and labels are recomputed about every 5 seconds.
                initAttendance(submitData);

            }
        }
    };

    private AlertDialog dialog;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Location runs only while the fragment is reported visible to the user.
        if (isVisibleToUser) {
            startLocation();
        } else {
            stopLocation();

        }


    }

    /**
     * 早退弹出框
     */
    private AlertDialog tipDialog(String bContent) {
        View view = View.inflate(context, R.layout.new_attend_dialog_item, null);
        final TextView tv_attend_timer = (TextView) view.findViewById(R.id.tv_attend_timer);
        // Counts down from 11000 ms in 1000 ms steps, showing the remaining whole seconds. When it
        // finishes, the dialog is dismissed without submitting.
        final CountDownTimer timer = new CountDownTimer(11000, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (tv_attend_timer != null) {
                    tv_attend_timer.setText("(" + millisUntilFinished / 1000 + "秒)");
                }

            }

            @Override
            public void onFinish() {
                // dialog here is the field assigned by the caller, not the local created below.
                if (tv_attend_timer != null) dialog.dismiss();
            }
        };
        AlertDialog.Builder etBuilder = new AlertDialog.Builder(context, R.style.NewAlertDialogStyle);
        etBuilder.setTitle(getResources().getString(R.string.TIP));
        etBuilder.setView(view);
        etBuilder.setIcon(R.drawable.exit_dialog_icon);
        etBuilder.setNegativeButton(getResources().getString(R.string.Cancle), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                dialog.dismiss();
                timer.cancel();
            }
        });
        etBuilder.setPositiveButton(getResources().getString(R.string.Confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                dialog.dismiss();
                timer.cancel();
                // Confirming the early leave still requires being in range before the clock-out is
                // posted.
                if (isInFence) {
                    isGoToShangeBan(1);
                } else {
                    if (lat != 0 && lon != 0) {
                        Toast.makeText(context, "不在范围内", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "定位失败,检查设备是否插入sim卡、开启移动网络或开启了wifi模块", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
        AlertDialog dialog = etBuilder.create();
        // Not cancelable, so only the two buttons or the countdown close it.
        dialog.setCancelable(false);
        timer.start();
        return dialog;
    }


}
