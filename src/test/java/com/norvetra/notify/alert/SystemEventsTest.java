/*
 * Sends the events the system would: phone state changes, SMS arrival, boot, an accessibility
 * event, and widget updates and clicks. The tests then check what reaches FlashService, the widget
 * and the main screen. Each service intent is run by hand with runService on one service instance,
 * so a test that needs a new one destroys it and sets the field to null. Blinks are counted from
 * the flash modes that ShadowFlashParameters records. Fixed sleeps give the service's thread time
 * to act before a zero count or a torch state is checked.
 */
package com.norvetra.notify.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Camera;
import android.telephony.TelephonyManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class SystemEventsTest extends Phone {

	void call(String state) {
		// broadcast idles the main looper, so the receivers have run and started the service when
		// this returns.
		broadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
	}

	@Test
	public void incomingCallBlinksUntilItEnds() throws Exception {
		// The main screen is built first so that FlashService.cam holds the camera whose release
		// is checked.
		mainScreen();
		Camera camera = FlashService.cam;

		call(TelephonyManager.EXTRA_STATE_RINGING);
		assertEquals("call", runService().getStringExtra("from"));
		awaitBlinks(2);

		call(TelephonyManager.EXTRA_STATE_IDLE);
		runService();
		awaitRelease(camera);
	}

	@Test
	public void anSmsDuringACallLeavesNoBlinkingBehindOnceTheServiceEnds() throws Exception {
		// The screen is destroyed at once, so no screen is showing while the call and the SMS
		// arrive.
		mainScreen().destroy();
		Camera camera = FlashService.cam;
		call(TelephonyManager.EXTRA_STATE_RINGING);
		runService();
		broadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
		// The SMS intent runs on the same service instance that the ringing call started.
		runService();
		awaitRelease(camera);
		// Destroyed and cleared so the widget's torch below runs with no service left, and
		// stopService after the test has nothing to destroy a second time.
		service.destroy();
		service = null;

		tapWidget(placeWidget());
		// The pause gives any blinking left over from the call or the SMS time to set the flash
		// off, which would fail the torch check below.
		Thread.sleep(500);

		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, FlashService.cam.getParameters().getFlashMode());
	}

	@Test
	public void aServiceRestartedWithoutAnIntentStops() {
		mainScreen();
		service = Robolectric.buildService(FlashService.class).create();

		// A null intent, which the system passes when it restarts a service after its process
		// died, must make the service stop itself.
		service.get().onStartCommand(null, 0, 1);

		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}

	@Test
	public void answeringTheCallStopsTheFlash() throws Exception {
		mainScreen();
		Camera camera = FlashService.cam;

		call(TelephonyManager.EXTRA_STATE_RINGING);
		runService();
		call(TelephonyManager.EXTRA_STATE_OFFHOOK);
		assertEquals(TelephonyManager.EXTRA_STATE_OFFHOOK, runService().getStringExtra("state"));

		// Going off-hook releases the camera at once, with no polling, and the service stops
		// itself.
		assertTrue(shadowOf(camera).isReleased());
		assertEquals(FlashService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void callFlashOffKeepsARingingCallDarkOnceNoTestRuns() throws Exception {
		prefs().edit().putBoolean("callflash", false).commit();
		MainActivity main = mainScreen().get();
		// Running the call test on and then off first leaves its state cleared, so the ringing
		// call below depends only on the call flash setting.
		main.findViewById(R.id.call_test).performClick();
		runService();
		main.findViewById(R.id.call_test).performClick();
		runService();
		service.destroy();
		service = null;
		// Cleared so the count below covers only the real call.
		ShadowFlashParameters.modes.clear();

		call(TelephonyManager.EXTRA_STATE_RINGING);
		runService();
		// With no event to wait for, a half-second pause gives any blinking thread time to act
		// before zero blinks is asserted.
		Thread.sleep(500);
		assertEquals(0, blinks());
	}

	@Test
	public void incomingSmsBlinksTheCountOnlyWhileSmsFlashIsOn() throws Exception {
		mainScreen();
		Camera camera = FlashService.cam;
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");

		prefs().edit().putBoolean("smsflash", false).commit();
		broadcast(sms);
		runService();
		Thread.sleep(500);
		assertEquals(0, blinks());

		// The count is set to 2 to show that the stored count, not a default, decides the number
		// of blinks.
		prefs().edit().putBoolean("smsflash", true).putInt(Constant.SMS_COUNT, 2).commit();
		broadcast(sms);
		assertEquals("sms", runService().getStringExtra("from"));
		awaitRelease(camera);
		assertEquals(2, blinks());
	}

	@Test
	public void appNotificationBlinksTheCount() throws Exception {
		mainScreen();
		Camera camera = FlashService.cam;
		// The listener class is found through the accessibility service this package declares, not
		// named directly.
		String name = app.getPackageManager().queryIntentServices(
				new Intent(AccessibilityService.SERVICE_INTERFACE).setPackage(app.getPackageName()), 0)
				.get(0).serviceInfo.name;
		AccessibilityService listener = Robolectric.setupService(
				Class.forName(name).asSubclass(AccessibilityService.class));

		// A notification-state event starts the service with from set to notification; three
		// blinks are expected with no count stored.
		listener.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED));
		assertEquals("notification", runService().getStringExtra("from"));
		awaitRelease(camera);
		assertEquals(3, blinks());
	}

	int widgetIcon(AppWidgetManager widgets) {
		// Reads the icon from widget id 7's current view; its drawable's resource id shows whether
		// the torch is drawn as on.
		ImageView icon = (ImageView) shadowOf(widgets).getViewFor(7).findViewById(R.id.icon);
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	AppWidgetManager placeWidget() {
		AppWidgetManager widgets = AppWidgetManager.getInstance(app);
		ComponentName provider = new ComponentName(app, MyWidgetProvider.class);
		// Id 7 is bound to the provider first, so the update broadcast and ShadowWidgetHost's
		// provider-wide update reach a placed widget.
		shadowOf(widgets).bindAppWidgetId(7, provider);
		// The update runs MyWidgetProvider's onUpdate, which puts the click on the widget's views.
		broadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { 7 }));
		return widgets;
	}

	void tapWidget(AppWidgetManager widgets) {
		// idle lets the click's broadcast, and whatever it posts, run before the checks.
		shadowOf(widgets).getViewFor(7).findViewById(R.id.icon).performClick();
		idle();
	}

	@Test
	public void widgetIconTurnsTheTorchOnAndOff() {
		AppWidgetManager widgets = placeWidget();

		tapWidget(widgets);
		Camera camera = FlashService.cam;
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		assertTrue(prefs().getBoolean("widgettorch", false));
		assertTrue(prefs().getBoolean("TORCH", false));
		assertEquals(R.drawable.torch_widget_click, widgetIcon(widgets));

		// Rebuilding the view from its stored RemoteViews shows that the click and the lit icon
		// were sent to the host, not only set on the old view.
		shadowOf(widgets).reconstructWidgetViewAsIfPhoneWasRotated(7);
		tapWidget(widgets);
		assertTrue(shadowOf(camera).isReleased());
		assertFalse(prefs().getBoolean("widgettorch", true));
		assertEquals(R.drawable.torch_widget, widgetIcon(widgets));
	}

	@Test
	public void widgetLeavesTheTorchOffWhileAnotherAppHoldsTheCamera() {
		AppWidgetManager widgets = placeWidget();
		// Opening the camera now throws, as it does when another app holds the camera.
		ShadowBusyCamera.busy = true;

		tapWidget(widgets);

		// The failed open leaves no camera, both torch flags false and the icon unlit.
		assertNull(FlashService.cam);
		assertFalse(prefs().getBoolean("widgettorch", true));
		assertFalse(prefs().getBoolean("TORCH", true));
		assertEquals(R.drawable.torch_widget, widgetIcon(widgets));
	}

	@Test
	public void torchFromTheWidgetShowsOnTheMainScreenWhichTurnsItOff() {
		tapWidget(placeWidget());
		Camera camera = FlashService.cam;
		MainActivity main = mainScreen().get();
		// The main screen shows the torch as on when the widget lit it.
		assertEquals(R.drawable.bg_torch_click, background(main, R.id.torch));

		main.findViewById(R.id.torch).performClick();
		idle();

		assertTrue(shadowOf(camera).isReleased());
		assertFalse(prefs().getBoolean("widgettorch", true));
		assertFalse(prefs().getBoolean("TORCH", true));
		assertEquals(R.drawable.bg_torch, background(main, R.id.torch));
	}

	@Test
	public void bootStartsTheMainScreenWhichFindsTheFlashAndFinishes() {
		// Boot starts an activity whose intent carries start set to true.
		broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Intent start = shadowOf(app).getNextStartedActivity();
		assertTrue(start.getBooleanExtra("start", false));

		// Built from that intent, the main screen records the flash feature and finishes instead
		// of staying open.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, start).create().get();

		assertTrue(Constant.hasFlashFeature);
		assertTrue(main.isFinishing());
	}

	@Test
	public void torchActivityOpensAndLogs() {
		Intent intent = new Intent(app, TorchActivity.class);
		// Checks that the manifest declares TorchActivity before building it.
		assertEquals(TorchActivity.class.getName(),
				app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

		Robolectric.buildActivity(TorchActivity.class, intent).setup();

		assertEquals("OnCreate", ShadowLog.getLogsForTag("TorchActivity").get(0).msg);
	}
}
