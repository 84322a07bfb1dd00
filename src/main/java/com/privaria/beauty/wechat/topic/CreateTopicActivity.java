/*
 * Screen for creating a chat topic: title, explanation, a group from the local group database, a
 * date range from a calendar popup, a speaking count and several radio choices. Radio listeners
 * turn the choices into type, isReplies, comment and reply, and the spinner sets curGroup and
 * groupId. Pressing create validates the input and copies it into the shared Topic. Survey and
 * approval topics also need options, which reach this screen through setSurvey. submit then posts
 * topic and survey as JSON with the phone number and closes the screen when the server answers
 * "0000".
 */
package com.privaria.beauty.wechat.topic;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.privaria.beauty.R;
import com.privaria.beauty.activity.AbsBaseActivity;
import com.privaria.beauty.attendance.calendar.CalendarCardPopupWindowCreateTopic;
import com.privaria.beauty.dialog.MyProgressDialog;
import com.privaria.beauty.http.GcgHttpClient;
import com.privaria.beauty.http.HttpResponseListener;
import com.privaria.beauty.utility.PublicUtils;
import com.privaria.beauty.utility.UrlInfo;
import com.privaria.beauty.wechat.Util.WechatUtil;
import com.privaria.beauty.wechat.bo.Group;
import com.privaria.beauty.wechat.bo.Survey;
import com.privaria.beauty.wechat.bo.Topic;
import com.privaria.beauty.wechat.db.GroupDB;
import com.privaria.beauty.widget.ToastOrder;

