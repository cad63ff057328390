package com.norvetra.notify.alert;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

/**
 * The torch widget. On update MyTimer puts the click broadcast on every placed widget;
 * MyWidgetBrodcastReceiver handles the clicks.
 */
public class MyWidgetProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		new MyTimer(context).runAndUpdateTheWidget();
	}
}
