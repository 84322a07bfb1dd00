/*
 * Wraps one inflated checkbox row for a survey option: setSurvey shows the option text as the
 * label, and options holds that text only while the box is checked. When a type 1 survey's box is
 * checked, the row first clears every row in the owning dialog's checkBoxViewList through
 * setOptions. setSurDialog must therefore be called before a type 1 box can be checked, or the
 * loop dereferences a null dialog. The dialog reads each row's result through getOptions.
 */
package com.privaria.beauty.wechat.survey;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.wechat.bo.Survey;

public class CheckBoxView
{
	private View view;
	private TextView tv_wechat_content;
	private CheckBox cb_wechat_survey;
	private Context context;
	/**
	 * Replaced by setSurvey; its type decides whether checking this row clears the other rows
	 * first.
	 */
	private Survey survey=new Survey();
	private  SurveyDialiog surveyDialiog;
	/**
	 * Text of this row's option while its box is checked, and empty otherwise; getOptions returns
	 * it as the row's answer.
	 */
	private String options="";
	public CheckBoxView(Context context)
	{		
      this.context=context;
      view=View.inflate(context, R.layout.activity_wechat_survey_checkbox, null);
      cb_wechat_survey=(CheckBox) view.findViewById(R.id.cb_wechat_survey);
      tv_wechat_content=(TextView) view.findViewById(R.id.tv_wechat_content);
      cb_wechat_survey.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
      {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			if(isChecked)
			{
				// type 1: only one option may be checked, so clear all others first
				if(survey.getType()==1)
				{
					for(int i=0;i<surveyDialiog.checkBoxViewList.size();i++)
					{
					   CheckBoxView checkBoxView=surveyDialiog.checkBoxViewList.get(i);				  
 					   checkBoxView.setOptions();
					}		
				}			
				cb_wechat_survey.setChecked(true);
				// The answer is taken from the label on screen, which setSurvey filled from the
				// survey's options.
				options=tv_wechat_content.getText().toString();
			}
			else
			{
				options="";
			}		
			
		}
	});
	}

	
  public void setSurvey(Survey survey)
   {
	  this.survey=survey;
	  tv_wechat_content.setText(survey.getOptions());
   }
	
  public void setChecked()
  {
	  cb_wechat_survey.setChecked(true);
  }
  
  public View getView()
  {
	  return view;
  }
  
  public String getOptions()
  {
	  return options;
  }
	
  /**
   * Called on each row to clear a type 1 survey; unchecking also reaches the listener's else
   * branch, which empties options there too.
   */
  public void setOptions()
  {
	  cb_wechat_survey.setChecked(false);
	  options="";
  }
  
  public void setSurDialog(SurveyDialiog surDialog)
  {
	  this.surveyDialiog=surDialog;
  }
  
}
