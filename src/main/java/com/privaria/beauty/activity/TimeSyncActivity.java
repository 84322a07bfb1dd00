/*
 * Lets the user pick a date and time and sends them to the camera. onCreate seeds the year, month,
 * day, hour and minute fields from the current clock, sets up the pickers with listeners that
 * receive this activity, and wires the set button. syncTime formats those fields, with seconds
 * taken from the clock, into "yyyy-MM-dd HH:mm:ss" and passes the string to
 * CameraController.setCameraTime with a TimeSyncCallback. The activity result starts as RESULT_OK
 * and becomes RESULT_CANCELED only if that call throws.
 */
package com.privaria.beauty.activity;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.camera.CameraController;
import com.privaria.beauty.camera.MessageHandler;
import com.privaria.beauty.camera.MessageListener;

import java.util.Calendar;

public class TimeSyncActivity extends BaseActivity implements MessageListener{ 
	
	private Button setTimeButton;  
	private TimePicker timePicker;
	private DatePicker datePicker;	
	public CameraController syncClient;
    /**
     * After onCreate month is 1-based, while Calendar and DatePicker use 0-based months.
     */
    int year,month,day,hour,minute;
    /**
     * The pickers have no seconds, so this is read from the clock at send time.
     */
    private int second;
    

	// Sends the picked date and time as "yyyy-MM-dd HH:mm:ss"
	final void syncTime(){
		
 	   second = Calendar.getInstance().get(Calendar.SECOND);

	   String timeString="";
       // Each part below 10 gets a leading zero: year 2024, month 3, day 5, 9:07:04 gives
       // "2024-03-05 09:07:04".
       if (month < 10) timeString = "0" + month;
       else timeString = "" + month;
       if (day < 10) timeString = timeString + "-0" + day;
       else timeString = timeString + "-" + day;
       if (year < 10) timeString = year + "-" + timeString;
       else timeString = year + "-" + timeString;

       if (hour < 10)  timeString = timeString + " 0"+ hour;
       else  timeString = timeString + " "+ hour;
       if (minute < 10) timeString = timeString + ":0"+ minute;
       else  timeString = timeString + ":" + minute;
       if (second < 10) timeString = timeString + ":0" + second;
       else  timeString = timeString + ":" + second;
       
       Log.d("TimeSyncActivity", "setTimeSync, time="+timeString);
       // Any exception from the send is printed, shown on screen and reported in the result.
       try { 
      	   // The camera's answer is handled by TimeSyncCallback, not by this method.
      	   syncClient.setCameraTime(timeString, new TimeSyncCallback(this));       
       } catch (Exception e) {
           e.printStackTrace();
           setResult(RESULT_CANCELED);
           Toast.makeText(this, R.string.time_sync_fail, Toast.LENGTH_SHORT).show();
       }
	}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);       
       setContentView(R.layout.time_sync);             
       setActivityName("TimeSyncActivity");
       // Stays OK unless syncTime catches an exception and changes it.
       setResult(RESULT_OK);
       MessageHandler msgHandler = new MessageHandler(this, this);      
       syncClient = new CameraController(this, msgHandler);  
       
       timePicker = (TimePicker)findViewById(R.id.time_picker);  
       TimeChangeListener timeListener = new TimeChangeListener(this);
       timePicker.setOnTimeChangedListener(timeListener);  
       // The 24-hour view matches the HH part of the sent string.
       timePicker.setIs24HourView(true);
  
       datePicker= (DatePicker)findViewById(R.id.date_picker);  
       DateChangeListener dateListener = new DateChangeListener(this);
       Calendar calendar = Calendar.getInstance();
 
       year = calendar.get(Calendar.YEAR);
       // Still 0-based here because datePicker.init expects that form.
       month = calendar.get(Calendar.MONTH);
       day = calendar.get(Calendar.DAY_OF_MONTH); 
       hour = calendar.get(Calendar.HOUR_OF_DAY);
       minute = calendar.get(Calendar.MINUTE);
       
       Log.d("TimeSyncActivity", "onTimeChanged, mYear="+year+" mMonth="+month);
       datePicker.init(year, month, day, dateListener);
       // Converted only after init, so March is passed to the picker as 2 and sent as 03.
       month += 1;
       
       setTimeButton = (Button) findViewById(R.id.set_time_sync);
       setTimeButton.setOnClickListener(new SetTimeClickListener(this));  
    }  
	@Override
	public void handleMessage(Message msg) {		
	}
}
