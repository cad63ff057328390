/*
 * Shared keys and a feature switch. The strings name entries in the FLASH_SETTINGS preferences
 * that FlashService reads, and hasFlashFeature gates both the call receiver and camera opening.
 */
package com.norvetra.notify.alert;

public class Constant {
	
	public static String CALL_FREQUENCY= "call_frequency";
	public static String CALL_DURATION= "call_duration";
	public static String SMS_FREQUENCY= "sms_frequency";
	public static String SMS_DURATION= "sms_duration";
	public static String SMS_COUNT= "sms_count";
	public static String NOTIF_FREQUENCY= "notif_frequency";
	public static String NOTIF_DURATION= "notif_duration";
	public static String NOTIF_COUNT= "notif_count";
	/**
	 * Not final and starts false. While it is false, CallBroadcastReceiver ignores calls and
	 * setCamera never opens the camera.
	 */
	public static boolean hasFlashFeature=false;
	public static String CALLFLASH="callflash";
	public static String SMSFLASH="smsflash";
	public static String NOTIFYFLASH="notifyflash";
	
}
