/*
 * Presents a five-tab message box in which each tab is a fragment in a ViewPager: notices,
 * comments, mentions, likes and private messages. onCreate shows unread-count badges from the
 * app's user info, sizes a cursor bar to one fifth of the screen, and builds the fragments, giving
 * all of them the same callback. A tab can be selected by tapping its header, which calls
 * setCurrentItem, or by swiping. onPageSelected then slides the cursor bar, marks the fragment
 * visible and sets the title and focused icon. onStart closes the screen when a saved account
 * exists but the app has no login token.
 */
package com.privaria.beauty.zuimei;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.privaria.beauty.R;

import java.util.ArrayList;

public class MessageBox extends FragmentActivity implements View.OnClickListener {

	private ViewPager viewPager;
	/**
	 * The five page fragments in tab order; TabPagerAdapter serves pages from this same list, and
	 * onDestroy empties it.
	 */
	private ArrayList fragments;

	public TextView cursorBar;
	/**
	 * One fifth of the screen width in pixels; it is both the cursor bar's width and the distance
	 * the bar moves for each tab.
	 */
	private int tabWidth;
	/**
	 * Index of the tab the cursor bar currently sits under; onPageSelected reads it as the
	 * animation's start point before overwriting it.
	 */
	private int currentIndex;

	private int lastSelected = 0;
	private int pendingSelection = 0;

	// Tab title
	private TextView titleText;

	// Tab image
	private ImageView noticeIcon;
	private ImageView commentIcon;
	private ImageView mentionIcon;
	private ImageView likeIcon;
	private ImageView privateIcon;
	/**
	 * Icons in pager order, from the notice icon at 0 to the private-message icon at 4.
	 */
	private ImageView[] tabIcons;

	Button commentButton;
	Button likeButton;
	Button privateButton;
	Button sysMessageButton;
	Button tidaoButton;

	private static int tabIndex = 0;

	/**
	 * One callback instance shared by all five fragments and cleared in onDestroy.
	 */
	private NoticeFragment.NoticeCallback pageListener = new MessageBoxListener(this);

	@Override
	public void onClick(View v) {

		// Each tab click selects its page and sets the title and all five icons, with only the
		// clicked tab's icon using its focus drawable. onPageSelected applies the same title and
		// icon set whenever the page changes, so any change to titles or drawables must be made in
		// both places.
		switch (v.getId()) {

		case R.id.bt_back:
			finish();
			break;
		// Tabs one and two switch the page before updating the views, while tabs three to five
		// switch it afterwards. Both paths set identical values, so this order does not change the
		// final state.
		case R.id.tab_one:
			viewPager.setCurrentItem(0);

			titleText.setText(getResources()
					.getString(R.string.bestgirl_sys_message));
			noticeIcon
					.setImageDrawable(getApplicationContext()
							.getResources()
							.getDrawable(
									R.drawable.tab_notice_focus));
			commentIcon.setImageDrawable(getApplicationContext().getResources()
					.getDrawable(R.drawable.tab_comment));
			mentionIcon.setImageDrawable(getApplicationContext().getResources()
					.getDrawable(R.drawable.tab_mention));
			likeIcon.setImageDrawable(getApplicationContext().getResources()
					.getDrawable(R.drawable.tab_like));
			privateIcon.setImageDrawable(getApplicationContext().getResources()
					.getDrawable(R.drawable.tab_private_message));
			break;
		case R.id.tab_two:
			viewPager.setCurrentItem(1);

			titleText.setText(getResources().getString(
					R.string.bestgirl_comments));

			noticeIcon.setImageDrawable(getApplicationContext().getResources()
					.getDrawable(R.drawable.tab_notice));
			commentIcon.setImageDrawable(getApplicationContext()
			.getResources().getDrawable(R.drawable.tab_comment_focus));
			mentionIcon.setImageDrawable(getApplicationContext().getResources()
					.getDrawable(R.drawable.tab_mention));
			likeIcon.setImageDrawable(getApplicationContext().getResources()
					.getDrawable(R.drawable.tab_like));
			privateIcon.setImageDrawable(getApplicationContext().getResources()
					.getDrawable(R.drawable.tab_private_message));

			break;
		case R.id.tab_three:

			titleText.setText(getResources().getString(R.string.bestgirl_at_me));

			noticeIcon.setImageDrawable(getApplicationContext().getResources()
					.getDrawable(R.drawable.tab_notice));
			commentIcon.setImageDrawable(getApplicationContext().getResources()
					.getDrawable(R.drawable.tab_comment));
			mentionIcon.setImageDrawable(getApplicationContext()
					.getResources()
					.getDrawable(
							R.drawable.tab_mention_focus));
			likeIcon.setImageDrawable(getApplicationContext().getResources()
					.getDrawable(R.drawable.tab_like));
			privateIcon.setImageDrawable(getApplicationContext().getResources()
					.getDrawable(R.drawable.tab_private_message));
			viewPager.setCurrentItem(2);

			break;
		case R.id.tab_four:

			titleText.setText(getResources().getString(R.string.bestgirl_like));

			noticeIcon.setImageDrawable(getApplicationContext().getResources()
					.getDrawable(R.drawable.tab_notice));
			commentIcon.setImageDrawable(getApplicationContext().getResources()
					.getDrawable(R.drawable.tab_comment));
			mentionIcon.setImageDrawable(getApplicationContext().getResources()
					.getDrawable(R.drawable.tab_mention));
			likeIcon.setImageDrawable(getApplicationContext()
					.getResources()
					.getDrawable(
							R.drawable.tab_like_focus));
			privateIcon.setImageDrawable(getApplicationContext().getResources()
					.getDrawable(R.drawable.tab_private_message));
			viewPager.setCurrentItem(3);

			break;
		case R.id.tab_five:

			titleText.setText(getResources().getString(
					R.string.bestgirl_private_message));

			noticeIcon.setImageDrawable(getApplicationContext().getResources()
					.getDrawable(R.drawable.tab_notice));
			commentIcon.setImageDrawable(getApplicationContext().getResources()
					.getDrawable(R.drawable.tab_comment));
			mentionIcon.setImageDrawable(getApplicationContext().getResources()
					.getDrawable(R.drawable.tab_mention));
			likeIcon.setImageDrawable(getApplicationContext().getResources()
					.getDrawable(R.drawable.tab_like));
			privateIcon.setImageDrawable(getApplicationContext()
					.getResources()
					.getDrawable(
							R.drawable.tab_private_message_focus));
			viewPager.setCurrentItem(4);

			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bestgirl_message_box);

		findViewById(R.id.bt_back).setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.tx_title);
		// The title for page 0 is set here because the page listener is attached only at the end
		// of onCreate and will not set it.
		titleText.setText(getResources().getString(R.string.bestgirl_sys_message));

