package com.norvetra.notify.alert;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The phone's part for a provider-wide widget update, which Robolectric leaves out: the views go
 * to every widget placed for that provider (robolectric.properties installs this shadow).
 */
@Implements(AppWidgetManager.class)
public class ShadowWidgetHost extends ShadowAppWidgetManager {

	@RealObject
	AppWidgetManager real;

	@Implementation
	protected void updateAppWidget(ComponentName provider, RemoteViews views) {
		updateAppWidget(real.getAppWidgetIds(provider), views);
	}
}
