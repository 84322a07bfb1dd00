package com.privaria.beauty.wechat;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.utility.DateUtil;
import com.privaria.beauty.wechat.bo.Notification;
import com.privaria.beauty.wechat.bo.PersonalWechat;
import com.privaria.beauty.wechat.bo.Topic;
import com.privaria.beauty.wechat.db.NotificationDB;
import com.privaria.beauty.wechat.db.PersonalWechatDB;
import com.privaria.beauty.wechat.db.ReplyDB;
import com.privaria.beauty.wechat.db.TopicDB;
import com.privaria.beauty.wechat.fragments.ChatFragment;
import com.privaria.beauty.wechat.fragments.FocusFragment;
import com.privaria.beauty.wechat.fragments.NoticeFragment;
import com.privaria.beauty.wechat.fragments.PersonalFragment;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi") public class WechatActivity extends FragmentActivity
{
	private ChatFragment chatFragment;
	private NoticeFragment noticeFragment;
	private FocusFragment focusFragment;
	private PersonalFragment personalFragment;
	private FragmentManager fManager;
	private FrameLayout fl_huiliao, fl_notice;
	private TopicDB topicDb;
	private NotificationDB notificationDB;
	private ReplyDB replyDB;
	private PersonalWechatDB personalWechatDB;
	private TextView tv_shopping_car_ll_number,tv_notice_ll_number;
	private ImageView img_chat, img_notice, img_personal, img_focus;
	private TextView tv_chat, tv_notice, tv_personal, tv_focus;
	private int current = 0;
	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		topicDb = new TopicDB(this);
		topicDb.findTopicListForOverDue(DateUtil.getCurDate(), 0);
		notificationDB = new NotificationDB(this);
		replyDB = new ReplyDB(this);
		personalWechatDB = new PersonalWechatDB(this);
		setContentView(R.layout.wechat_main);
		registSubmitSuccessReceiver();
		registSubmitNoticeSuccessReceiver();
		registSilisaoReceiver();
		initAllViews();
	}

	private void initAllViews()
	{
		fManager = getSupportFragmentManager();
		img_chat = (ImageView) findViewById(R.id.img_chat);
		img_notice = (ImageView) findViewById(R.id.img_notice);
		img_focus = (ImageView) findViewById(R.id.img_focus);
		img_personal = (ImageView) findViewById(R.id.img_personal);
		tv_chat = (TextView) findViewById(R.id.tv_chat);
		tv_notice = (TextView) findViewById(R.id.tv_notice);
		tv_focus = (TextView) findViewById(R.id.tv_focus);
		tv_personal = (TextView) findViewById(R.id.tv_personal);
		tv_shopping_car_ll_number = (TextView) findViewById(R.id.tv_shopping_car_ll_number);
		tv_notice_ll_number = (TextView) findViewById(R.id.tv_notice_ll_number);
		fl_huiliao = (FrameLayout) findViewById(R.id.fl_huiliao);
		fl_notice = (FrameLayout) findViewById(R.id.fl_notice);
		initFragments();
	}

	private void initFragments()
	{
		chatFragment = (ChatFragment) fManager.findFragmentByTag("chat");
		noticeFragment = (NoticeFragment) fManager.findFragmentByTag("notice");
		focusFragment = (FocusFragment) fManager.findFragmentByTag("focus");
		personalFragment = (PersonalFragment) fManager.findFragmentByTag("personal");
		setChioceItem(0);
		initData();
	}

	private void initData()
	{

	}

	private void setChioceItem(int index)
	{
		FragmentTransaction transaction = fManager.beginTransaction();
		clearChoice();
		hideFragments(transaction);
		switch (index)
		{
		case 0:
			if (chatFragment == null)
			{
				chatFragment = new ChatFragment();
				transaction.add(R.id.framelayout, chatFragment, "chat");
			}
			else
			{
				transaction.show(chatFragment);
			}
			current = 0;
			transaction.commit();
			img_chat.setImageDrawable(getResources().getDrawable(R.drawable.wechat_huiliao_press));
			img_notice.setImageDrawable(getResources().getDrawable(R.drawable.wechat_notice));
			img_focus.setImageDrawable(getResources().getDrawable(R.drawable.wechat_contact));
			img_personal.setImageDrawable(getResources().getDrawable(R.drawable.wechat_my));

			tv_chat.setTextColor(getResources().getColor(R.color.wechat_location_bar_press));
			tv_notice.setTextColor(getResources().getColor(R.color.wechat_location_bar));
			tv_focus.setTextColor(getResources().getColor(R.color.wechat_location_bar));
			tv_personal.setTextColor(getResources().getColor(R.color.wechat_location_bar));

			break;

		case 1:
			if (noticeFragment == null)
			{
				noticeFragment = new NoticeFragment();
				transaction.add(R.id.framelayout, noticeFragment, "notice");
			}
			else
			{
				transaction.show(noticeFragment);
			}
			current = 1;
			transaction.commit();
			initData();
			img_notice.setImageDrawable(getResources().getDrawable(R.drawable.wechat_notice_press));
			img_focus.setImageDrawable(getResources().getDrawable(R.drawable.wechat_contact));
			img_personal.setImageDrawable(getResources().getDrawable(R.drawable.wechat_my));
			img_chat.setImageDrawable(getResources().getDrawable(R.drawable.wechat_huiliao));

			tv_chat.setTextColor(getResources().getColor(R.color.wechat_location_bar));
			tv_notice.setTextColor(getResources().getColor(R.color.wechat_location_bar_press));
			tv_focus.setTextColor(getResources().getColor(R.color.wechat_location_bar));
			tv_personal.setTextColor(getResources().getColor(R.color.wechat_location_bar));
			break;
		case 2:
			if (focusFragment == null)
			{
				focusFragment = new FocusFragment();
				transaction.add(R.id.framelayout, focusFragment, "focus");
			}
			else
			{
				transaction.show(focusFragment);
			}
			current = 2;
			transaction.commit();
			initData();
			img_focus.setImageDrawable(getResources().getDrawable(R.drawable.wechat_contracted));
			img_notice.setImageDrawable(getResources().getDrawable(R.drawable.wechat_notice));
			img_personal.setImageDrawable(getResources().getDrawable(R.drawable.wechat_my));
			img_chat.setImageDrawable(getResources().getDrawable(R.drawable.wechat_huiliao));

			tv_chat.setTextColor(getResources().getColor(R.color.wechat_location_bar));
			tv_notice.setTextColor(getResources().getColor(R.color.wechat_location_bar));
			tv_focus.setTextColor(getResources().getColor(R.color.wechat_location_bar_press));
			tv_personal.setTextColor(getResources().getColor(R.color.wechat_location_bar));
			break;
		case 3:
			if (personalFragment == null)
			{
				personalFragment = new PersonalFragment();
				transaction.add(R.id.framelayout, personalFragment, "personal");
			}
			else
			{
				transaction.show(personalFragment);
			}
			current = 3;
			transaction.commit();
			initData();
			img_personal.setImageDrawable(getResources().getDrawable(R.drawable.wechat_my_press));
			img_focus.setImageDrawable(getResources().getDrawable(R.drawable.wechat_contact));
			img_notice.setImageDrawable(getResources().getDrawable(R.drawable.wechat_notice));
			img_chat.setImageDrawable(getResources().getDrawable(R.drawable.wechat_huiliao));

			tv_chat.setTextColor(getResources().getColor(R.color.wechat_location_bar));
			tv_notice.setTextColor(getResources().getColor(R.color.wechat_location_bar));
			tv_focus.setTextColor(getResources().getColor(R.color.wechat_location_bar));
			tv_personal.setTextColor(getResources().getColor(R.color.wechat_location_bar_press));
			break;

		default:
			break;
		}
	}

	private void clearChoice()
	{
	}

	private void hideFragments(FragmentTransaction transaction)
	{
		if (chatFragment != null)
		{
			transaction.hide(chatFragment);
		}
		if (noticeFragment != null)
		{
			transaction.hide(noticeFragment);
		}
		if (focusFragment != null)
		{
			transaction.hide(focusFragment);
		}
		if (personalFragment != null)
		{
			transaction.hide(personalFragment);
		}
	}

	public void LayoutOnclickMethod(View layout)
	{
		switch (layout.getId())
		{
		case R.id.fl_huiliao:
			setChioceItem(0);
			break;
		case R.id.fl_notice:
			setChioceItem(1);
			break;
		case R.id.layout_focus:
			setChioceItem(2);
			break;
		case R.id.layout_personal:
			setChioceItem(3);
			break;
		}
	}

	@Override protected void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(wechat_broadcast_receiver);
		unregisterReceiver(wechat_notice_receiver);
		unregisterReceiver(wechat_siliao_receriver);
	}

	private BroadcastReceiver wechat_broadcast_receiver = new BroadcastReceiver()
	{
		@Override public void onReceive(Context context, Intent intent)
		{
			if (intent == null)
			{
				return;
			}
			if ("BROADCAST_WECHAT_HUILIAO".equals(intent.getAction()))
			{
				refreshHuiLiao();
			}
		}
	};
	private BroadcastReceiver wechat_notice_receiver = new BroadcastReceiver()
	{
		@Override public void onReceive(Context context, Intent intent)
		{
			if (intent == null)
			{
				return;
			}
			if ("BROADCAST_WECHAT_NOTICE".equals(intent.getAction()))
			{
				refreshNoticeFragment();
			}
		}
	};
	private BroadcastReceiver wechat_siliao_receriver = new BroadcastReceiver()
	{
		@Override public void onReceive(Context context, Intent intent)
		{
			if (intent == null)
			{
				return;
			}
			if ("BROADCAST_WECHAT_PERSON".equals(intent.getAction()))
			{
				refreshSiliao();
			}
		}
	};

	private void registSubmitSuccessReceiver()
	{
		IntentFilter myIntentFilter = new IntentFilter("BROADCAST_WECHAT_HUILIAO");
		registerReceiver(wechat_broadcast_receiver, myIntentFilter);
	}

	private void registSubmitNoticeSuccessReceiver()
	{
		IntentFilter myIntentFilter = new IntentFilter("BROADCAST_WECHAT_NOTICE");
		registerReceiver(wechat_notice_receiver, myIntentFilter);
	}

	private void registSilisaoReceiver()
	{
		IntentFilter myIntentFilter = new IntentFilter("BROADCAST_WECHAT_PERSON");
		registerReceiver(wechat_siliao_receriver, myIntentFilter);
	}

	private void refreshSiliao()
	{
		List<PersonalWechat> data = personalWechatDB.findPersonalWechat();
		if (chatFragment != null)
		{
			chatFragment.refreshSL(data);
			int incomeNum = replyDB.findAllRepayNum(0);
			int personWechat = personalWechatDB.findAllPersonalWechatCount();
			if (incomeNum + personWechat > 0)
			{
				tv_shopping_car_ll_number.setVisibility(View.VISIBLE);
				tv_shopping_car_ll_number.setText(String.valueOf((incomeNum + personWechat)));
			}
			else
			{
				tv_shopping_car_ll_number.setVisibility(View.GONE);
			}
		}

	}

	private void refreshNoticeFragment()
	{
		List<Notification> data = notificationDB.findNotificationList();
		if (noticeFragment != null)
		{
			noticeFragment.refresh(data);
		}
		int number = notificationDB.findAllNoticeNum();
		if (number > 0)
		{
			tv_notice_ll_number.setVisibility(View.VISIBLE);
			tv_notice_ll_number.setText(String.valueOf(number));
		}
		else
		{
			tv_notice_ll_number.setVisibility(View.GONE);
		}
	}

	private void refreshHuiLiao()
	{
		List<Topic> topicListPublic = topicDb.findTopicListForPublic(DateUtil.getCurDate(), 0);
		List<Topic> topicListBuM = topicDb.findTopicListForBuM(DateUtil.getCurDate(), 0);
		List<List<Topic>> data = new ArrayList<List<Topic>>();
		data.add(topicListPublic);
		data.add(topicListBuM);
		if (chatFragment != null)
		{
			chatFragment.refresh(data, topicListPublic, topicListBuM);
		}
		int incomeNum = replyDB.findAllRepayNum(0);
		int personWechat = personalWechatDB.findAllPersonalWechatCount();
		if (incomeNum + personWechat > 0)
		{
			tv_shopping_car_ll_number.setVisibility(View.VISIBLE);
			tv_shopping_car_ll_number.setText(String.valueOf(incomeNum + personWechat));
		}
		else
		{
			tv_shopping_car_ll_number.setVisibility(View.GONE);
		}

	}

	@Override protected void onStart()
	{
		super.onStart();
		refreshHuiLiao();
		refreshSiliao();
		refreshNoticeFragment();
	}

}