import gcg.org.debug.JLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateTopicActivity extends AbsBaseActivity
{
	private RadioGroup rg_to_if_everybody,rg_if_everybody,rg_if_must,btn_wechat_create_topic_radio_group;
	private RadioButton rb_everybody,rd_exchange,rd_approval,rd_survey,rd_no_must,rd_must,rb_owner,rb_to_everybody,rb_to_owner;
	private Button btn_wechat_create_topic_start_time,btn_wechat_create_topic_end_time,btn_create_topic_back;
	private TextView btn_wechat_create_topic_create;
	private EditText tv_wechat_create_topic_title,tv_wechat_create_topic_explain,ed_speak_num;
	private CalendarCardPopupWindowCreateTopic pw;		
	private Topic topic=new Topic();
	/**
	 * Topic kind sent to the server: "1" for rd_exchange, "2" for rd_survey, "3" for rd_approval;
	 * it also decides whether options are required on create.
	 */
	private String type="1";
	/**
	 * 1 when rd_must is checked and 0 for rd_no_must; sent as the topic's reply flag.
	 */
	private int isReplies=0;
	private int comment=0;//0:所有人  1:只有房主
	private int reply=0;//0:所有人  1:只有房主
	private Spinner sp_wechat_group;
	private List<Group> listGroup=new ArrayList<Group>();	
	private List<String> listGroupName=new ArrayList<String>();	
	private MyProgressDialog progressDialog;
	private Date date;
	private Date dateSelect;
	private String startDate,endDate;
	/**
	 * -1 until a real group is picked in the spinner; create refuses to submit while it stays -1.
	 */
	private int groupId=-1;
	/**
	 * Replaced through setSurvey; its options must be non-empty before a type "2" or "3" topic is
	 * sent.
	 */
	private Survey survey=new Survey();
	private AddSurveyDialog addSurveyDialog=null;
	private ArrayAdapter<String> adapter;
	private AddApprovalDialog addApprovalDialog;
	/**
	 * Group picked in the spinner; its type becomes the topic's classify value.
	 */
	private Group curGroup;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_create_topic);
		init();		
	}

	private void init()
	{
		rg_to_if_everybody=(RadioGroup) findViewById(R.id.rg_to_if_everybody);
		rb_to_everybody=(RadioButton) findViewById(R.id.rb_to_everybody);
		rb_to_owner=(RadioButton) findViewById(R.id.rb_to_owner);
		rb_everybody=(RadioButton) findViewById(R.id.rb_everybody);
		rb_owner=(RadioButton) findViewById(R.id.rb_owner);
		rg_if_everybody=(RadioGroup) findViewById(R.id.rg_if_everybody);
		rd_no_must=(RadioButton) findViewById(R.id.rd_no_must);
		rd_must=(RadioButton) findViewById(R.id.rd_must);
		rg_if_must=(RadioGroup) findViewById(R.id.rg_if_must);
		rd_exchange=(RadioButton) findViewById(R.id.rd_exchange);
		rd_survey=(RadioButton) findViewById(R.id.rd_survey);
		rd_approval=(RadioButton) findViewById(R.id.rd_approval);
		btn_wechat_create_topic_start_time=(Button) findViewById(R.id.btn_wechat_create_topic_start_time);
		btn_wechat_create_topic_end_time=(Button) findViewById(R.id.btn_wechat_create_topic_end_time);
		btn_wechat_create_topic_create=(TextView) findViewById(R.id.btn_wechat_create_topic_create);	
		tv_wechat_create_topic_title=(EditText) findViewById(R.id.tv_wechat_create_topic_title);	
		tv_wechat_create_topic_explain=(EditText) findViewById(R.id.tv_wechat_create_topic_explain);	
		btn_wechat_create_topic_radio_group=(RadioGroup) findViewById(R.id.btn_wechat_create_topic_radio_group);
		ed_speak_num=(EditText) findViewById(R.id.ed_speak_num);	
		sp_wechat_group=(Spinner) findViewById(R.id.sp_wechat_group);
		btn_create_topic_back=(Button) findViewById(R.id.btn_create_topic_back);
		
		ed_speak_num.addTextChangedListener(new TextWatcher()
		{
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			   // Warns on a multi-digit value that starts with zero, such as "05", while a lone
			   // "0" passes; the warning only marks the field and does not block create.
			   if(ed_speak_num.getText().length()>1&&ed_speak_num.getText().toString().startsWith("0"))
			   {
				   ed_speak_num.setError("请输入正确的数字格式！");
			   }
			  
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
				
			}
		});
		GroupDB groupDB=new GroupDB(this);
		listGroup=groupDB.findGroupList();		
		// Name index 0 is the placeholder, so spinner position p maps to listGroup entry p-1;
		// position 2, for example, selects the second group read from the database.
		listGroupName.add("选择群");
		for(int i=0;i<listGroup.size();i++)
		{
		   Group group=listGroup.get(i);		
		   listGroupName.add(group.getGroupName());
		}
		adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, listGroupName);
	    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    sp_wechat_group.setAdapter(adapter);
	    sp_wechat_group.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
	    {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
                JLog.d("abby", "position"+position);
                // position 0 is the "选择群" placeholder
                if(position>=1)
                {
                	 // Going back to the placeholder changes nothing, so the previous curGroup and
                	 // groupId stay in effect.
                	 curGroup=listGroup.get(position-1);				
                	 if(curGroup!=null)
                	 {
                		 groupId=curGroup.getGroupId();	
                	 }
                }
                
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
				
			}
		});
	    
		
		
		// Clicks on these views all go to onClick, which switches on the view id.
		btn_create_topic_back.setOnClickListener(this);
		rd_survey.setOnClickListener(this);
		rd_approval.setOnClickListener(this);
		btn_wechat_create_topic_start_time.setOnClickListener(this);
		btn_wechat_create_topic_end_time.setOnClickListener(this);
		btn_wechat_create_topic_create.setOnClickListener(this);	
		
		btn_wechat_create_topic_radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				// An id that matches none of the three buttons leaves type unchanged.
				JLog.d("abby", "checkedId"+checkedId);
				if(checkedId==rd_exchange.getId())
				{
					type="1";
					
				}
				if(checkedId==rd_survey.getId())
				{
					type="2";
				}
				if(checkedId==rd_approval.getId())
				{
					type="3";					
				}
				if(checkedId!=rd_exchange.getId())
				{
					rd_exchange.setChecked(false);
				}
				
			}
		});
		
		rg_if_must.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				// isReplies follows whichever of the two buttons is checked; other ids keep the
				// previous value.
				if(checkedId==rd_no_must.getId())
				{
					isReplies=0;
				}
				if(checkedId==rd_must.getId())
				{
					isReplies=1;
				}
				if(checkedId!=rd_no_must.getId())
				{
					rd_no_must.setChecked(false);
				}			
				
			}
		});
		
		rg_if_everybody.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				// Sets comment from the checked button, using the codes noted on the comment
				// field.
				if(checkedId==rb_everybody.getId())
				{
					comment=0;
				}
				if(checkedId==rb_owner.getId())
				{
					comment=1;
				}
				if(checkedId!=rb_everybody.getId())
				{
					rb_everybody.setChecked(false);
				}
				
			}
		});
		
		rg_to_if_everybody.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
			  // Sets reply from the checked button, using the codes noted on the reply field.
			  if(checkedId==rb_to_everybody.getId())
			  {
				  reply=0;
			  }
			  if(checkedId==rb_to_owner.getId())
			  {
				  reply=1;
			  }
			  if(checkedId!=rb_to_everybody.getId())
			  {
				  rb_to_everybody.setChecked(false);
			  }
				
			}
		});
		
		// The popup starts with its own current selected date marked as the selection.
		pw=new CalendarCardPopupWindowCreateTopic(this);
		List<String> list=new ArrayList<String>();
		list.add(pw.getSelectDate());
		pw.setSelected(list);		
	}
	
	
	/**
	 * Sends the device phone number plus the topic and survey serialized by WechatUtil. If
	 * serialization throws JSONException, the data entry is left out and the request is still
	 * returned.
	 */
	private RequestParams params()
	{
		RequestParams params=new RequestParams();
		params.put("phoneno", PublicUtils.receivePhoneNO(this));
		WechatUtil wechatUtil=new WechatUtil(this);
		try
		{
			params.put("data", wechatUtil.submitTopicJson(topic,survey));
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}	
		JLog.d(TAG, "params:"+params.toString());
		return params;
		
	}
	
	/**
	 * Takes the first ten characters of text and shows them on both buttons, so start and end
	 * begin equal; text shorter than ten characters throws StringIndexOutOfBoundsException.
	 */
	public void setDate(String text)
	{
		String date=text.substring(0, 10);
		btn_wechat_create_topic_start_time.setText(date);
		btn_wechat_create_topic_end_time.setText(date);
	}
	
	/**
	 * Only the picked side is written, and only when the order check against the other side
	 * passes.
	 */
	public void setUpdateDate(String text,String timeStr)
	{
		// timeStr ends with "start" or "end", as set through setButtonTime in onClick. The picked date
		// is checked against the other button's current text.
		String date=text.substring(0, 10);
		if(timeStr.endsWith("start"))
		{
			compareStartTime(date,btn_wechat_create_topic_end_time.getText().toString());
		}
		if(timeStr.endsWith("end"))
		{
		    compareEndTime(btn_wechat_create_topic_start_time.getText().toString(), date);
		}
	}
	
	/**
	 * A new progress dialog is made per call; it is shown in onStart and dismissed in onFinish or
	 * onFailure, after checking that it is still showing.
	 */
	private void submit()
	{
	   progressDialog=new MyProgressDialog(this, R.style.CustomProgressDialog,getResources().getString(R.string.str_wechat_submit));
	   String url=UrlInfo.doWebChatTopicInfo(this);
	   GcgHttpClient.getInstance(this).post(url,params(), new HttpResponseListener()
	   {		
		@Override
		public void onSuccess(int statusCode, String content)
		{	
			JLog.d(TAG, "content:"+content);
			 try
			{
				JSONObject resp = new JSONObject(content);
				String resultcode=resp.getString("resultcode");
				JLog.d("abby", resultcode);
				// "0000" closes the screen and "0005" reports a duplicate name but keeps it open.
				// Any other code, a missing resultcode or an unparsable body ends in the generic
				// data-error toast through the catch.
				if("0000".equals(resultcode))
				{
					 ToastOrder.makeText(getApplicationContext(), "话题创建成功！", Toast.LENGTH_SHORT).show();
					 CreateTopicActivity.this.finish();
				}
				else if("0005".equals(resultcode))
				{
					ToastOrder.makeText(getApplicationContext(), "话题名称重复！", Toast.LENGTH_SHORT).show();
				}
				else
				{
					throw new Exception();
				}		
			}
			catch (Exception e)
			{
				ToastOrder.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT).show();			
			}
			
		}
		
		@Override
		public void onStart()
		{
			progressDialog.show();
		}
		
		@Override
		public void onFinish()
		{
			if(progressDialog!=null&&progressDialog.isShowing())
			{
				progressDialog.dismiss();
			}
		}
		
		@Override
		public void onFailure(Throwable error, String content)
		{
			if(progressDialog!=null&&progressDialog.isShowing())
			{
				progressDialog.dismiss();
			}
			ToastOrder.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
		}
	});
		
	}
	
	public void setSurvey(Survey survey)
	{
		// Called from the option dialogs; the stored survey supplies the options that create
		// checks for type "2" and "3".
		this.survey=survey;
		JLog.d("abby", "options"+this.survey.getOptions());
	}
	
	/**
	 * Drops the slashes and compares the dates as integers, so yyyy/MM/dd becomes an eight-digit
	 * yyyyMMdd number that orders like the date when each part is zero-padded. Equal dates pass
	 * and are accepted.
	 */
	private void compareStartTime(String start,String end)
	{
		String startTime=start.replaceAll("/","");
		String endTime=end.replaceAll("/","");
		if(Integer.parseInt(startTime)>Integer.parseInt(endTime))
		{
			ToastOrder.makeText(this, "开始时间不能大于结束时间",Toast.LENGTH_SHORT).show();
		}
		else
		{
			btn_wechat_create_topic_start_time.setText(start);
		}
	}
	
	
	/**
	 * Same integer comparison as compareStartTime; only the end button changes on success, and a
	 * rejected pick leaves it as it was.
	 */
	private void compareEndTime(String start,String end)
	{
		
		String startTime=start.replaceAll("/","");
		String endTime=end.replaceAll("/","");	
		if(Integer.parseInt(startTime)>Integer.parseInt(endTime))
		{
			ToastOrder.makeText(this, "结束时间不能小于开始时间",Toast.LENGTH_SHORT).show();
		}
		else
		{
			btn_wechat_create_topic_end_time.setText(end);
		}
		
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.btn_create_topic_back:
			   finish();
			   break;
		case R.id.btn_wechat_create_topic_create:
				// Checks run in order, and the first failure shows one toast; break then leaves
				// the switch without sending.
				String title=tv_wechat_create_topic_title.getText().toString().trim();
	            String explain=tv_wechat_create_topic_explain.getText().toString().trim();
	            startDate=btn_wechat_create_topic_start_time.getText().toString();
	            endDate=btn_wechat_create_topic_end_time.getText().toString();			         
	            if(TextUtils.isEmpty(title))
	            {
	                ToastOrder.makeText(this, "请输入话题名称", Toast.LENGTH_SHORT).show();
	                break;
	            }
	            if(TextUtils.isEmpty(explain))
	            {
	              ToastOrder.makeText(this, "请输入话题说明", Toast.LENGTH_SHORT).show();
	              break;
	            }

	            if(groupId==-1)
	            {
	            	 ToastOrder.makeText(this, "请选择一个群！", Toast.LENGTH_SHORT).show();
	 	             break;
	            }
	            
	            // An empty field submits 0. "05" parses as 5 despite the warning. A value beyond
	            // the int range shows a toast and nothing is sent.
	            int speakNum=0;
	            if(!TextUtils.isEmpty(ed_speak_num.getText().toString()))
	            {
	            	 try
	            	 {
	            		 speakNum=Integer.parseInt(ed_speak_num.getText().toString());
	            	 }
	            	 catch (NumberFormatException e)
	            	 {
	            		 ToastOrder.makeText(this, "请输入正确的数字格式！", Toast.LENGTH_SHORT).show();
	            		 break;
	            	 }
	            }
	            // The topic object is reused, so a failed send followed by a new create overwrites
	            // the same fields.
	            topic.setTitle(title);
	            topic.setExplain(explain);
	            topic.setType(type);
	            // The buttons show dates with slashes, but the server receives them with dashes.
	            String tempStart=startDate.replaceAll("/", "-");
	            topic.setFrom(tempStart);
	            topic.setGroupId(groupId);
	            // New topics are always sent open.
	            topic.setIsClose(0);
	            String tempEnd=endDate.replaceAll("/", "-");
	            topic.setTo(tempEnd);
	            topic.setSpeakNum(speakNum);
	            topic.setIsReply(isReplies);
	            topic.setComment(comment);
	            topic.setReplyReview(reply);	    
	            // 2 is used only when curGroup is null; otherwise the picked group's type is sent.
	            int classify=2;
	            if(curGroup!=null)
	            {
	            	classify=curGroup.getType();
	            }
	            topic.setClassify(classify);
	            
	            // Survey and approval topics need options from setSurvey first; without them
	            // nothing is sent and a toast names the missing kind.
	            if(type.equals("2")||type.equals("3"))
	            {
	            	if(!TextUtils.isEmpty(survey.getOptions()))
	            	{
	            	  topic.setOptions(survey.getOptions());
	            	  submit();
	            	}
	            	else
	            	{
	            		if(type.equals("2"))
	            		{
	            			ToastOrder.makeText(this, "请选择调查选项！", Toast.LENGTH_SHORT).show();
	            		}
	            		else if(type.equals("3"))
	            		{
	            			 ToastOrder.makeText(this, "请选择审批选项！", Toast.LENGTH_SHORT).show();
	            		}	            		
	            	}
	            	
	            }
	            else
	            {
	            	submit();
	            }            
               break;
		// The dialog is created on the first click and the same instance is shown again on later
		// clicks.
		case R.id.rd_survey:
			  if(addSurveyDialog==null)
			  {
				addSurveyDialog=new AddSurveyDialog(this);  
			  }
			  addSurveyDialog.show();
			  break;	
        case R.id.rd_approval:	
        	 // The approval dialog follows the same create-once, show-again pattern as the survey
        	 // dialog.
        	 if(addApprovalDialog==null)
        	 {
        		 addApprovalDialog=new AddApprovalDialog(this);
        	 }
        	 addApprovalDialog.show();
        	break;
		case R.id.btn_wechat_create_topic_start_time:
			 // Both buttons share one popup; the tag passed here tells it which date the next pick
			 // changes.
			 pw.setButtonTime("start");
			 pw.show();
			 break;
		case R.id.btn_wechat_create_topic_end_time:
			pw.setButtonTime("end");
			pw.show();
			break;		
		
		}
		
	}
	

}
