/*
 * Shows the user agreement, read from an asset text file, in a dialog when its view is clicked.
 * Confirming the dialog closes it and ticks the agreement checkbox it was given.
 */
package com.privaria.beauty.zuimei.login;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.BestGirlMain;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class BestgirlAgreementClickListener implements View.OnClickListener{
	
	private Context mContext = null;
	private CheckBox mAgreeCheck = null;
	
	public BestgirlAgreementClickListener(Context c,CheckBox checkBox){
		mAgreeCheck = checkBox;
		mContext = c;
	}
	
	@Override
	public void onClick(View arg0) {
		AssetManager assetMng = mContext.getAssets();
		String str = null;
		try {
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(assetMng.open("BestgirlAgreement.txt")));
			StringBuffer buff = new StringBuffer();
			// readLine drops line terminators, so the lines are joined with no breaks; "####"
			// markers are the only way the text gets new lines.
			while((str=reader.readLine())!=null){
				buff.append(str);
			}
			reader.close();
			Agreement agree = new Agreement();
			str = buff.toString();
			// The raw text is set first and then replaced by the converted text only when a marker
			// is present.
			agree.setTxt(str);
			// "####" marks line breaks in the asset text
			if(str.contains("####")){
				agree.setTxt(str.replace("####", "\n"));
			}
			final Dialog agreementDialg = new Dialog(mContext,R.style.bestgirl_dialog);
			LayoutInflater mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View dialogView = mInflater.inflate(R.layout.bestgirl_agreement_layout, null);
			Button confirmBtn = (Button)dialogView.findViewById(R.id.agreement_ok_btn);
			confirmBtn.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {
					agreementDialg.dismiss();
					// Only ever sets the box to checked; confirming never unticks it.
					if(!mAgreeCheck.isChecked()){
						mAgreeCheck.setChecked(true);
					}
				}
				
			});
			TextView message = (TextView)dialogView.findViewById(R.id.agreement_txt);
			message.setText(agree.getTxt());
			// Same 80%-of-screen minimum width as the login progress dialog.
			dialogView.setMinimumWidth((int)(BestGirlMain.ScreenWidth*0.8));
			agreementDialg.setContentView(dialogView);
			agreementDialg.setCancelable(true);
			agreementDialg.show();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Holds the agreement text shown in the dialog; it starts as an empty string.
	 */
	class Agreement{
		String txt = "";

		public String getTxt() {
			return txt;
		}

		public void setTxt(String txt) {
			this.txt = txt;
		}
		
	}

}
