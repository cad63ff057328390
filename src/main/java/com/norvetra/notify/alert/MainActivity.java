/*
 * Main screen for switching call and SMS flash alerts on or off, running test flashes, toggling
 * the torch and opening accessibility settings. Each switch is stored in the "FLASH_SETTINGS"
 * preferences first, and then the matching button background is repainted from the new value. A
 * call test sends FlashService a "call" intent with state RINGING, and a later IDLE intent stops
 * it; calltest records which one was sent last. The torch button does not drive the camera itself:
 * it broadcasts BROADCAST to the MyWidgetBrodcastReceiver registered here. The camera object is
 * shared with that receiver through FlashService's static cam and parameters fields.
 */
package com.norvetra.notify.alert;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

public class MainActivity extends AdWrapper {

	ImageView call_flash, sms_flash, settings, accesibility, call_testflash,
			sms_testflash;

	ImageView torch;

	Context context;

	/**
	 * Cached copies of the stored call, SMS and notification switches, read in onCreate and
	 * updated by the toggle buttons.
	 */
	Boolean CALL_ON, SMS_ON, NOTIFY_ON;

	/**
	 * True after a RINGING call test intent was sent and before the matching IDLE one; the torch
	 * button, onPause and onBackPressed read it to stop a running test.
	 */
	Boolean calltest;
	/**
	 * Flipped on every SMS test tap; the intent sent to FlashService does not carry it.
	 */
	static Boolean smstest = false;
	SharedPreferences sharedPref;
	/**
	 * Static, so its value outlives this activity instance; onResume resets it from the "TORCH"
	 * and "widgettorch" preferences.
	 */
	static Boolean istorchOn = false;
	Dialog settingDialog;
	Button ok, cancel;
	static Boolean hasAccess;
	MyWidgetBrodcastReceiver receiver;
	FlashService mservice;
	/**
	 * Set to true by either test button and never reset in this class.
	 */
	static Boolean testing = false;

