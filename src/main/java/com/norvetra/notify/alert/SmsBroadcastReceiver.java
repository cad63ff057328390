/*
 * On each received broadcast, starts FlashService with extra "from" set to "sms", but only when
 * Constant.hasFlashFeature is true.
 */
package com.norvetra.notify.alert;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SmsBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
if(Constant.hasFlashFeature){
		Intent sms_intent = new Intent(context, FlashService.class);
		sms_intent.putExtra("from", "sms");
		context.startService(sms_intent);
}
	}

}
