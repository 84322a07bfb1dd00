package com.solvovan.yhshxc.activity.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvovan.yhshxc.R;
import com.privaria.beauty.activity.ApkVersionActivity;
import com.privaria.beauty.activity.CompanyFilesActivity;
import com.privaria.beauty.activity.HomePageActivity;
import com.privaria.beauty.activity.SplashNewActivity;
import com.privaria.beauty.activity.carSales.util.SharedPreferencesForCarSalesUtil;
import com.privaria.beauty.activity.synchrodata.SyncInitData;
import com.privaria.beauty.activity.todo.Todo;
import com.privaria.beauty.activity.todo.TodoListActivity;
import com.privaria.beauty.attendance.SharedPrefsAttendanceUtil;
import com.privaria.beauty.attendance.util.SharedPreferencesForLeaveUtil;
import com.privaria.beauty.bo.Menu;
import com.privaria.beauty.comp.menu.HomeMenuClockLayout;
import com.privaria.beauty.customMade.xiaoyuan.SharedPreferencesUtilForXiaoYuan;
import com.privaria.beauty.database.DatabaseHelper;
import com.privaria.beauty.database.MainMenuDB;
import com.privaria.beauty.database.TablePendingDB;
import com.privaria.beauty.database.TodoDB;
import com.privaria.beauty.help.HelpPopupWindow;
import com.privaria.beauty.order2.SharedPreferencesForOrder2Util;
import com.privaria.beauty.order3.util.SharedPreferencesForOrder3Util;
import com.privaria.beauty.submitManager.SubmitManagerActivity;
import com.privaria.beauty.utility.Constants;
import com.privaria.beauty.utility.FileHelper;
import com.privaria.beauty.utility.PublicUtils;
import com.privaria.beauty.utility.SharedPreferencesUtil;
import com.privaria.beauty.utility.SharedPreferencesUtil2;
import com.privaria.beauty.utility.SharedPreferencesUtilForNearby;
import com.privaria.beauty.utility.SharedPreferencesUtilForTable;
import com.privaria.beauty.utility.ThemeColor;
import com.privaria.beauty.utility.ThemeColorData;
import com.privaria.beauty.utility.ThemeListAdapter;
import com.privaria.beauty.utility.UrlInfo;
import com.privaria.beauty.wechat.Util.SharedPrefrencesForWechatUtil;
import com.privaria.beauty.widget.ToastOrder;

import java.util.ArrayList;
import java.util.List;

public class PersonalFragment extends Fragment{
    /**
     * Cached across onCreateView calls, so the layout is inflated and wired only once per fragment
     * instance.
     */
    private View rootView;
    /** 服务热线 */
    private TextView companyPhone;
    private Context context;
    private TextView tvClearData;
    /**
     * The cast throws ClassCastException if the fragment is hosted by any other activity;
     * showThemeDialog later finishes this activity to restart it.
     */
    private HomePageActivity homePageActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();

        homePageActivity = (HomePageActivity) getActivity();

