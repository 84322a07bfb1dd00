package com.privaria.beauty.workSummary;

import android.app.Activity;

/**
 * 写工作总结: the summary page names this screen for its "mine" drop-down, which it never listens
 * to; no file holds the screen's form.
 */
public class WorkSummaryCreateActivity extends Activity {
}
