/*
 * Screen showing one task from the bundle passed in its intent, titled with the name of the menu
 * the task belongs to. Opening it records the task's read state in TaskDB. The delete icon opens a
 * confirmation popup: confirming deletes the task and closes the screen, while cancelling only
 * closes the popup.
 */
package com.solvovan.yhshxc.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvovan.yhshxc.R;
import com.privaria.beauty.bo.Menu;
import com.privaria.beauty.database.MainMenuDB;
import com.privaria.beauty.database.TaskDB;
import com.privaria.beauty.utility.Constants;
import com.privaria.beauty.utility.ThemeColor;

public class TaskDetailActivity extends com.privaria.beauty.activity.AbsBaseActivity {
    private int currentTaskId;
    private int moduleId;
    private TextView headTV;
    private PopupWindow popupWindow;
    private TextView taskDetailTitle;
    private TextView taskDetailContent;
    private TextView taskDetailData;
    private ImageView taskDetailDelete;
    private TaskDB taskDB;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_detail);
        initBase();
        headTV = (TextView) findViewById(R.id.task_detail_head);
        taskDetailTitle = (TextView) findViewById(R.id.task_detail_title);
        taskDetailContent = (TextView) findViewById(R.id.task_detail_content);
        taskDetailData = (TextView) findViewById(R.id.task_detail_data);
        taskDetailDelete = (ImageView) findViewById(R.id.notify_detail_delete);
        // Must be created before bindData, which writes the read state through it.
        taskDB = new TaskDB(this);
        taskDetailDelete.setOnClickListener(this);
        bindData();
        LinearLayout titleview=(LinearLayout) findViewById(R.id.title_view);
        ThemeColor.setBackGround(this,titleview);
    }

    private void bindData() {
        // The extras must hold a "currentTask" bundle, or the reads below throw a
        // NullPointerException. A missing int key reads as 0.
        Bundle bundle = getIntent().getBundleExtra("currentTask");
        taskDetailTitle.setText(bundle.getString("currentTaskTitle"));
        taskDetailContent.setText(bundle.getString("currentTaskDetail"));
        taskDetailData.setText(bundle.getString("currentTaskData"));
        currentTaskId = bundle.getInt("currentTaskId");
        // 将任务状态设为已读
        taskDB.updateTaskReadStateById(currentTaskId, 0);
        moduleId = bundle.getInt("moduleId");
        // The header shows the name of the menu whose id matches the bundle's moduleId.
        Menu currentMenu = new MainMenuDB(this)
                .findMenuListByMenuId(moduleId);
        headTV.setText(currentMenu.getName());
    }

    @Override
    public void onClick(View v) {
        // The base activity handles its own clicks first; this switch only adds the delete icon.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.notify_detail_delete:
                v.setEnabled(false);
                showDeleteDialog();
                v.setEnabled(true);
                break;
        }
    }

    private void deleteTask(int id) {
        // An id of -1 skips the database delete, but the screen still finishes.
        if (id != -1) {
            taskDB.deleteTaskById(id);
        }
        finish();
    }

    private void showDeleteDialog() {
        View contentView = View.inflate(this, R.layout.delete_prompt, null);
        // 创建一个PopuWidow对象
        popupWindow = new PopupWindow(contentView, LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT, true);
        popupWindow.setAnimationStyle(R.style.popupwindow);
        // Shifted upward by a fifth of the screen height: with SCREEN_HEIGHT 1920 the y offset is
        // -384.
        popupWindow.showAsDropDown(taskDetailDelete, 0, -(Constants.SCREEN_HEIGHT / 5));
        contentView.findViewById(R.id.btn_confirm).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each call to showDeleteDialog replaces this field, so the buttons
                        // dismiss the popup most recently shown.
                        popupWindow.dismiss();
                        deleteTask(currentTaskId);
                    }
                });
        contentView.findViewById(R.id.btn_canceled).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });

    }
}