        // A reused view may still be attached to the previous container, and adding a view that
        // already has a parent throws IllegalStateException, so it is detached first.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_person_info, container, false);
            init(rootView);
            clock(rootView);
        }
        // The clock background is reapplied on every call, unlike the rest of the setup.
        LinearLayout ll = (LinearLayout) rootView.findViewById(R.id.ll_homeClock);
        ThemeColor.setBackGround(context, ll);

        return rootView;
    }

    /**
     * 组件初始化
     */
    void init(View view) {
        // 服务热线
        companyPhone = (TextView) view.findViewById(R.id.person_info_company_phone);
        // Final because the dial listener below captures it; when it is empty the hotline text
        // keeps its layout default and a non-demo dial uses a bare "tel:" URI.
        final String phoneNumber = SharedPreferencesUtil.getInstance(context).getHelpTel();
        if (!TextUtils.isEmpty(phoneNumber)) {
            // Demo builds show a fixed number instead of the stored one.
            if (PublicUtils.ISDEMO) {
                companyPhone.setText(PublicUtils.getResourceString(context, R.string.company_number) + "010-11111111");
            } else {
                companyPhone.setText(PublicUtils.getResourceString(context, R.string.company_number) + phoneNumber);
            }
        }
        //后台管理
        View web = view.findViewById(R.id.btn_web_backstage);
        // The backstage web link is offered only in demo builds.
        if(PublicUtils.ISDEMO){
            web.setVisibility(View.VISIBLE);
        }else{
            web.setVisibility(View.GONE);
        }
        web.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse("http://backstage.example/manager-web/login.do?companyNameJc=巡检演示&userName=巡检员&userPassWord=PASSWORD_PLACEHOLDER&companyName=democompany");
                intent.setData(content_url);
                startActivity(intent);

            }
        });


        tvClearData = (TextView) view.findViewById(R.id.tv_cleat_data);
        tvClearData.setText(PublicUtils.getResourceString(context, R.string.person_info_cleardata));
        view.findViewById(R.id.clear_all_data).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog dialog = new AlertDialog.Builder(context, R.style.NewAlertDialogStyle).setTitle(PublicUtils.getResourceString(context, R.string.dialog_one)).setMessage("此操作将会清除所有保存的数据,需要重新登录进行初始化,是否确定清除?")
                        .setIcon(R.drawable.warning_icon).setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //清除所有数据库数据以及sharedpreference保存的数据，重新进入启动页初始化
                                try{
                                    // Clears the raw preference file first, then every preference
                                    // helper, then all database tables; an exception stops the
                                    // remaining steps, but the restart below still runs because it
                                    // sits outside the try.
                                    getActivity().getSharedPreferences("MOBILE_MDN_PREF", Context.MODE_PRIVATE).edit().clear().commit();
                                    SharedPreferencesUtil.getInstance(context).clearAll();
                                    SharedPreferencesUtil2.getInstance(context).clearAll();
                                    SharedPreferencesUtilForNearby.getInstance(context).clearAll();
                                    SharedPreferencesUtilForTable.getInstance(context).clearAll();
                                    // 校园演示 清空校园sharedpreference 内容
                                    SharedPreferencesUtilForXiaoYuan.getInstance(context).clearAll();
                                    SharedPreferencesForCarSalesUtil.getInstance(context).clearAll();
                                    SharedPreferencesForLeaveUtil.getInstance(context).clearAll();
                                    SharedPrefrencesForWechatUtil.getInstance(context).clearAll();
                                    SharedPreferencesForOrder2Util.getInstance(context).clearAll();
                                    SharedPreferencesForOrder3Util.getInstance(context).clearAll();
                                    SharedPrefsAttendanceUtil.getInstance(context).clearAll();
                                    DatabaseHelper.getInstance(context).deteleAllTable();
                                    //清除cache,shared_prefs,sdcard下面的文件夹
                                    String cachePath = getActivity().getApplicationContext().getCacheDir().toString();
                                    // Strips the last path segment to reach the app data
                                    // directory, e.g. "/data/data/pkg/cache" becomes
                                    // "/data/data/pkg", from which the cache and shared_prefs
                                    // folders are deleted.
                                    String path = cachePath.substring(0, cachePath.lastIndexOf("/"));
                                    FileHelper.deleteAllFile(path + "/cache");
                                    FileHelper.deleteAllFile(path + "/shared_prefs");
                                    // Also removes the app's folder on external storage.
                                    FileHelper.deleteAllFile(Constants.SDCARD_PATH);
                                }catch (Exception e){
                                    e.printStackTrace();
                                };
                                // Both builds restart through SplashNewActivity, from emptied
                                // storage, and need a fresh login.
                                if (PublicUtils.ISDEMO) {
                                    startActivity(new Intent(context, SplashNewActivity.class));
                                }else{
                                    startActivity(new Intent(context, SplashNewActivity.class));
                                }
                                // Finishing the host activity means Back cannot return to a screen
                                // built on the wiped data.
                                getActivity().finish();
                            }
                        }).setNegativeButton("取消", null).setCancelable(false).create();
                dialog.show();
            }

        });


        RelativeLayout btn_version = (RelativeLayout) view.findViewById(R.id.btn_version);
        btn_version.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(getActivity(), ApkVersionActivity.class));
            }
        });

        // 拨打telephone
        view.findViewById(R.id.btn_open_telephone).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // Built at tap time from the captured number, e.g. "13800000000" gives
                // "tel:13800000000".
                String phoneUri = "tel:" + phoneNumber;

                if (PublicUtils.ISDEMO) {
                    phoneUri = "tel:01011111111";
                }
                // ACTION_DIAL only opens the dialer with the number filled in; if no activity can
                // handle it, the exception is caught and the tap does nothing.
                try {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(phoneUri));
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        });

        // 未上传数据
        View btnUnUpload = view.findViewById(R.id.btn_unupload);
        btnUnUpload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SubmitManagerActivity.class);
                context.startActivity(intent);
            }
        });

        // 公司文件
        View comFilesBtn = view.findViewById(R.id.btn_com_files);
        comFilesBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CompanyFilesActivity.class);
                context.startActivity(intent);
            }
        });
        // 数据同步
        view.findViewById(R.id.btn_synchronization).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                syncAll();
            }
        });
        // 主题
        view.findViewById(R.id.btn_theme).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                showThemeDialog();
            }
        });
        // 待办事宜
        if (isHasMenu(Menu.TYPE_TODO)) {
            RelativeLayout toDO = (RelativeLayout) view.findViewById(R.id.btn_todo);
            toDO.setVisibility(View.VISIBLE);
            TextView toDoCount = (TextView) view.findViewById(R.id.todo_numbers);
            int toDoNumbers = toDoNumbers();
            if (toDoNumbers > 0) {
                toDoCount.setVisibility(View.VISIBLE);
                toDoCount.setText(String.valueOf(toDoNumbers));
            } else {
                toDoCount.setVisibility(View.GONE);
                toDoCount.setText("0");
            }
            // 点击待办事宜事件处理
            toDO.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    Intent intent = new Intent(context, TodoListActivity.class);
                    context.startActivity(intent);
                }
            });
        }
        // 帮助
        if (isHasMenu(Menu.TYPE_HELP)) {
            // Help is likewise hidden unless a help-type menu exists.
            RelativeLayout help = (RelativeLayout) view.findViewById(R.id.btn_help);
            help.setVisibility(View.VISIBLE);
            help.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The popup is anchored to the cached root view.
                    new HelpPopupWindow(context).show(rootView);
                }
            });
        }
    }

    /**
     * 设置主题颜色
     */
    private void showThemeDialog() {
        // Six fixed choices, each a display name and a hex color code, listed in this order in the
        // dialog.
        final List<ThemeColorData> datas = new ArrayList<ThemeColorData>();
        ThemeColorData orangeRed = new ThemeColorData("橙红色", "#FF4500");
        ThemeColorData skyBlue = new ThemeColorData("天蓝色", "#87CEEB");
        ThemeColorData darkGreen = new ThemeColorData("深绿色", "#006400");
        ThemeColorData lightYellow = new ThemeColorData("浅黄色", "#FFFFE0");
        ThemeColorData lightGray = new ThemeColorData("浅灰色", "#D3D3D3");
        ThemeColorData darkCyan = new ThemeColorData("深青色", "#008B8B");

        datas.add(orangeRed);
        datas.add(skyBlue);
        datas.add(darkGreen);
        datas.add(lightYellow);
        datas.add(lightGray);
        datas.add(darkCyan);

        // Inflated with a null parent because the dialog supplies its own container through
        // setView.
        View view = LayoutInflater.from(context).inflate(R.layout.theme_dialog_list, null);
        final AlertDialog dialog = new AlertDialog.Builder(context).setView(view).create();
        dialog.show();

        ListView listView = (ListView) view.findViewById(R.id.theme_listview);
        final ThemeListAdapter adapter = new ThemeListAdapter(context, datas);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The color is read from the adapter at the tapped position, so the list order
                // above decides which item maps to which color.
                String color = adapter.getItem(position).getColor();
                // Saved before the restart so the new HomePageActivity reads the chosen color
                // while building its views.
                SharedPreferencesUtil.getInstance(context).setThemeColor(color);
                dialog.dismiss();
                // The theme is applied by finishing the current home activity and starting a new
                // one rather than recoloring views in place.
                homePageActivity.finish();
                context.startActivity(new Intent(context, HomePageActivity.class));
            }
        });

    }

    /**
     * 判断是否有指定类型的菜单
     *
     * @param type 菜单类型
     * @return 有该菜单返回true
     */
    private boolean isHasMenu(int type) {
        // A fresh MainMenuDB is created per call; any non-null menu of the given type counts as
        // present.
        MainMenuDB mainDb = new MainMenuDB(context);
        Menu menu = mainDb.findMenuListByMenuType(type);
        if (menu == null) {
            return false;
        }
        return true;
    }

    // 待办事宜数
    private int toDoNumbers() {
        int number = 0;
        TodoDB todoDB = new TodoDB(context);
        List<Todo> list = todoDB.findAllTodo();
        for (int i = 0; i < list.size(); i++) {
            Todo todo = list.get(i);
            number = number + todo.getTodoNum();
        }
        return number;
    }

    private void clock(View view) {
        LinearLayout homeView = (LinearLayout) view.findViewById(R.id.ll_homeClock);
        // The header is built in code and appended to ll_homeClock, so it is added once because
        // clock runs only on first inflation.
        HomeMenuClockLayout homeMenuClockLayout = new HomeMenuClockLayout(context);
        String nameStr = SharedPreferencesUtil.getInstance(context).getUserName();
        // The version text is appended directly after the user name with no separator.
        homeMenuClockLayout.setUserName(nameStr+ UrlInfo.getVersionInfo(context));//显示用户名和版本号信息
        homeMenuClockLayout.setUserRoleName(SharedPreferencesUtil.getInstance(context).getUserRoleName());
        homeView.addView(homeMenuClockLayout.getView());

    }

    /**
     * 同步数据
     */
    private void syncAll() {
        TablePendingDB tablePendingDB = new TablePendingDB(context);
        // Sync is refused while this count of pending table rows is above zero, so unsent local
        // data is not overwritten by a full sync.
        int unSumitCount = tablePendingDB.tablePendingCountNotErrorServer();
        if (unSumitCount > 0) {
            // The user is told to submit first; nothing is synced in this branch.
            ToastOrder.makeText(context, "您有数据未提交,请先提交!", Toast.LENGTH_LONG).show();
        } else {
            // Runs the full initial-data sync only when no pending rows remain.
            new SyncInitData(context).syncAll();
        }
    }

}
