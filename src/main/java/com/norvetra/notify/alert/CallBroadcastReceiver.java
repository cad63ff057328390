/*
 * Receives phone-state broadcasts and starts FlashService with extras from="call" and state set to
 * the TelephonyManager state string. FlashService's onStartCommand reads these extras to start or
 * stop the flashing. The three branches send identical extras and differ only in their log line.
 * Any other state string starts nothing.
 */
package com.norvetra.notify.alert;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * Forwards the ringing, offhook and idle call states to FlashService. Nothing happens unless
 * Constant.hasFlashFeature is true.
 */
public class CallBroadcastReceiver extends BroadcastReceiver {


	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("CallReceiver", "call broadcast"); 		
	if(Constant.hasFlashFeature){
			String callstate = intent.getStringExtra(TelephonyManager.EXTRA_STATE); 
			Log.d("CallReceiver", "call broadcast");

			// One intent is built up front, and extras are added only in the matching branch. The
			// three state constants differ, so at most one branch runs per broadcast.
			Intent intent_call = new Intent(context, FlashService.class);		
			
			if(callstate.equals(TelephonyManager.EXTRA_STATE_RINGING)){
				Log.d("CallReceiver", "extra Ringing");
				intent_call.putExtra("from", "call");				
				intent_call.putExtra("state", callstate);				
				context.startService(intent_call);				
			}
			if(callstate.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)){
				Log.d("CallReceiver", " extra offhook");
				intent_call.putExtra("from", "call");
				intent_call.putExtra("state", callstate);
				context.startService(intent_call);
			}
			if(callstate.equals(TelephonyManager.EXTRA_STATE_IDLE)){
				Log.d("CallReceiver", "extra Idle");
				intent_call.putExtra("from", "call");				
				intent_call.putExtra("state", callstate);
				context.startService(intent_call);				
			}
		}
	}

}
