/*
 * An Android screen that collects the fields of a new schedule entry, checks them and sends them
 * to the server. Each picker row opens another screen with startActivityForResult.
 * onActivityResult stores what comes back in fields: times, reminder and repeat codes, and
 * participants. The submit click later reads those fields. Submitting loads user and organisation
 * data from SharedPreferencesUtil, runs the checks in subto_buildnewAgenda, then hands a key/value
 * map to ApiRequestFactory.postJson through sub_NewAgenda2. On success the screen returns
 * RESULT_OK and notifies the app's meeting handler.
 */
package com.solvovan.yhshxc.MeetingAgenda;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvovan.yhshxc.MeetingAgenda.adapter.MeetingName_GridviewAdapter;
import com.solvovan.yhshxc.R;
import com.privaria.beauty.zuimei.BestGirlApp;
import com.solvovan.yhshxc.core.ApiRequestFactory;
import com.solvovan.yhshxc.style.StatusBarUtil;
import com.privaria.beauty.utility.PublicUtils;
import com.privaria.beauty.utility.SharedPreferencesUtil;
import com.privaria.beauty.utility.ThemeColor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class BuildingNewAgenda extends Activity implements View.OnClickListener {
	/**
	 * Request codes for the picker screens; onActivityResult uses them to decide which field the
	 * returned Intent fills.
	 */
	public final static int REQUSET_NOTICE=1;			//通知类型选择的请求码
	public final static int REQUSET_meettime=2;		//会议时间	
	public final static int REQUSET_BOOKROOM_NOTICE=5;	//重复提醒请求码
	public final static int REQUSET_NEWAGENDA_PEOPLE=6;//参与人请求码
	private EditText tv_topic;	//日程主题
	private TextView tv_time_newagenda;//会议时间
	private EditText tv_address;		//召开地点
	private TextView tv_notic;			//通知类型
	private TextView tv_renotice;		//提醒次数
	private ImageView iv_askpeople;		//添加参与人
	private EditText et_beizhu_meetdetails;		//备注
	private GridView gridview_people_agenda;	//参与人
	
	private SharedPreferencesUtil sh;			//共享参数
	private String org_cede;
	/**
	 * Parallel arrays from splitting the picker's comma-separated names and ids; entry i of each
	 * belongs to the same participant, and both go to the grid adapter.
	 */
	private String[]listName;
	private String[] listId;
	private String peopleName;
	private String peopleId;
	/**
	 * Whole raw string returned by the time picker, sent unchanged as dataday; starttime and
	 * endtime are slices of it.
	 */
	private String newAgendaTime;


	private String starttime;
	private String endtime;
	private String noitce_way;
	private TextView tv_noticeway_email;//	通知方式	email
	private TextView tv_noticeway_message;//	短信
	private TextView tv_noticeway_outnet;//	外网邮件
	/**
	 * Click counters for the three notice-way chips; only their parity matters, so 0 means the
	 * next click selects and 1 means it deselects.
	 */
	private int condation_email = 0;
	private int condation_message = 0;
	private int condation_outnet = 0;
	private boolean emailselected=false;
	private boolean messageselected=false;
	private boolean outnetselected=false;
	/**
	 * Sent as remindid and repeatid; they keep these defaults (2 and 0) unless the matching picker
	 * returns RESULT_OK.
	 */
	private int noticeType = 2;
	private int notice_recycle = 0;
	/**
	 * Both are set only when a time is picked, so the expiry check compares the end time with the
	 * moment of picking, not of submitting.
	 */
	private Date meetingDate;
	private Date curDate;

	private SimpleDateFormat 	formatter; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The status bar colour is set only on API 21 and above.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
			StatusBarUtil.setColor(this, Color.parseColor(ThemeColor.getThemeColor(this)), 0);
		}
		setContentView(R.layout.activity_newagenda);
		//设置软键盘隐藏
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		initView();
	}
	private void initView() {
		
		RelativeLayout titleview = (RelativeLayout) findViewById(R.id.title_view);
		ThemeColor.setBackGround(this, titleview);
		
		RelativeLayout btnview = (RelativeLayout) findViewById(R.id.rl_newagenda_submit);
		ThemeColor.setButtonBackground(this, btnview);
		
		findViewById(R.id.iv_back_newagenda).setOnClickListener(this);
		findViewById(R.id.rl_newagenda_submit).setOnClickListener(this);
		gridview_people_agenda=(GridView)findViewById(R.id.gridview_people_agenda);
		et_beizhu_meetdetails=(EditText)findViewById(R.id.et_beizhu_meetdetails);
		tv_topic=(EditText)findViewById(R.id.tv_topic);
		tv_time_newagenda=(TextView)findViewById(R.id.tv_time_newagenda);
		tv_time_newagenda.setOnClickListener(this);
		tv_address=(EditText)findViewById(R.id.tv_address);
		tv_notic=(TextView)findViewById(R.id.tv_notic);
		tv_renotice=(TextView)findViewById(R.id.tv_renotice);
		tv_renotice.setOnClickListener(this);
		iv_askpeople=(ImageView)findViewById(R.id.iv_askpeople);
		iv_askpeople.setOnClickListener(this);
		//通知方式	email
		tv_noticeway_email=(TextView)findViewById(R.id.tv_noticeway_email);
		tv_noticeway_email.setOnClickListener(this);
		//短信
		tv_noticeway_message=(TextView)findViewById(R.id.tv_noticeway_message);
		tv_noticeway_message.setOnClickListener(this);
		//外网邮件
		tv_noticeway_outnet=(TextView)findViewById(R.id.tv_noticeway_outnet);
		tv_noticeway_outnet.setOnClickListener(this);
		
		tv_notic.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Four views open picker screens, three toggle notice channels, one submits and one closes
		// the screen.
		switch (v.getId()) {
		case R.id.tv_time_newagenda:
			Intent intent_settime = new Intent(BuildingNewAgenda.this, MeeTingDateActivity.class);
			startActivityForResult(intent_settime,REQUSET_meettime);
			break;
		case R.id.tv_notic://通知类型
			Intent intent=new Intent(BuildingNewAgenda.this, NoticeMeetingTime.class);
			startActivityForResult(intent,REQUSET_NOTICE);
			break;
		case R.id.tv_renotice:
			Intent intent_recycle=new Intent(BuildingNewAgenda.this, RecycleTimesActivity.class);
			startActivityForResult(intent_recycle,REQUSET_BOOKROOM_NOTICE);
			break;
		case R.id.iv_askpeople:
			Intent intent_user=new Intent(BuildingNewAgenda.this, MeetingUserActivity.class);
			startActivityForResult(intent_user,REQUSET_NEWAGENDA_PEOPLE);
			break;
		case R.id.tv_noticeway_outnet:
			// Odd count means the chip is on: it is switched off (shadow background, black text);
			// even count switches it on (green, white text). The counter then advances so the next
			// click does the opposite.
			if(condation_outnet%2==1){
				tv_noticeway_outnet.setBackgroundResource(R.drawable.circle_shape_bg_bbs_shadow);
				tv_noticeway_outnet.setTextColor(getResources().getColor(R.color.black));
				outnetselected=false;
			}else{
				tv_noticeway_outnet.setBackgroundResource(R.drawable.circle_shape_bg_bbs_green);
				tv_noticeway_outnet.setTextColor(getResources().getColor(R.color.white));
				outnetselected=true;
			}
			condation_outnet++;
			break;
		case R.id.tv_noticeway_email:
			if(condation_email%2==1){
				tv_noticeway_email.setBackgroundResource(R.drawable.circle_shape_bg_bbs_shadow);
				tv_noticeway_email.setTextColor(getResources().getColor(R.color.black));
				emailselected=false;
			}else{
				tv_noticeway_email.setBackgroundResource(R.drawable.circle_shape_bg_bbs_green);
				tv_noticeway_email.setTextColor(getResources().getColor(R.color.white));
				emailselected=true;
			}
			condation_email++;
			break;
		case R.id.tv_noticeway_message:
			if(condation_message%2==1){
				tv_noticeway_message.setBackgroundResource(R.drawable.circle_shape_bg_bbs_shadow);
				tv_noticeway_message.setTextColor(getResources().getColor(R.color.black));
				messageselected=false;
			}else{
				tv_noticeway_message.setBackgroundResource(R.drawable.circle_shape_bg_bbs_green);
				tv_noticeway_message.setTextColor(getResources().getColor(R.color.white));
				messageselected=true;
			}
			condation_message++;
			break;
		case R.id.rl_newagenda_submit://提交数据
			// sh and org_cede are loaded here, right before submitting, because
			// subto_buildnewAgenda reads sh when it builds the request.
			sh = SharedPreferencesUtil.getInstance(this);
			org_cede = sh.getDataOrg();
			subto_buildnewAgenda();
			break;
		case R.id.iv_back_newagenda:
			this.finish();
			break;
		default:
			break;
		}
	}
	/**
	 * 动态设置高度
	 * @param gridview_people_meeting
	 * @param listName
	 * @param context
	 */
	public static void setListViewHeightBasedOnChildren(GridView gridview_people_meeting, String[] listName, Context context) { 
		 
	        // Height is the number of rows of five names times 75dp, rounded up. For example, 7
	        // names gives 7/5+1 = 2 rows, which is 150dp; 10 names also gives 150dp.
	        ViewGroup.LayoutParams params = gridview_people_meeting.getLayoutParams(); 

	        if(listName.length%5 == 0){
	        	params.height = PublicUtils.convertDIP2PX(context, listName.length/5*75); 
	        }else {
	        	params.height = PublicUtils.convertDIP2PX(context, (listName.length/5+1)*75); 
			}
	        gridview_people_meeting.setLayoutParams(params); 
	}
	
	 /**
	  * 提交数据
	 */
	private void subto_buildnewAgenda() {
				 
		// Checks run in order and the first failure shows a toast and stops. The expiry check
		// comes after the time check because curDate and meetingDate are set only together with
		// starttime.
		if(tv_topic.getText().toString().equals("")){//日程主题
			Toast.makeText(BuildingNewAgenda.this, "请填写日程主题", Toast.LENGTH_SHORT).show();
		}else if(starttime==null||starttime.equals("")){//开始时间/结束时间 
			Toast.makeText(BuildingNewAgenda.this, "请选择日程时间", Toast.LENGTH_SHORT).show();
		}else if(curDate.after(meetingDate)){//当前时间>结束时间
			Toast.makeText(BuildingNewAgenda.this, "日程时间已过期", Toast.LENGTH_SHORT).show();
		}else if(tv_address.getText().toString().equals("")){//地点
			Toast.makeText(BuildingNewAgenda.this, "请填写日程地点", Toast.LENGTH_SHORT).show();
		}else if(peopleName==null||peopleName.equals("")){//参与人
			Toast.makeText(BuildingNewAgenda.this, "请选择参与人", Toast.LENGTH_SHORT).show();
		}else{
			// The user id fills both data_auth_user and uid. The reminder and repeat codes are
			// turned into strings, and the chip states become a channel list.
			sub_NewAgenda2(BuildingNewAgenda.this,
					"m=Androidstation&a=addschedule",
					sh.getCompanyId(),			//公司ID
					sh.getUserId(),				//用户ID
					org_cede,					//组织
					""+sh.getOrgId(),			//组织ID
					""+sh.getRoleId(),			//角色ID
					sh.getUserId(),				//用户ID
					sh.getUserName(),			//用户名
					tv_topic.getText().toString(),//日程主题
					peopleId,					//日程参与人ID
					peopleName,					//日程参与人姓名
					noticeType+"",					//日程提醒方式
					notice_recycle+"",			//日程循环方式
					et_beizhu_meetdetails.getText().toString(),//日程备注
					getNoticeWay(emailselected,messageselected,outnetselected),//通知方式	
					newAgendaTime,//日程日期
					tv_address.getText().toString(),//日程地点
					starttime,					//开始时间
					endtime,					//结束时间
					new ApiRequestFactory.HttpCallBackListener() {
			
						@Override
						public void onSuccess(String response, String url, int id) {
							// The result carries success=1 so the calling screen can tell a new
							// entry was added. Message 100 is sent only if the app has a meeting
							// handler registered.
							Toast.makeText(BuildingNewAgenda.this, "提交成功", Toast.LENGTH_LONG).show();
							Intent data = new Intent();
							data.putExtra("success", 1);
							BuildingNewAgenda.this.setResult(BuildingNewAgenda.this.RESULT_OK, data);
							BuildingNewAgenda.this.finish();
							if(BestGirlApp.getInstance().getMeetHandler()!=null){
								BestGirlApp.getInstance().getMeetHandler().sendEmptyMessage(100);
							}
							BuildingNewAgenda.this.finish();
						}
						@Override
						public void failure(Call call, Exception e, int id) {
							// On failure the screen stays open with its fields intact, so the user
							// can submit again.
							Toast.makeText(BuildingNewAgenda.this, "提交失败", Toast.LENGTH_LONG).show();
						}
					},true);
				}
			}
	/**
	 * 选择一些事项的返回值
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled pickers are ignored, so fields keep their previous values.
		if(resultCode == RESULT_OK){
			switch(requestCode){
			case REQUSET_NOTICE://通知类型
				tv_notic.setText(data.getStringExtra("select_type"));
				noticeType = data.getIntExtra("select_type_int", 0);
				break;
			case REQUSET_meettime:
				newAgendaTime=data.getStringExtra("time");
				// The time string is read by position. Characters 0–19 are the start as yyyy-MM-dd
				// HH:mm:ss, 19 is a separator, and 20–39 are the end. The label shows the start
				// without seconds (0–16), then a dash, then the end's HH:mm (31–36). The string
				// must be at least 39 characters or substring throws.
				tv_time_newagenda.setText(data.getStringExtra("time").substring(0,16)+"-"+data.getStringExtra("time").substring(31,36));
				starttime = data.getStringExtra("time").substring(0,19);
			    endtime=data.getStringExtra("time").substring(20,39);
				formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				curDate =  new Date(System.currentTimeMillis());
				try {
					// Only the end time is parsed; on a ParseException the trace is printed and
					// meetingDate keeps whatever it held before.
					meetingDate = formatter.parse(endtime);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				break;
			case REQUSET_BOOKROOM_NOTICE:
				tv_renotice.setText(data.getStringExtra("select_type"));
				notice_recycle = data.getIntExtra("select_type_int", 0);
				break;
			case REQUSET_NEWAGENDA_PEOPLE:
				// Names and ids arrive as comma-separated strings. They are kept whole for the
				// request and split for the grid, whose height is set before the adapter is
				// attached.
				if(data!=null){
					peopleName=data.getStringExtra("usName");
					peopleId=data.getStringExtra("usId");
					listName=data.getStringExtra("usName").split(",");
					listId=data.getStringExtra("usId").split(",");
					setListViewHeightBasedOnChildren(gridview_people_agenda, listName, this);
					MeetingName_GridviewAdapter meetingName_GridviewAdapter = new MeetingName_GridviewAdapter(BuildingNewAgenda.this, listName,listId);
					gridview_people_agenda.setAdapter(meetingName_GridviewAdapter);
				}
				break;
			}
		} 
	}
	
	/**
	 * Copies each argument into a string map under the server's field names (address goes under
	 * key addres), converting the int ids with string concatenation, and passes the map, callback
	 * and dialog flag to ApiRequestFactory.postJson.
	 */
	public void sub_NewAgenda2(Context context,String url,int company_id,int data_auth_user,String data_org,String data_org_new,
			String data_rele,int uid,String uname,String name,String peopuid,String peopname,String remindid,
			String repeatid,String remarks,String send_type,String dataday,String address,
			String starttime,String endtime,ApiRequestFactory.HttpCallBackListener httpCallBackListener,boolean isShowDialog) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("company_id", company_id+"");
		map.put("data_auth_user", data_auth_user+"");
		map.put("data_org", data_org);
		map.put("data_org_new", data_org_new);
		map.put("data_rele", data_rele);
		map.put("uid", uid+"");
		map.put("uname", uname);
		map.put("name", name);
		map.put("peopuid", peopuid);
		map.put("peopname", peopname);
		map.put("remindid", remindid);
		map.put("repeatid", repeatid);
		map.put("remarks", remarks);
		map.put("send_type", send_type);//通知方式
		map.put("dataday", dataday);//日程日期
		map.put("addres", address);
		map.put("starttime", starttime);
		map.put("endtime", endtime);
		ApiRequestFactory.postJson(context,url, map, httpCallBackListener,
				isShowDialog);
	}
	private String getNoticeWay(boolean emailselected, boolean messageselected,
			boolean outnetselected) {
		// Maps the chip states to comma-joined codes: email 1, message 2, outnet 3. All eight
		// combinations are covered, and no chip selected falls back to "1". For example, email
		// plus outnet gives "1,3".
		if((emailselected&&!messageselected&&!outnetselected)||
				(!emailselected&&!messageselected&&!outnetselected)){
			noitce_way="1";
		}else if(!emailselected&&messageselected&&!outnetselected){
			noitce_way="2";
		}else if(!emailselected&&!messageselected&&outnetselected){
			noitce_way="3";
		}else if(emailselected&&messageselected&&!outnetselected){
			noitce_way="1,2";
		}else if(emailselected&&!messageselected&&outnetselected){
			noitce_way="1,3";
		}else if(!emailselected&&messageselected&&outnetselected){
			noitce_way="2,3";
		}else if(emailselected&&messageselected&&outnetselected){
			noitce_way="1,2,3";
		}
		return noitce_way;
	}

}
