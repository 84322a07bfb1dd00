/*
 * Shows a two-tab sports screen, a TabHost with a ranking panel and a news panel, with an
 * indicator bar that slides between the left and right halves of the screen. Taps on a tab's
 * layout, image or text all go to onClick, which selects the tab by tag and animates the
 * indicator. Choosing news also starts location on askrunFragment when that field is set.
 */
package com.privaria.beauty.zuimei.sport.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.TabHost;

import com.umeng.analytics.MobclickAgent;
import com.privaria.beauty.R;

public class MainFragmentActivity extends FragmentActivity implements View.OnClickListener {
    private TabHost mTabHost = null;

    /**
     * One-based tab index, starting at 1 to match the initial "rank" tab, so the first animation
     * starts at x offset 0.
     */
    private int mSelectionPosition = 1;
    private View mSelection = null;

    /**
     * Half the display width, which is one tab's width with two tabs.
     */
    private int mMoveSize = 0;

    /** The nearby runners' tab; it sets itself here when created. */
    public com.privaria.beauty.zuimei.sport.AskrunActivity askrunFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sport_main_fragment_layout);

        mMoveSize = getWindowManager().getDefaultDisplay().getWidth() / 2;

        findViewById(R.id.rank_layout).setOnClickListener(this);
        findViewById(R.id.news_layout).setOnClickListener(this);

        findViewById(R.id.rank_img).setOnClickListener(this);
        findViewById(R.id.news_img).setOnClickListener(this);
        findViewById(R.id.rank_txt).setOnClickListener(this);
        findViewById(R.id.news_txt).setOnClickListener(this);

        mSelection = findViewById(R.id.tab_selection);

        initFragments();
    }

    private void initFragments() {
        mTabHost = (TabHost) findViewById(R.id.sport_tabhost);
        // A TabHost found by id needs setup() before addTab.
        mTabHost.setup();

        mTabHost.addTab(mTabHost.newTabSpec("rank").setIndicator("rank")
                .setContent(R.id.rank_activity));

        mTabHost.addTab(mTabHost.newTabSpec("news").setIndicator("news")
                .setContent(R.id.news_activity));

        mTabHost.setCurrentTabByTag("rank");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rank_layout:
            case R.id.rank_img:
            case R.id.rank_txt:
                mTabHost.setCurrentTabByTag("rank");
                moveSelection(1);
                break;
            case R.id.news_layout:
            case R.id.news_img:
            case R.id.news_txt:
                mTabHost.setCurrentTabByTag("news");
                moveSelection(2);
                if (askrunFragment != null) {
                    askrunFragment.startLocation();
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }

    private void moveSelection(int position) {
        // Offsets are relative to the view's layout position; with a 720-pixel-wide display,
        // moving from tab 1 to tab 2 animates from x 0 to x 360.
        TranslateAnimation anim = new TranslateAnimation(mMoveSize * (mSelectionPosition - 1),
                mMoveSize * (position - 1), 0, 0);
        // The animation does not move the view, so fill-after keeps the bar drawn at its end
        // offset.
        anim.setFillAfter(true);
        anim.setDuration(200);
        mSelection.startAnimation(anim);
        // Saved so the next animation starts where this one ended.
        mSelectionPosition = position;
    }
}