		commentButton = (Button) findViewById(R.id.commentText);
		likeButton = (Button) findViewById(R.id.likeText);
		privateButton = (Button) findViewById(R.id.privateText);
		sysMessageButton = (Button) findViewById(R.id.sysMessageText);
		tidaoButton = (Button) findViewById(R.id.tidaoText);

		// Each badge is shown only for a non-zero count and is capped at two digits, so 42 shows
		// "42" while 100 or 150 shows "99+". With a count of zero the badge keeps its layout
		// visibility. All five counts are read once here and are not refreshed while the activity
		// stays open.
		if (BestGirlApp.getInstance().getUserInfo().getCommentCount() != 0) {
			commentButton.setVisibility(View.VISIBLE);
			if (BestGirlApp.getInstance().getUserInfo().getCommentCount() >= 100) {
				commentButton.setText("99+");
			} else {
				commentButton.setText(String.valueOf(BestGirlApp.getInstance()
						.getUserInfo().getCommentCount()));
			}
		}
		if (BestGirlApp.getInstance().getUserInfo().getLikeCount() != 0) {
			likeButton.setVisibility(View.VISIBLE);
			if (BestGirlApp.getInstance().getUserInfo().getLikeCount() >= 100) {
				likeButton.setText("99+");
			} else {
				likeButton.setText(String.valueOf(BestGirlApp.getInstance()
						.getUserInfo().getLikeCount()));
			}
		}
		if (BestGirlApp.getInstance().getUserInfo().getPrivateMessageCount() != 0) {
			privateButton.setVisibility(View.VISIBLE);
			if (BestGirlApp.getInstance().getUserInfo().getPrivateMessageCount() >= 100) {
				privateButton.setText("99+");
			} else {
				privateButton.setText(String.valueOf(BestGirlApp.getInstance()
						.getUserInfo().getPrivateMessageCount()));
			}
		}
		if (BestGirlApp.getInstance().getUserInfo().getSysMessageCount() != 0) {
			sysMessageButton.setVisibility(View.VISIBLE);
			if (BestGirlApp.getInstance().getUserInfo().getSysMessageCount() >= 100) {
				sysMessageButton.setText("99+");
			} else {
				sysMessageButton.setText(String.valueOf(BestGirlApp.getInstance()
						.getUserInfo().getSysMessageCount()));
			}
		}
		if (BestGirlApp.getInstance().getUserInfo().getMentionCount() != 0) {
			tidaoButton.setVisibility(View.VISIBLE);
			if (BestGirlApp.getInstance().getUserInfo().getMentionCount() >= 100) {
				tidaoButton.setText("99+");
			} else {
				tidaoButton.setText(String.valueOf(BestGirlApp.getInstance()
						.getUserInfo().getMentionCount()));
			}
		}

