/*
 * Sends a reminder notification at most once per time window per day: each start schedules a task
 * on a static Timer that runs every minute, reads the hour in GMT+8, and during hours 10–11 or
 * 21–22 compares it with the last push stored in pushTimeRecord.txt. When no push exists for the
 * current day and window, it posts a notification and rewrites the file with that day and hour.
 * The static helpers addNotification and cleanAllNotification reach the system through
 * MainActivity.mSelf, so MainActivity's onCreate must have run. Each start adds another repeating
 * task to the shared timer, until cleanAllNotification cancels it.
 */
package com.vellator.fay.hg;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class PushService extends Service {
	
	public static final String TAG = "com.vellator.fay.hg.PushService";
	/**
	 * Shared by every service start and the static helpers; null means no timer is running.
	 */
	static Timer timer = null;
	/**
	 * Lines of the record file, rebuilt by each readPushRecord and then updated by
	 * writePushRecord.
	 */
	private List<String> lastPushTime = null;
	
	/**
	 * Cancels all of this app's notifications and stops the timer, dropping every scheduled check;
	 * the next onStartCommand creates a fresh timer.
	 */
	public static void cleanAllNotification()
	{
		NotificationManager nm;
		nm = (NotificationManager) MainActivity.mSelf.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();
		if(timer != null)
		{
			timer.cancel();
			timer = null;
		}

	}
	
	/**
	 * Puts the values into extras and starts the service; that start runs onStartCommand, which
	 * schedules one more repeating check.
	 */
	public static void addNotification(int delayTime, String tickerText, String contentTitle, String contentText)
	{
		Intent intent = new Intent(MainActivity.mSelf, PushService.class);  ///启动预约服务
		intent.putExtra("delayTime", delayTime);
		intent.putExtra("tickerText", tickerText);
		intent.putExtra("contentTitle", contentTitle);
		intent.putExtra("contentText", contentText);
		
		MainActivity.mSelf.startService(intent);
	}
	
	@Override
	public void onCreate() {
		
	}

	@Override
	public IBinder onBind(Intent intent) {
		
		return null;
	}

	public void getTime()
	{
		
	}
		
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// A delay of 0 and a period of 60000 ms mean the first check runs immediately, then once a
		// minute.
		long period = 60 * 1000;
		int delay = 0;
		// Reusing the timer puts the tasks from repeated starts on one background thread.
		if(timer == null)
		{
			timer = new Timer();
		}
		
		timer.schedule(new TimerTask()
		{
			@Override
			public void run() {
				
				// "dd:HH" in GMT+8 gives, for example, "05:10", split into day "05" and hour "10",
				// whatever the device's own time zone.
				DateFormat sdf = new SimpleDateFormat("dd:HH");
				Calendar ca = Calendar.getInstance();
				sdf.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
				String time = sdf.format(ca.getTime());
				String[] strList = time.split(":");
				String day = strList[0];
				String hour = strList[1];
				if(hour.equals("10") || hour.equals("11"))
				{
					boolean isRecordEmpty = readPushRecord();
					if(isRecordEmpty)
					{
						doShowNotification("上午10:00 - 12:00可领取体力");
						writePushRecord(day, hour, 0);
					}
					else
					{
						JSONObject jsonObj;
						try {
							jsonObj = new JSONObject(lastPushTime.get(0));
							
							String lastPushDay = jsonObj.getString("day");
							String lastPushHour = jsonObj.getString("hour");
							
							// Example: at 10:30 on day 05, a record {"day":"05","hour":"10"}
							// suppresses the push, while a record with day "04" triggers it and is
							// replaced with day 05 and hour 10.
							if(lastPushDay.equals(day) && (lastPushHour.equals("10") || lastPushHour.equals("11")))
							{
								//do nothing
							}
							else
							{
								doShowNotification("上午10:00 - 12:00可领取体力");
								writePushRecord(day, hour, 0);
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
							// An empty or unreadable record counts as none.
							doShowNotification("上午10:00 - 12:00可领取体力");
							writePushRecord(day, hour, 0);
						}
						
					}
				}
				else if(hour.equals("21") || hour.equals("22"))
				{
					boolean isRecordEmpty = readPushRecord();
					if(isRecordEmpty)
					{
						doShowNotification("晚上21:00 - 23:00可领取体力");
						writePushRecord(day, hour, 0);
					}
					else
					{
						JSONObject jsonObj;
						try {
							jsonObj = new JSONObject(lastPushTime.get(0));
							
							String lastPushDay = jsonObj.getString("day");
							String lastPushHour = jsonObj.getString("hour");
							
							if(lastPushDay.equals(day) && (lastPushHour.equals("21") || lastPushHour.equals("22")))
							{
								//do nothing
							}
							else
							{
								doShowNotification("晚上21:00 - 23:00可领取体力");
								writePushRecord(day, hour, 0);
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
							// An empty or unreadable record counts as none.
							doShowNotification("晚上21:00 - 23:00可领取体力");
							writePushRecord(day, hour, 0);
						}
					}
				}
			}
			
		}, delay , period);
		
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * The notification id is currentTimeMillis cast to int, so each post gets a new id instead of
	 * replacing the last one; tapping it opens MainActivity, and the title and text come from
	 * string resources.
	 */
	@SuppressLint("NewApi") private void doShowNotification(String _contentDes)
	{
		NotificationManager nm;  
		nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);  
		Notification.Builder builder = new Notification.Builder(this);  
		
		///添加启动action  
		Intent notificationIntent = new Intent(this, MainActivity.class);  
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,  notificationIntent, 0);  
		builder.setContentIntent(contentIntent);  
		//设置小图标            
		builder.setSmallIcon(R.drawable.app_icon);           
		builder.setTicker("口袋妖怪");
		String _pushTitle = this.getResources().getString(R.string.push_title);
		String _pushContent = this.getResources().getString(R.string.push_content);
		
		
		builder.setContentText(_pushContent);
		builder.setContentTitle(_pushTitle);
		//设置使通知栏消息可清除                
		builder.setAutoCancel(true);           
		//设置通知自带声音                
		builder.setDefaults(Notification.DEFAULT_ALL);           
		Notification notification = builder.build();   
		nm.notify((int)System.currentTimeMillis(), notification);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	private boolean readPushRecord()
	{
		// Returns true only when the file does not exist; an empty file yields one empty record,
		// which the JSON parse in the timer task rejects.
		lastPushTime = new ArrayList<String>();
		try {
			
			String filePath = getFilesDir().getPath() + "/" + "pushTimeRecord.txt";
			File fl = new File(filePath);
			if(!fl.exists())
			{
				return true;
			}
			FileReader fr = new FileReader(fl);
			String str = "";
			
			while(true)
			{
				int ch = fr.read();
				
				if(ch == -1)
				{
					break;
				}
				str += (char)ch;
			}
			
			// The separator matches the "\r\n" that writePushRecord puts after each record.
			String[] records = str.split("\r\n");
			
			for(int i = 0; i < records.length; i++)
			{
				lastPushTime.add(records[i]);
			}
			
			fr.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	@SuppressLint("NewApi")
	private void writePushRecord(String pushDay, String pushHour, int pushMinute)
	{
		JSONObject pushRecord = new JSONObject();
		
		try {
			pushRecord.put("day", pushDay);
			pushRecord.put("hour", pushHour);
			pushRecord.put("minute", pushMinute);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		String jsonStr = pushRecord.toString();
		
		// With one stored record it is replaced, so a normal file holds only the latest push, e.g.
		// day 04 hour 21 gives way to day 05 hour 10.
		if(lastPushTime.size() == 1)
		{
			lastPushTime.remove(lastPushTime.get(0));
		}
		
		lastPushTime.add(jsonStr);
		
		try {
			String filePath = getFilesDir().getPath() + "/" + "pushTimeRecord.txt";
			File fl = new File(filePath);
			// The file is deleted and recreated so the append-mode writer starts on an empty file
			// and writes the whole list.
			if(fl.exists())
			{
				fl.delete();
			}
			
			fl.createNewFile();
			fl.setWritable(true);
			FileWriter fw = new FileWriter(fl, true);
			
			for(int i = 0; i < lastPushTime.size(); i++)
			{
				fw.write(lastPushTime.get(i));
				fw.write("\r\n");
			}
			
			fw.flush();
			fw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
