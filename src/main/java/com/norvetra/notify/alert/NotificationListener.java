/*
 * Accessibility service that starts FlashService with "from" set to "notification" whenever a
 * notification state change arrives. onServiceConnected restricts the events to that type and to a
 * fixed list of app packages. The service reaches FlashService only through a start intent.
 */
package com.norvetra.notify.alert;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Intent;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

public class NotificationListener extends AccessibilityService {

	public NotificationListener() {
	}

	@Override
	public void onAccessibilityEvent(AccessibilityEvent event) {
		System.out.println("onAccessibilityEvent");
		Log.d("notification", "onAccessibilityEvent");

		// Other event types are ignored, although the filter set in onServiceConnected already
		// limits delivery to this type.
		if (event.getEventType() == AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED) {
			System.out.println("notification: " + event.getText());

			Intent notification_intent = new Intent(getApplicationContext(),
					FlashService.class);
			notification_intent.putExtra("from", "notification");
			getApplicationContext().startService(notification_intent);

		}
	}

	@Override
	protected void onServiceConnected() {

		Log.d("notification", "onServiceConnected");
		AccessibilityServiceInfo info = new AccessibilityServiceInfo();

		info.feedbackType = AccessibilityServiceInfo.FEEDBACK_ALL_MASK;

		info.eventTypes = AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED;

		// Only these packages' notifications reach onAccessibilityEvent; adding an app means
		// adding its package name here.
		info.packageNames = new String[] { "com.whatsapp", "com.facebook.katana",
				"com.google.android.gsf", "com.bsb.hike", "com.bbm", "com.twitter.android",
				"jp.naver.line.android", "org.telegram.messenger", "com.google.android.apps.plus",
				"com.google.android.gm" };

		// Events of the same type closer together than 100 milliseconds are batched into one
		// delivery.
		info.notificationTimeout = 100;

		setServiceInfo(info);
	}

	@Override
	public void onInterrupt() {
	}
}
