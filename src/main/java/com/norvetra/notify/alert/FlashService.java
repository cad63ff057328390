/*
 * Flashes the camera light in response to start intents for calls, SMS and notifications.
 * onStartCommand reads the "from", "state" and "torch" extras and reloads timings from
 * FLASH_SETTINGS. It then schedules a TimerTask on a shared Timer that calls flashOn. flashOff
 * releases the static camera and stops the service, and onDestroy cancels the timer and releases
 * the camera if still held.
 */
package com.norvetra.notify.alert;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Binder;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

public class FlashService extends Service{


	String FROM, callstate;
	/**
	 * Static and shared by all instances. Null means the camera is not held: setCamera opens it
	 * only when null, and flashOff and onDestroy set it back to null after release.
	 */
	static Camera cam;
	static Camera.Parameters parameters;
	Timer timer;
	TimerTask timertask, smstimertask;
	boolean torchOn;
	Context context;
	View view;
	ImageView sms_test;	
	/**
	 * Frequencies are delays in ms before the first tick, and durations are periods between ticks,
	 * as passed to Timer.schedule. Counts cap the blinks per SMS or notification.
	 */
	int call_frequency, sms_frequency, notif_frequency,sms_count,smsflash_count,notif_count,notifflash_count;
	long call_duration, sms_duration, notif_duration;
	SharedPreferences sharedPref;
	Intent intent;

