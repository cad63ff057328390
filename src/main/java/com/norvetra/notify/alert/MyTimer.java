package com.norvetra.notify.alert;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.RemoteViews;

/**
 * Refreshes every placed instance of MyWidgetProvider's widget.
 */
public class MyTimer {

	Context context;
	AppWidgetManager appWidgetManager;
	ComponentName thisWidget;
	SharedPreferences sharedPref;
	
	public MyTimer(Context context) {
		this.context = context;
		appWidgetManager = AppWidgetManager.getInstance(context);
		thisWidget = new ComponentName(context, MyWidgetProvider.class);
		
		// The same "FLASH_SETTINGS" file the activity and the widget receiver use.
		sharedPref = context.getSharedPreferences("FLASH_SETTINGS",Context.MODE_PRIVATE);
	}

	
	/***
	 * This method builds the on click pending intent for the widget button
	 */
	public PendingIntent buildButtonPendingIntent(Context context) {

		Intent i = new Intent(context, MyWidgetBrodcastReceiver.class);
		i.setAction("com.norvetra.notify.alert.WIDGET_BUTTON_CLICK");

		// Request code 0 plus FLAG_UPDATE_CURRENT returns the same PendingIntent on every call,
		// updated in place rather than duplicated.
		return PendingIntent.getBroadcast(context, 0, i,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/***
	 * This method can be used to update the remoteviews of all widgets
	 */
	public synchronized void runAndUpdateTheWidget() {

		Log.d("MyTimer", "runAndUpdate");

		// The array is empty when no widget is placed, and the loop then does nothing.
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
		for (int widgetId : appWidgetIds) {
			Log.d("MyTimer", "appWidgetids:" + widgetId);
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_main);
			// Every widget instance gets the same click broadcast on its icon.
			remoteViews.setOnClickPendingIntent(R.id.icon, buildButtonPendingIntent(context));
			appWidgetManager.updateAppWidget(widgetId, remoteViews);	
		}
	}

	/**
	 * This method sets the icon and the onclick pendingintent for a widget
	 * @param remoteViews
	 */
	
	@SuppressLint("NewApi")
	public void updateRemoteView(RemoteViews remoteViews){

		
			// Sets the idle icon and re-attaches the click broadcast.
			remoteViews.setImageViewResource(R.id.icon,R.drawable.torch_widget);
			remoteViews.setOnClickPendingIntent(R.id.icon,
					buildButtonPendingIntent(context));
			
		
	}
	
}