	/**
	 * Action this activity both registers its receiver for and sends from the torch button.
	 */
	public static final String BROADCAST = "com.norvetra.notify.alert.android.action.broadcast";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_activity);

		loadIconad(R.id.iconad);
		loadAdmobBanner();
		loadAdmobInterstitial();
		
		setAdmobInterstitialListenerWithDefaultAd();
		
		calltest = false;
		context = this;

		// to exit when started on boot
		if (getIntent().getBooleanExtra("start", false))
			this.finish();

		receiver = new MyWidgetBrodcastReceiver(context);
		// Same preference file the widget receiver and MyTimer open, so torch state written in
		// either place is seen here.
		sharedPref = getSharedPreferences("FLASH_SETTINGS",
				Context.MODE_PRIVATE);
	
		// Kept in a static field because onDestroy reads it to decide whether a receiver was
		// registered.
		Constant.hasFlashFeature = context.getPackageManager()
				.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);

		if (!Constant.hasFlashFeature) {
			Toast.makeText(getBaseContext(),
					"Your Device doesn't have flash feature", Toast.LENGTH_LONG)
					.show();
			finish();
			// Returning here leaves every view field null, so the code below that paints the
			// buttons is never reached without flash.
			return;
		} else {
			// will initiate camera if it is null, unless the screen finishes at once (boot start)
			if (FlashService.cam == null && !isFinishing()) {
				// Opens the camera only when no component has one open yet; a failure leaves
				// FlashService.cam null.
				setCamera();
			}

			istorchOn = sharedPref.getBoolean("TORCH", false);

			settings = (ImageView) findViewById(R.id.settings);
			settings.setOnClickListener(clickListener);

			call_flash = (ImageView) findViewById(R.id.call_flash);
			call_flash.setOnClickListener(clickListener);

			sms_flash = (ImageView) findViewById(R.id.sms_flash);
			sms_flash.setOnClickListener(clickListener);

			call_testflash = (ImageView) findViewById(R.id.call_test);
			call_testflash.setOnClickListener(clickListener);

			sms_testflash = (ImageView) findViewById(R.id.sms_test);
			sms_testflash.setOnClickListener(clickListener);

			torch = (ImageView) findViewById(R.id.torch);
			torch.setOnClickListener(clickListener);

			accesibility = (ImageView) findViewById(R.id.accessibility);
			accesibility.setOnClickListener(clickListener);

			// WIDGET BROADCAST RECEIVER REGISTER
			IntentFilter widgetIntentfFilter = new IntentFilter(BROADCAST);
			// Registration is tied to this activity and is undone in onDestroy.
			registerReceiver(receiver, widgetIntentfFilter);

		}

		// Call and SMS flashes default to on and notification flash to off when nothing is stored
		// yet.
		CALL_ON = sharedPref.getBoolean(Constant.CALLFLASH, true);
		SMS_ON = sharedPref.getBoolean(Constant.SMSFLASH, true);
		NOTIFY_ON = sharedPref.getBoolean(Constant.NOTIFYFLASH, false);

		Log.d("Main","on create:"+ sharedPref.getBoolean(Constant.CALLFLASH, true));
		if (CALL_ON) {
			
			Log.d("Main","if part");
			call_flash.setBackgroundResource(R.drawable.bg_check_click);
			
		}
		else {
			
			Log.d("Main","else part");
			call_flash.setBackgroundResource(R.drawable.bg_check);
		
		}
			
		
		if (SMS_ON)
			sms_flash.setBackgroundResource(R.drawable.bg_check_click);
		else 
			sms_flash.setBackgroundResource(R.drawable.bg_check);

		// "ACCESS" is written only by onActivityResult after the accessibility check.
		if (sharedPref.getBoolean("ACCESS", false))
			accesibility.setBackgroundResource(R.drawable.bg_check_click);
		else 
			accesibility.setBackgroundResource(R.drawable.bg_check);
		
		// The torch shows as lit if either the screen ("TORCH") or the widget ("widgettorch") last
		// turned it on.
		if (sharedPref.getBoolean("TORCH", false) || sharedPref.getBoolean("widgettorch", false)) {
			torch.setBackgroundResource(R.drawable.bg_torch_click);
			istorchOn = !istorchOn;
		} else {
			torch.setBackgroundResource(R.drawable.bg_torch);
		}

	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {

			case R.id.call_flash:
				Log.d("Main","callflash: "+sharedPref.getBoolean(Constant.CALLFLASH, true));
				// The toggle reads the stored value, not CALL_ON, so it stays correct even if
				// another component changed the preference; the default true matches onCreate.
				if (sharedPref.getBoolean(Constant.CALLFLASH, true)) {
					sharedPref.edit().putBoolean(Constant.CALLFLASH, false)
							.commit();
					call_flash.setBackgroundResource(R.drawable.bg_check);
					CALL_ON = false;
					Toast.makeText(context, "Deactivated", Toast.LENGTH_SHORT)
							.show();
				} else {
					sharedPref.edit().putBoolean(Constant.CALLFLASH, true)
							.commit();
					call_flash.setBackgroundResource(R.drawable.bg_check_click);
					CALL_ON = true;
					Toast.makeText(context, "Activated", Toast.LENGTH_SHORT)
							.show();
				}

				break;

			case R.id.sms_flash:
				Log.d("Main","smsflash: "+sharedPref.getBoolean(Constant.SMSFLASH, true));
				// Same toggle as the call switch, applied to the SMS preference.
				if (sharedPref.getBoolean(Constant.SMSFLASH, true)) {
					sharedPref.edit().putBoolean(Constant.SMSFLASH, false)
							.commit();
					sms_flash.setBackgroundResource(R.drawable.bg_check);
					SMS_ON = false;
					Toast.makeText(context, "Deactivated", Toast.LENGTH_SHORT)
							.show();
				} else {
					sharedPref.edit().putBoolean(Constant.SMSFLASH, true)
							.commit();
					sms_flash.setBackgroundResource(R.drawable.bg_check_click);
					SMS_ON = true;
					Toast.makeText(context, "Activated", Toast.LENGTH_SHORT)
							.show();

				}
				break;

			case R.id.settings:
				Intent intent = new Intent(context, SettingScreen.class);
				startActivity(intent);
				break;
			
				// TEST WITH CALL FLASH LIGHT
			case R.id.call_test:
				testing = true;
				// Alternates on each tap: the first tap sends RINGING and paints the button
				// active, the second sends IDLE and paints it idle.
				calltest = (calltest) ? false : true;
				Intent intent_call = new Intent(context, FlashService.class);
				intent_call.putExtra("from", "call");
				intent_call.putExtra("torch", false);

				if (calltest) {
					intent_call.putExtra("state",
							TelephonyManager.EXTRA_STATE_RINGING);

					call_testflash.setBackgroundResource(R.drawable.bg_test_click);

				} else if (!calltest) {

					intent_call.putExtra("state",
							TelephonyManager.EXTRA_STATE_IDLE);

					call_testflash.setBackgroundResource(R.drawable.bg_test);
				}
				startService(intent_call);

				break;
			
				// TEST WITH SMS FLASH LIGHT
			case R.id.sms_test:
				testing = true;
				smstest = (smstest) ? false : true;

				Intent intent_sms = new Intent(context, FlashService.class);
				intent_sms.putExtra("from", "sms");
				intent_sms.putExtra("torch", false);

				// The service is started before binding because bindService with flags 0 does not
				// create it. Once connected, mConnection paints the SMS test button active.
				startService(intent_sms);

				bindService(intent_sms, mConnection, 0);

				break;

			case R.id.torch:
			
				Log.d("calltest", " "+calltest);
				
				// A running call test is stopped with an IDLE intent, and calltest is cleared,
				// before the torch is toggled.
				if (calltest) { 
					Intent intent_call2 = new Intent(context, FlashService.class);

					intent_call2.putExtra("from", "call");
					intent_call2.putExtra("torch", false);
					intent_call2.putExtra("state",
							TelephonyManager.EXTRA_STATE_IDLE);

					call_testflash.setBackgroundResource(R.drawable.bg_test);
					
					startService(intent_call2);
					calltest = !calltest;
					
				}

				// New torch state is the inverse of the stored "TORCH" value; the istorchOn field
				// is not read here.
				if (sharedPref.getBoolean("TORCH", false)) {
					istorchOn = false;
				} else {
					istorchOn = true;
				}

				sharedPref.edit().putBoolean("TORCH", istorchOn).commit();

				Intent widgetIntent = new Intent(BROADCAST);
				// The receiver registered in onCreate gets this broadcast, flips "widgettorch",
				// rewrites "TORCH" to match, and switches the light.
				sendBroadcast(widgetIntent);
				
				if (istorchOn)
					torch.setBackgroundResource(R.drawable.bg_torch_click);
				else if (!istorchOn) {
					torch.setBackgroundResource(R.drawable.bg_torch);
				}
				
				break;
				
			case R.id.accessibility:

				// createDialog must run first because it assigns the ok and cancel buttons whose
				// listeners are set next.
				createDialog();
				ok.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent setting = new Intent(
								android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS);
						setResult(RESULT_OK, setting);
						// Whatever the user does in settings, onActivityResult runs on return and
						// re-checks accessibility without looking at the request or result code.
						startActivityForResult(setting, 00);
						settingDialog.dismiss();
					}
				});

				cancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						settingDialog.dismiss();

					}
				});
				break;

			default:
				break;
			}

		}
	};

	/**
	 * Builds and shows a fresh untitled accessibility prompt on each call, replacing
	 * settingDialog, ok and cancel.
	 */
	void createDialog() {
		settingDialog = new Dialog(this);

		settingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setDialogProperties(settingDialog);

		settingDialog.setCancelable(true);
		settingDialog.setCanceledOnTouchOutside(true);
		settingDialog.setTitle("Accessibility Settings For Notification");

		settingDialog.setContentView(R.layout.accessibility_dialog);

		ok = (Button) settingDialog.findViewById(R.id.ok);
		cancel = (Button) settingDialog.findViewById(R.id.cancel);

		settingDialog.show();

	}

	public void setDialogProperties(Dialog dialog) {

		DisplayMetrics display = getResources().getDisplayMetrics();
		int width = display.widthPixels;
		// Both sizes derive from the screen width: on a 1080-pixel-wide screen the dialog is 864
		// wide and 1080 tall.
		int dialogWidth = 4 * width / 5;
		int dialogHeight = width;

		// A transparent background, so only the layout's own drawing shows.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.getWindow().setLayout(dialogWidth, dialogHeight);

	}

	/**
	 * Returns true only when ACCESSIBILITY_ENABLED is 1 and one colon-separated entry of
	 * ENABLED_ACCESSIBILITY_SERVICES contains this package name. For
	 * "x/.A:com.norvetra.notify.alert/.NotificationListener", the second entry matches and the
	 * loop stops there. A missing setting throws, and the catch leaves the result false.
	 */
	public boolean isAccessibilityEnabled() {

		Boolean accessibilityFound = false;
		try {
			int accessibilityEnabled = Settings.Secure.getInt(
					context.getContentResolver(),
					Settings.Secure.ACCESSIBILITY_ENABLED);
			Log.i("ToggleFlash", "ACCESSIBILITY: " + accessibilityEnabled);

			TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(
					':');

			if (accessibilityEnabled == 1) {
				Log.i("ToggleFlash", "ACCESSIBILIY IS ENABLED:");

				String settingValue = Settings.Secure.getString(context
						.getContentResolver(),
						Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);

				Log.i("ToggleFlash", "Setting: " + settingValue);

				if (settingValue != null) {
					mStringColonSplitter.setString(settingValue);

					while (mStringColonSplitter.hasNext()) {
						String accessibilityService = mStringColonSplitter
								.next();

						Log.i("ToggleFlash", "Setting: "
								+ accessibilityService);

						if (accessibilityService
								.contains("com.norvetra.notify.alert")) {
							Log.i("ToggleFlash", "accessibility is switched on!");
							accessibilityFound = true;
							break;
						}
					}
				}

			} else {
				Log.i("ToggleFlash", "ACCESSIBILIY IS DISABLED");
			}

		} catch (Exception e) {
			e.printStackTrace();

		}

		return accessibilityFound;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("onresult", "resultcode:" + requestCode);

		// Result is stored under "ACCESS" so onCreate can paint the button on the next launch.
		hasAccess = isAccessibilityEnabled();

		Log.d("onresult", "resultcode:" + requestCode + " has access:"
				+ hasAccess);

		sharedPref.edit().putBoolean("ACCESS", hasAccess).commit();

		if (hasAccess)
			accesibility.setBackgroundResource(R.drawable.bg_check_click);
		else 
			accesibility.setBackgroundResource(R.drawable.bg_check);
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Camera.open throws if the camera is unavailable; the catch leaves cam null, which callers
	 * must check.
	 */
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



	/**
	 * Paints the SMS test button while the bound service reports FROM as "sms". On disconnect it
	 * restores the button and releases the shared camera.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {

		@SuppressWarnings("static-access")
		@Override
		public void onServiceConnected(ComponentName className,
				IBinder service) {

			Log.d("tag", "main activity:mconnection");
			FlashService.LocalBinder mLocalBinder = (FlashService.LocalBinder) service;
			mservice = mLocalBinder.getService();

			if (mservice.FROM.equals("sms"))
				sms_testflash.setBackgroundResource(R.drawable.bg_test_click);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {

			Log.d("tag", "main onServiceDisconnected");
			if (mservice.FROM.equals("sms"))
				sms_testflash.setBackgroundResource(R.drawable.bg_test);

			// Releasing and nulling cam lets the next setCamera call, here or in the widget
			// receiver, open it again.
			if (FlashService.cam != null) {
				FlashService.cam.stopPreview();
				FlashService.cam.release();
				FlashService.cam = null;
			}
		}
	};

	@Override
	public void onBackPressed() {

		// Sends IDLE only when a call test is running and the torch is off, so leaving the screen
		// does not turn off a lit torch.
		if (!istorchOn && calltest) {
			Intent intent_call = new Intent(context, FlashService.class);

			intent_call.putExtra("from", "call");
			intent_call.putExtra("torch", false);
			intent_call.putExtra("state",
					TelephonyManager.EXTRA_STATE_IDLE);

			startService(intent_call);

		}

		finish();
	}

	@Override
	protected void onPause() {

		Log.d("tag", "onPause" + istorchOn + "  " + calltest);
	
		// Stops a running call test when leaving the screen unless the stored torch flag is on;
		// calltest is cleared so the test button state matches.
		if (!sharedPref.getBoolean("TORCH", false)) {

			if (calltest) {
				Intent intent_call = new Intent(context, FlashService.class);

				intent_call.putExtra("from", "call");
				intent_call.putExtra("torch", false);
				intent_call.putExtra("state",
						TelephonyManager.EXTRA_STATE_IDLE);

				startService(intent_call);
				calltest = !calltest;
			}
		}
	
		super.onPause();
	}

	@Override
	protected void onResume() {

		// Re-reads both torch flags because the widget may have changed them while this screen was
		// in the background.
		if (sharedPref.getBoolean("TORCH", false) || sharedPref.getBoolean("widgettorch", false)){
			torch.setBackgroundResource(R.drawable.bg_torch_click);
			istorchOn = true;
		}
		else {
			istorchOn = false;
			torch.setBackgroundResource(R.drawable.bg_torch);
		}

		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The widget receiver is registered only with the flash feature; the SMS test binds.
		if (Constant.hasFlashFeature)
			unregisterReceiver(receiver);
		// mservice is set only after the SMS test binding connects, so unbinding is skipped if it
		// never did.
		if (mservice != null)
			unbindService(mConnection);
		super.onDestroy();
	}
}
