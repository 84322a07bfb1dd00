/*
 * One editable row of a survey being built: a number label and a content field, inflated from a
 * layout and read back as an AddSurveySub. setData fills the row from an existing item, and
 * getAddSurveySub writes the current texts back into that same item, or into a new one when none
 * was given. On construction the row takes the dialog's surveySubList object, which setList can
 * later replace.
 */
package com.privaria.beauty.wechat.topic;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.privaria.beauty.R;

import java.util.ArrayList;
import java.util.List;

public class AddSurveySubView
{
	private View view;
	private AddSurveySub surveySub;
	private TextView tv_survey_bh;
	private EditText et_survey_content;
	private AddSurveyDialog addSurveyDialog;
	private List<AddSurveySub> surveySubList =new ArrayList<AddSurveySub>();
	private Context context;
	public AddSurveySubView(Context context,AddSurveyDialog addSurveyDialog)
	{
	
        this.addSurveyDialog=addSurveyDialog;
		view=View.inflate(context, R.layout.add_survey_sub_view, null);
		tv_survey_bh=(TextView) view.findViewById(R.id.tv_survey_bh);
		et_survey_content=(EditText) view.findViewById(R.id.et_survey_content);
		// Holds the dialog's own list object, not a copy, so changes made through either reference
		// are seen by both until setList swaps it.
		surveySubList=addSurveyDialog.surveySubList;
		et_survey_content.addTextChangedListener(new TextWatcher()
		{
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				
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
		
	}
	
	/**
	 * True while an error message is set on the content field, false once it is cleared.
	 */
	public Boolean isError()
	{
		return et_survey_content.getError()!=null? true:false;
	}
	
	
	public void setList(List<AddSurveySub> list)
	{
		surveySubList=list;
	}
	
	public void setData(AddSurveySub surveySub)
	{
	  // A null item leaves the row unchanged; an empty number or content keeps that field's
	  // current text instead of clearing it.
	  if(surveySub!=null)
	  {
		 this.surveySub=surveySub;
		 String number=surveySub.getNumber();
		 String content=surveySub.getContent();
		 if(!TextUtils.isEmpty(number))
		 {
			tv_survey_bh.setText(number);
		 }
		 if(!TextUtils.isEmpty(content))
		 {
			et_survey_content.setText(content);
		 }
	 }
		
	}
	
	/**
	 * Updates the item passed to setData in place, so the caller's object changes too; without
	 * setData a new item is made on the first call and reused after that.
	 */
	public AddSurveySub getAddSurveySub()
	{
		if(surveySub==null)
		{
			surveySub=new AddSurveySub();
		}		
		surveySub.setNumber(tv_survey_bh.getText().toString());
		surveySub.setContent(et_survey_content.getText().toString());
		return surveySub;
	}
	
	public View getView()
	{
		return view;
	}
	

}