		cursorBar = (TextView) findViewById(R.id.cursor_bar);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Integer division means a 1080-pixel-wide screen gives 216 pixels per tab, and on a
		// 1081-pixel screen the leftover pixel is dropped.
		tabWidth = metrics.widthPixels / 5;
		cursorBar.setWidth(tabWidth);

		noticeIcon = (ImageView) findViewById(R.id.tab_tongzhi);
		commentIcon = (ImageView) findViewById(R.id.tab_pinglun);
		mentionIcon = (ImageView) findViewById(R.id.tab_tidao);
		likeIcon = (ImageView) findViewById(R.id.tab_dianzhan);
		privateIcon = (ImageView) findViewById(R.id.tab_sixin);

		tabIcons = new ImageView[] { noticeIcon, commentIcon, mentionIcon,
				likeIcon, privateIcon };

		findViewById(R.id.tab_one).setOnClickListener(this);
		findViewById(R.id.tab_two).setOnClickListener(this);
		findViewById(R.id.tab_three).setOnClickListener(this);
		findViewById(R.id.tab_four).setOnClickListener(this);
		findViewById(R.id.tab_five).setOnClickListener(this);

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		fragments = new ArrayList();
		// All five fragments are built up front, and each receives pageListener before being added
		// in pager order.
		NoticeFragment noticeFragment = new NoticeFragment();
		noticeFragment.setCallback(pageListener);
		CommentFragment commentFragment = new CommentFragment();
		commentFragment.setCallback(pageListener);
		MentionFragment mentionFragment = new MentionFragment();
		mentionFragment.setCallback(pageListener);
		LikeFragment likeFragment = new LikeFragment();
		likeFragment.setCallback(pageListener);
		PrivateMessageFragment privateMessageFragment = new PrivateMessageFragment();
		privateMessageFragment.setCallback(pageListener);
		fragments.add(noticeFragment);
		fragments.add(commentFragment);
		fragments.add(mentionFragment);
		fragments.add(likeFragment);
		fragments.add(privateMessageFragment);

