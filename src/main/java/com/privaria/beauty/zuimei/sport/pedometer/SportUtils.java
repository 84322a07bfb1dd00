/*
 * Date helpers plus today's step and calorie bookkeeping. Settings come from a per-user
 * preferences file "sports"+id, where the id is read from "sprots_uid"; they give weight, walking
 * or running type, targets and last-uploaded counts. saveSportDB adds new steps to today's SportDb
 * row, keyed by the yyyy-MM-dd date, and reprices calories from the total. uploadSport reads the
 * same row, subtracts the last uploaded counts, and sends the difference and the targets on a
 * background SportThread. Both open the shared SportDb helper and close it when done.
 */
package com.privaria.beauty.zuimei.sport.pedometer;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Log;

import com.privaria.beauty.zuimei.BestGirlApp;
import com.privaria.beauty.zuimei.api.ApiBack;
import com.privaria.beauty.zuimei.api.ApiJsonParser;
import com.privaria.beauty.zuimei.api.ApiNetException;
import com.privaria.beauty.zuimei.api.ApiSessionOutException;
import com.privaria.beauty.zuimei.sport.db.SportDb;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SportUtils {
	/**
	 * Per-step factors for walking and running. They are multiplied by weight in pounds and 20,
	 * then divided by 12 × 5280 = 63360.
	 */
	private static double IMPERIAL_WALKING_FACTOR = 0.517;
	private static double IMPERIAL_RUNNING_FACTOR = 0.75031498;
	
	public static String getFormatTime(int i) {
		Calendar ca = Calendar.getInstance();// 得到当前Calendar实例
		ca.add(Calendar.DATE, i);// 往后推i天
		Date mDate = ca.getTime(); // 结果
		return format(mDate);
	}
	public static String format(Date date){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(date);
	}
	/**
	 * Milliseconds from now until 23:59:00 today, in local time. The result goes negative in the
	 * final minute of the day.
	 */
	public static long diffTime(){
		Date date = new Date();
		String time = format(date);
		time+=" 23:59:00";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long end = 0;
		try {
			end = sdf.parse(time).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		long current = date.getTime();
		return end-current;
	}
	
	/**
	 * Today at 23:59:59.000 in local time; TimingManager uses it as the daily alarm time.
	 */
	public static long getTodayTimeMillis(){   
        Calendar calendar=Calendar.getInstance();//得到日历   
        calendar.setTimeInMillis(System.currentTimeMillis());   
        calendar.set(Calendar.HOUR_OF_DAY, 23);//设置小时   
        calendar.set(Calendar.MINUTE, 59);//设置分钟   
        calendar.set(Calendar.SECOND, 59);//设置秒   
        calendar.set(Calendar.MILLISECOND,0);  
        return calendar.getTimeInMillis();   
    } 
	
	//保存运动信息（步数和能量）
	public static String saveSportDB(Context context,int step){
		SharedPreferences sps = context.getSharedPreferences("sprots_uid", Context.MODE_PRIVATE);
		int sportUid = sps.getInt("sportsUid", 0);
		SharedPreferences spf = context.getSharedPreferences("sports"+sportUid, Context.MODE_PRIVATE);
		// Any non-zero type counts as running. A missing weight gives a factor of 0, which stores
		// 0 calories.
		boolean isRunning = spf.getInt("type", 0)==0?false:true;
		int weight = spf.getInt("weight", 0);
		double mBaseCalories;
		// Per-step calories, weight in kg × 2.2 pounds, e.g. walking at weight 60: 0.517 × 132 ×
		// 20 / 63360 ≈ 0.02154, so 10000 steps store 215.
		mBaseCalories = (isRunning ? IMPERIAL_RUNNING_FACTOR : IMPERIAL_WALKING_FACTOR) 
					* (2.2*weight)
				* 20 / (12 * 5280);

		SportDb helper = SportDb.getInstance(context);
		// If today has no row yet, or the query fails, the previous counts stay 0.
		int mStep = 0;
		int mCalory  = 0;
		Cursor cursor = null;
		try {
			cursor = helper.query(SportUtils.getFormatTime(0));
			if(cursor!=null&&cursor.getCount()>0&&cursor.moveToFirst()){
				mStep =cursor.getInt(cursor.getColumnIndex("completed_step"));
				mCalory = cursor.getInt(cursor.getColumnIndex("complete_calories"));
			}
			// New steps are added to today's stored total.
			int steps = step + mStep;
			int uid = BestGirlApp.getInstance().getBestgirlUser().getUid();
			String time = SportUtils.getFormatTime(0);
			ContentValues values = new ContentValues();
			Log.v("TAG","STEP SERVICE MSTEP: " + steps);
			// Calories are recomputed from the whole day's steps rather than added, so a change of
			// weight or type reprices the entire day.
			int mCalories = (int)(steps*mBaseCalories);
			values.put("uid", uid);
			values.put("completed_step", steps);
			values.put("complete_calories", mCalories);
			values.put("time", time);
			// The call passes today's date and the user id along with the values.
			helper.insert(time, uid, values);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
			helper.close();
		}
		// Returns the counts read before this update, as "steps;calories", for example "1200;26".
		// If the read never happens, it returns "0;0".
		return mStep+";"+mCalory;
	}

	//上传运动信息（卡路里和步数）
	public static void uploadSport( Context context , String session_id) {
		SharedPreferences sps = context.getSharedPreferences("sprots_uid", Context.MODE_PRIVATE);
		int sportUid = sps.getInt("sportsUid", 0);
		SharedPreferences spf = context.getSharedPreferences("sports"+sportUid, Context.MODE_PRIVATE);
		// Baseline taken from earlier uploads; only the amount above it is sent.
		int mLastStep = spf.getInt("last_step", 0);
		int mLastCalories = spf.getInt("last_calories", 0);										
		// Targets default to 400 calories and 6189 steps when unset.
		int score_calories = spf.getInt("editCalories", 400);
		int score_step = spf.getInt("editStep", 6189);
		int type = spf.getInt("type", 0);
		SportDb helper = SportDb.getInstance(context);
		int mCalorise = 0;
		int mStep = 0;
		Cursor cursor = null;
		try {
			cursor = helper.query(SportUtils.getFormatTime(0));
			// With no row for today, or on any failure, both deltas stay 0 and the upload below
			// still runs.
			if(cursor!=null&&cursor.getCount()>0&&cursor.moveToFirst()){
				mCalorise = cursor.getInt(cursor.getColumnIndex("complete_calories"));
				mStep = cursor.getInt(cursor.getColumnIndex("completed_step"));
				double mBaseCalories;
				boolean isRunning = spf.getInt("type", 0)==0?false:true;
				int weight = spf.getInt("weight", 0);
				Log.v("TAG", "mlast steps :" + mLastStep+" mLastCalorise : "+ mLastCalories +" weight"+weight);
				mBaseCalories = (isRunning ? IMPERIAL_RUNNING_FACTOR
						: IMPERIAL_WALKING_FACTOR) *(2.2*weight)*20/ (12*5280);
				// Calories come from the stored steps, not the stored calories. For example, 5000
				// steps walked at weight 60 give 107, and with last_calories 40 the upload sends
				// 67.
				mCalorise = (int)(mStep*mBaseCalories) - mLastCalories;
				// For example, 5000 stored steps with last_step 3000 send 2000.
				mStep = mStep-mLastStep;
				Log.v("TAG", "mlast step :" + mStep+" mLastCalorise : "+ mCalorise);
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
			helper.close();
		}
		// The network call runs on its own thread, so the caller returns without waiting for it.
		new SportThread(session_id,mStep,mCalorise,score_step,score_calories,type).start();
	}
	
	public static class SportThread extends Thread{
		String session_id;
		int step ;
		int calories ;
		int score_calories;
		int score_step ;
		int type;
		public SportThread(String sessionId, int step, int calories,
				int score_step, int score_calories, int type) {
			super();
			session_id = sessionId;
			this.step = step;
			this.calories = calories;
			this.score_calories = score_calories;
			this.score_step = score_step;
			this.type = type;
		}
		@Override
		public void run(){
			// Network and session errors are printed and dropped; nothing is retried or reported
			// to the caller.
			try {
				ApiBack back = ApiJsonParser.uploadSportsHistory(session_id, "",
						"", step,calories , score_step, score_calories,type);
				Log.v("Tag","api sportThread :"+back.toString());
			} catch (ApiNetException e) {
				e.printStackTrace();
			} catch (ApiSessionOutException e) {
				e.printStackTrace();
			}
		}
	}
}
