package com.solvovan.yhshxc.inspection;

/**
 * 巡检任务: the folder's task entry (extra "menuIdList", named R.string.filter); its menus are the
 * inspection tasks, listed and opened as InspectionMenuActivity does.
 */
public class InspectionTaskActivity extends InspectionMenuActivity {
}