		// Because the list is prebuilt, getItem hands back these same instances instead of
		// creating new ones.
		viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(),
				fragments));
		viewPager.setCurrentItem(0);
		// A limit of 4 keeps every page other than the current one alive, so with five pages none
		// is torn down while swiping.
		viewPager.setOffscreenPageLimit(4);
		// The listener is attached after setCurrentItem(0), so that first selection never runs
		// onPageSelected.
		viewPager.setOnPageChangeListener(new TabPageChangeListener());

	}
    

	final class TabPageChangeListener implements ViewPager.OnPageChangeListener {
		public final void onPageScrollStateChanged(int state) {
		}

		public final void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		public final void onPageSelected(int position) {
			// The bar slides from the old tab's x offset to the new one's. For example, with
			// tabWidth 216, moving from tab 1 to tab 3 takes it from 216 to 648 pixels.
			TranslateAnimation animation = new TranslateAnimation(
					tabWidth * currentIndex, tabWidth * position, 0F, 0F);
			// The animation moves only the drawn image, not the view. Without fillAfter the bar
			// would jump back to its layout position when the 200 ms run ends.
			animation.setFillAfter(true);
			animation.setDuration(200L);
			cursorBar.startAnimation(animation);
			// The index is updated only after the animation is built, since the start offset needs
			// the previous value.
			currentIndex = position;

			if (fragments != null) {
				Fragment fragment = (Fragment) fragments.get(position);
				// Only the newly selected fragment is flagged visible; this listener leaves the
				// flag on the page being left unchanged.
				fragment.setUserVisibleHint(true);
			}

			switch (position) {
			case 0:
				titleText.setText(getResources().getString(
						R.string.bestgirl_sys_message));
				noticeIcon.setImageDrawable(getApplicationContext()
						.getResources()
						.getDrawable(
								R.drawable.tab_notice_focus));
				commentIcon.setImageDrawable(getApplicationContext()
						.getResources()
						.getDrawable(R.drawable.tab_comment));
				mentionIcon.setImageDrawable(getApplicationContext()
						.getResources()
						.getDrawable(R.drawable.tab_mention));
				likeIcon.setImageDrawable(getApplicationContext()
						.getResources()
						.getDrawable(R.drawable.tab_like));
				privateIcon
						.setImageDrawable(getApplicationContext()
								.getResources()
								.getDrawable(
										R.drawable.tab_private_message));

				break;
			case 1:
				titleText.setText(getResources().getString(
						R.string.bestgirl_comments));
				noticeIcon.setImageDrawable(getApplicationContext()
						.getResources()
						.getDrawable(R.drawable.tab_notice));
				commentIcon.setImageDrawable(getApplicationContext()
						.getResources()
						.getDrawable(
								R.drawable.tab_comment_focus));
				mentionIcon.setImageDrawable(getApplicationContext()
						.getResources()
						.getDrawable(R.drawable.tab_mention));
				likeIcon.setImageDrawable(getApplicationContext()
						.getResources()
						.getDrawable(R.drawable.tab_like));
				privateIcon
						.setImageDrawable(getApplicationContext()
								.getResources()
								.getDrawable(
										R.drawable.tab_private_message));

				break;
			case 2:
				titleText.setText(getResources().getString(
						R.string.bestgirl_at_me));
				noticeIcon.setImageDrawable(getApplicationContext()
						.getResources()
						.getDrawable(R.drawable.tab_notice));
				commentIcon.setImageDrawable(getApplicationContext()
						.getResources()
						.getDrawable(R.drawable.tab_comment));
				mentionIcon.setImageDrawable(getApplicationContext()
						.getResources()
						.getDrawable(
								R.drawable.tab_mention_focus));
				likeIcon.setImageDrawable(getApplicationContext()
						.getResources()
						.getDrawable(R.drawable.tab_like));
				privateIcon
						.setImageDrawable(getApplicationContext()
								.getResources()
								.getDrawable(
										R.drawable.tab_private_message));
				break;
			case 3:
				titleText.setText(getResources().getString(
						R.string.bestgirl_like));
				noticeIcon.setImageDrawable(getApplicationContext()
						.getResources()
						.getDrawable(R.drawable.tab_notice));
				commentIcon.setImageDrawable(getApplicationContext()
						.getResources()
						.getDrawable(R.drawable.tab_comment));
				mentionIcon.setImageDrawable(getApplicationContext()
						.getResources()
						.getDrawable(R.drawable.tab_mention));
				likeIcon.setImageDrawable(getApplicationContext()
						.getResources()
						.getDrawable(
								R.drawable.tab_like_focus));
				privateIcon
						.setImageDrawable(getApplicationContext()
								.getResources()
								.getDrawable(
										R.drawable.tab_private_message));
				break;

			case 4:
				titleText.setText(getResources().getString(
						R.string.bestgirl_private_message));
				noticeIcon.setImageDrawable(getApplicationContext()
						.getResources()
						.getDrawable(R.drawable.tab_notice));
				commentIcon.setImageDrawable(getApplicationContext()
						.getResources()
						.getDrawable(R.drawable.tab_comment));
				mentionIcon.setImageDrawable(getApplicationContext()
						.getResources()
						.getDrawable(R.drawable.tab_mention));
				likeIcon.setImageDrawable(getApplicationContext()
						.getResources()
						.getDrawable(R.drawable.tab_like));
				privateIcon
						.setImageDrawable(getApplicationContext()
								.getResources()
								.getDrawable(
										R.drawable.tab_private_message_focus));
				break;
			}

		}
	}

	/**
	 * Pages come from the shared fragments list by position, so getCount and the valid range of
	 * positions follow that list's size.
	 */
	final class TabPagerAdapter extends FragmentStatePagerAdapter {
		private ArrayList fragments;

		public TabPagerAdapter(FragmentManager fragmentManager,
				ArrayList fragments) {
			super(fragmentManager);
			this.fragments = fragments;
		}

		public final int getCount() {
			return this.fragments.size();
		}

		public final Fragment getItem(int position) {
			return (Fragment) this.fragments.get(position);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The activity drops its reference to the callback it handed to the fragments.
		pageListener = null;
		if (fragments != null) {
			// walk backwards so removing does not skip the next fragment
			for (int i = fragments.size() - 1; i >= 0; i--) {
				Fragment fragment = (Fragment) fragments.get(i);
				fragments.remove(fragment);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Analytics session tracking, paired with the onResume call below.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();

		BestGirlApp app = (BestGirlApp) getApplication();
		SharedPreferences preferences = getSharedPreferences("user_login_info",
				MODE_PRIVATE);
		String account = preferences.getString("account", "");
		// The activity closes itself when a saved account name exists but the app's login token is
		// null or empty. An empty saved account keeps it open even with no token.
		if (!"".equals(account) && (null == app.getLoginToken()
				|| app.getLoginToken().equals(""))) {
			this.finish();
		}
	}

}