	@Override
	public IBinder onBind(Intent intent) {
		Log.d("tag","onBind");
		return new LocalBinder();
	}
	/**
	 * Lets a bound client in the same process fetch this service instance directly.
	 */
	class LocalBinder extends Binder
	{
		public FlashService getService(){
			return FlashService.this;
		}
	}
	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}
	/**
	 * If opening fails, for example because another app holds the camera, the exception is printed
	 * and cam stays null, so flashOn and flashOff then do nothing.
	 */
	public void setCamera(){
		if(Constant.hasFlashFeature)
		try{
			if(cam==null){
			cam = Camera.open();
			parameters = cam.getParameters();
			cam.setParameters(parameters);
			cam.startPreview();
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	@Override
	public void onCreate() {
		Log.d("tag", "service onCreate");
		context =this;
		
		sharedPref = this.getSharedPreferences("FLASH_SETTINGS",
				Context.MODE_PRIVATE);
		Log.d("service","camera:"+cam);
		if(cam==null)
		setCamera();
		
		super.onCreate();
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
					
		// Reopens the camera if onCreate failed or flashOff released it earlier.
		if(cam==null)
		setCamera();
		
		Log.d("tag","onStartCommand");
		if(intent!=null){
			// Kept so flashOff can stop the service with the last start intent.
			this.intent =intent;
		}
		else {
			// A restart after the system killed the service brings no intent and so no event:
			// stop, which releases the camera.
			stopSelf();
			return START_NOT_STICKY;
		}
		FROM=intent.getStringExtra("from");
		torchOn =intent.getBooleanExtra("torch", false);
		callstate=intent.getStringExtra("state");
		Log.d("Service", "from "+FROM+" torchon in onstartcommand "+torchOn);
		getSharedPreference();
		
		if(FROM.equals("call")){
			// The preference defaults to true when never saved. MainActivity.testing forces the
			// flash on even when disabled, and it is cleared after every call event.
			if(sharedPref.getBoolean(Constant.CALLFLASH, true) 
					|| MainActivity.testing){
				Log.d("from", "from "+FROM);
				if(callstate.equals(TelephonyManager.EXTRA_STATE_RINGING)){
					Log.d("service", "ringing");				
					// One Timer is reused across starts. onDestroy cancels it with all its tasks.
					if(timer==null)
						timer = new Timer();
					timertask =new TimerTask() {

						@Override
						public void run() {
							flashOn();						
						}
					};
					Log.d("Service", "timertask:"+timertask+"  callF:"+call_frequency+"  callD"+call_duration);				
					try {
						// With defaults, the first blink comes after 250 ms, then one every 50 ms
						// until flashOff. In torch mode there is a single immediate run, which
						// leaves the light on until flashOff.
						if(!torchOn)
							timer.schedule(timertask, call_frequency, call_duration);
						else if(torchOn)
							timer.schedule(timertask, 0);
					} 
					catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Answering (offhook) or hanging up (idle) both end the flashing. flashOff
				// releases the camera and stops the service.
				if(callstate.equals(TelephonyManager.EXTRA_STATE_IDLE)
						||callstate.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)){
					Log.d("service", "idle");
					flashOff();
				}			
				
			}	
			MainActivity.testing = false;
		}
		if(FROM.equals("sms")){			
			if(sharedPref.getBoolean(Constant.SMSFLASH, true) ){				
				// The counter resets per message. With the default 3, there are three blinks, then
				// the next tick calls flashOff. Later ticks find cam null and do nothing.
				sms_count=smsflash_count;
				if(timer==null)
					timer = new Timer();
				timertask =new TimerTask() {

					@Override
					public void run() {
						if(sms_count>0)
						{
							flashOn();
							sms_count--;
						}
						else
							flashOff();					
					}
				};			
				try {
					timer.schedule(timertask, sms_frequency, sms_duration);
				} 
				catch (Exception e) {
					e.printStackTrace();
				}				
			}
		}
		// Unlike calls and SMS, notifications are not gated by a preference.
		if(FROM.equals("notification")){
			notif_count=notifflash_count;
			if(timer==null)
				timer = new Timer();
			
			timertask =new TimerTask() {

				@Override
				public void run() {
					if(notif_count>0)
					{
					flashOn();
					notif_count--;
					}
					else
						flashOff();					
				}
			};			
			try {
				timer.schedule(timertask, notif_frequency, notif_duration);
			} 
			catch (Exception e) {
				e.printStackTrace();
			}				
		}
				
		// The base implementation normally returns START_STICKY, so a killed service may be
		// restarted with a null intent, which is handled above.
		return super.onStartCommand(intent, flags, startId);
	}
	@Override
	public void onDestroy() {
		Log.d("tag", "service onDestroy");
		// Cancelling the Timer also stops tasks from earlier starts that timertask no longer
		// references.
		if(timertask!=null)
			timertask.cancel();
		timertask =null;
		if(timer!=null)
			timer.cancel();
		 if (cam != null) {    
			cam.stopPreview();
	        cam.release();
	        cam = null;
		 }
		super.onDestroy();
	}
	/**
	 * Runs on every start, so saved changes apply to the next event. Missing keys fall back to 250
	 * ms delays, 50 ms periods and 3 blinks.
	 */
	public void getSharedPreference(){
		call_frequency=sharedPref.getInt(Constant.CALL_FREQUENCY, 250);
		call_duration=sharedPref.getLong(Constant.CALL_DURATION, 50);
		sms_frequency=sharedPref.getInt(Constant.SMS_FREQUENCY, 250);
		sms_duration=sharedPref.getLong(Constant.SMS_DURATION, 50);
		smsflash_count=sharedPref.getInt(Constant.SMS_COUNT, 3);
		notif_frequency=sharedPref.getInt(Constant.NOTIF_FREQUENCY, 250);
		notif_duration=sharedPref.getLong(Constant.NOTIF_DURATION, 50);
		notifflash_count=sharedPref.getInt(Constant.NOTIF_COUNT, 3);
	}
	
	void flashOn(){
	Log.d("Service", "flashOn method"+"   torch:"+torchOn);
		
		// Does nothing when cam is null, so ticks that run after flashOff are harmless.
		if (cam != null) {          	
			if(!torchOn)
			{	
				// a single short blink: torch on, then straight off again
				try {
					parameters=cam.getParameters();
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
					cam.setParameters(parameters);
					cam.startPreview();										
					parameters=cam.getParameters();
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					cam.setParameters(parameters);
					cam.startPreview();
				} catch (Exception e) {
					e.printStackTrace();
				}
						
			}
			else
			{		
				try {
					parameters = cam.getParameters();
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
					cam.setParameters(parameters);								
					cam.startPreview();
				} catch (Exception e) {
					e.printStackTrace();
				}
						
			}
		}
	}
	/**
	 * Only the first call after opening acts. It often runs on the Timer thread. stopService uses
	 * the last start intent and leads to onDestroy, which cancels the timer.
	 */
	void flashOff(){
		Log.d("Service", "flashOff method");
		if(cam!=null)
		{		
				cam.release();				
				cam =null;
				stopService(this.intent);					
		}
	}
	
}
