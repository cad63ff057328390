/*
 * Toggles the torch on every broadcast it receives, whether it comes from the widget's click
 * intent or from the main screen's torch button. The "widgettorch" preference is flipped first,
 * and "TORCH" is set to the same value. The new value then decides the work: turning on opens the
 * camera if needed and starts preview in torch mode, while turning off sets flash mode off, stops
 * preview and releases the camera. The rebuilt views are then pushed to every widget of
 * MyWidgetProvider.
 */
package com.norvetra.notify.alert;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.util.Log;
import android.widget.RemoteViews;

/**
 * This class will handle the widget 
 * onclick operation, can change the remoteview
 * Camera open and control in on-click operation
 */
public class MyWidgetBrodcastReceiver extends BroadcastReceiver {

	RemoteViews remoteViews;
	AppWidgetManager appWidgetManager;
	ComponentName thisWidget;
	boolean torchOn;
	SharedPreferences sharedPref;
	
	/**
	 * Set only by the one-argument constructor; onReceive uses its own context parameter instead.
	 */
	Context context;
	public MyWidgetBrodcastReceiver(Context context) {
		super();
		this.context = context;
	}

	/**
	 * A no-argument constructor is needed because the widget's PendingIntent names this class, so
	 * the system creates the instance itself.
	 */
	public MyWidgetBrodcastReceiver() {

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("MyWidgetBrodcastReceiver","MyWidgetBrodcastReceiver onReceive");


		
			sharedPref = context.getSharedPreferences("FLASH_SETTINGS",Context.MODE_PRIVATE);
			Log.d("widget", "torch:"+sharedPref.getBoolean("widgettorch", false));
			// Both flags are written to the same value, so the screen and the widget agree on the
			// torch state after each toggle.
			if(sharedPref.getBoolean("widgettorch", false)){
					
				sharedPref.edit().putBoolean("widgettorch", false).commit();
				sharedPref.edit().putBoolean("TORCH", false).commit();
				
			}
			else {
				
				sharedPref.edit().putBoolean("widgettorch", true).commit();
				sharedPref.edit().putBoolean("TORCH", true).commit();
				
			}
		
			appWidgetManager = AppWidgetManager.getInstance(context);
			remoteViews = new RemoteViews(context.getPackageName(),R.layout.widget_main);
			// The update replaces the widget's views, so they carry the click broadcast again.
			new MyTimer(context).updateRemoteView(remoteViews);
			thisWidget = new ComponentName(context, MyWidgetProvider.class);
	
			if(sharedPref.getBoolean("widgettorch", false)){
				
				remoteViews.setImageViewResource(R.id.icon, R.drawable.torch_widget_click);
				
				if(FlashService.cam == null || FlashService.parameters == null) {
					// Opens the camera only when none is held; an open that fails leaves cam null,
					// which the next check handles.
					setCamera();
				}	
				// While another app holds the camera, the torch stays off.
				if(FlashService.cam == null) {
					sharedPref.edit().putBoolean("widgettorch", false).commit();
					sharedPref.edit().putBoolean("TORCH", false).commit();
					return;
				}
				
				// Parameters are read again so the flash mode change applies to the camera's
				// current settings.
				FlashService.parameters = FlashService.cam.getParameters();
				FlashService.parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				FlashService.cam.setParameters(FlashService.parameters);
				FlashService.cam.startPreview();
				
			}else {
				
				if(FlashService.cam != null && FlashService.parameters != null) {
					Log.d("widget", "if");

					remoteViews.setImageViewResource(R.id.icon, R.drawable.torch_widget);

					FlashService.parameters = FlashService.cam.getParameters();
					FlashService.parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					FlashService.cam.setParameters(FlashService.parameters);
					FlashService.cam.stopPreview();
				}
				else {
					Log.d("widget", "else");
					// The camera is opened here only to switch its flash off and then release it.
					setCamera();
					remoteViews.setImageViewResource(R.id.icon, R.drawable.torch_widget);
					// While another app holds the camera, there is no light of ours to switch off.
					if(FlashService.cam == null) {
						appWidgetManager.updateAppWidget(thisWidget, remoteViews);
						return;
					}
					
					FlashService.parameters = FlashService.cam.getParameters();
					FlashService.parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					FlashService.cam.setParameters(FlashService.parameters);
					FlashService.cam.stopPreview();
				}
				
				// Releasing after turning the light off frees the camera for other apps and lets
				// the next turn-on open it again.
				FlashService.cam.release();
				FlashService.cam = null;
				
			}
	
			Log.d("widget", "apwmgr:"+appWidgetManager+"  thiswidget: "+ thisWidget + "  controles:"+remoteViews);
			// Updating by ComponentName applies these views to all instances of the widget.
			appWidgetManager.updateAppWidget(thisWidget, remoteViews);
		
	}

	public void setCamera() {
		try {

			if (FlashService.cam == null) {

				FlashService.cam = Camera.open();
				FlashService.parameters = FlashService.cam.getParameters();
			}

		} catch (Exception e1) {
			e1.printStackTrace();
		}

	}
}
