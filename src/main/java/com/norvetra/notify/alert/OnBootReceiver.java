/*
 * On each broadcast it receives, shows a toast and launches MainActivity with "start" set to true,
 * which makes onCreate finish the screen at once. FLAG_ACTIVITY_NEW_TASK is required because a
 * receiver's context is not an activity.
 */
package com.norvetra.notify.alert;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

public class OnBootReceiver extends BroadcastReceiver {

	Context context;

	public OnBootReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;

		Log.d("OnBootReceiver", "boot receiver");

		Toast.makeText(context, "on boot", Toast.LENGTH_LONG).show();

		Intent startIntent = new Intent(context, MainActivity.class);
		startIntent.putExtra("start", true);
		startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(startIntent);
	}
}
