/*
 * Password reset screen with one email field. Submit rejects an empty or badly formed address and
 * shows a progress dialog. When a network is connected, it runs an AsyncTask that calls
 * ApiJsonParser.forgetPwd; the reply's message picks a toast, and only emailsendok closes the
 * screen. With no network the dialog is dismissed at once and a shared offline toast is shown.
 * Back simply closes.
 */
package com.privaria.beauty.zuimei;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.api.ApiBack;
import com.privaria.beauty.zuimei.api.ApiJsonParser;
import com.privaria.beauty.zuimei.api.ApiNetException;

public class ForgetPwdActivity extends Activity   implements View.OnClickListener{
	private static final String TAG = "ForgetPwdActivity";
	/**
	 * Shown before the network check, so each branch after it has to dismiss it: the offline
	 * branch does so directly, and the task does so in onPostExecute.
	 */
	private ProgressDialog forgetProgressDialog = null;
	private EditText registmail;
	/**
	 * Created on the first offline submit and kept; later offline submits cancel and reshow it
	 * instead of stacking new toasts.
	 */
	private Toast toastnet = null;
	/** {@inheritDoc} */
	@Override
	protected void onCreate(final Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);	
		requestWindowFeature(Window.FEATURE_NO_TITLE);	
		setContentView(R.layout.bestgirl_forgetpwd);
		registmail = (EditText) findViewById(R.id.regist_mail);
		findViewById(R.id.bt_back).setOnClickListener(this);
		findViewById(R.id.bt_submit).setOnClickListener(this);
	}	
	
					

	/** {@inheritDoc} 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */

	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.bt_back:
			finish();			
			break;
		case R.id.bt_submit:
			// Only the exact empty string is caught here; text made of spaces goes on to the
			// Ismail check.
			if(registmail.getText().toString().equals(""))
			{
				Toast.makeText(this, getResources().getString(R.string.bestgirl_input_regist_mail), Toast.LENGTH_SHORT).show();
			}
			else{
				if(!(Tools.Ismail(registmail.getText().toString())))
				{
					Toast.makeText(this, getResources().getString(R.string.bestgirl_toast_wrong_mail), Toast.LENGTH_SHORT).show();
				}
				else{
					// The last argument makes the dialog cancelable, so the user can dismiss it
					// while the request runs.
					forgetProgressDialog=ProgressDialog.show(this, "", getString(R.string.bestgirl_submiting), true, true);
					
					if(Tools.isNetworkConnected(this))
					{
						AsyncTask<Void, Void, ApiBack> forgetAsyTask = new AsyncTask<Void, Void, ApiBack>() {

							@Override
							protected ApiBack doInBackground(Void... params) 
							{
								ApiBack apiBack = null;
								Log.e(TAG, "doInBackground");
								try
								{
									// An ApiNetException leaves apiBack null, which onPostExecute
									// reports as a server error.
									apiBack = ApiJsonParser.forgetPwd(registmail.getText().toString());
								} catch (ApiNetException e) 
								{
									e.printStackTrace();
								}	
								return apiBack;
							}

							@Override
							protected void onPostExecute(ApiBack back) 
							{				
								if(back == null)
								{
									forgetProgressDialog.dismiss();
									Toast.makeText(ForgetPwdActivity.this, getResources().getString(R.string.bestgirl_server_error), Toast.LENGTH_SHORT).show();
								}
								else{
									Log.e(TAG, "" + back.getFlag());
									Log.e(TAG, back.getMsg());
									forgetProgressDialog.dismiss();
									// The three messages are tested one by one; any other message
									// just closes the dialog with no toast.
									if(back.getMsg().equals("emailnotexist"))
										Toast.makeText(ForgetPwdActivity.this, getResources().getString(R.string.bestgirl_toast_emailnotexist), Toast.LENGTH_SHORT).show();
									if(back.getMsg().equals("emailsendok"))
									{
										Toast.makeText(ForgetPwdActivity.this, getResources().getString(R.string.bestgirl_toast_emailsendok), Toast.LENGTH_SHORT).show();
										finish();
									}
									if(back.getMsg().equals("emailsenderror"))
										Toast.makeText(ForgetPwdActivity.this, getResources().getString(R.string.bestgirl_toast_emailsenderror), Toast.LENGTH_SHORT).show();
								}	
							} 
						};
						forgetAsyTask.execute();
					}	
					else	
					{
						forgetProgressDialog.dismiss();
						if(toastnet != null)
						{
							Log.v(TAG, "cancel");
							toastnet.cancel();
						}	
						else
						{
							Log.v(TAG, "creat");
							toastnet = Toast.makeText(ForgetPwdActivity.this, 
									getResources().getString(R.string.error_cannot_access_net), Toast.LENGTH_SHORT);
						}
						
						toastnet.show();
					}
				}
			}
			break;
		}
		
	}
}
