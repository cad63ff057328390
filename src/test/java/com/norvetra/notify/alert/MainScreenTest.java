/*
 * Drives the main screen through Robolectric on the phone that Phone sets up. Tests tap buttons by
 * id and check stored preferences, toasts, button backgrounds and the intents the screen sends to
 * FlashService. Service intents are run by hand with runService. Blink and release checks poll,
 * because the service blinks on its own thread. Each test starts from the static state and flash
 * feature that Phone's newPhone resets, so a test may change the feature or stored values before
 * it builds the screen.
 */
package com.norvetra.notify.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends Phone {

	/**
	 * Clicks the view the activity finds by id; a missing id ends in a NullPointerException,
	 * because findViewById returns null.
	 */
	static void tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	@Test
	public void mainScreenShowsEachButtonWithItsWordAndSavedState() {
		MainActivity main = mainScreen().get();

		// Each button sits in a row whose second child is its label, so the label is reached
		// through the button's parent.
		for (int id : new int[] { R.id.call_flash, R.id.sms_flash, R.id.call_test, R.id.sms_test,
				R.id.torch, R.id.accessibility, R.id.settings }) {
			View button = main.findViewById(id);
			assertTrue(button.isShown());
			assertFalse(((TextView) ((ViewGroup) button.getParent()).getChildAt(1)).getText().toString().isEmpty());
		}
		// With nothing stored, the call and SMS switches show as on, and accessibility and the
		// torch show as off.
		assertEquals(R.drawable.bg_check_click, background(main, R.id.call_flash));
		assertEquals(R.drawable.bg_check_click, background(main, R.id.sms_flash));
		assertEquals(R.drawable.bg_check, background(main, R.id.accessibility));
		assertEquals(R.drawable.bg_torch, background(main, R.id.torch));
	}

	@Test
	public void withoutFlashTheScreenSaysSoAndFinishes() {
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false);

		// Only create runs, because the screen is expected to finish from onCreate when the phone
		// reports no flash.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();

		assertEquals("Your Device doesn't have flash feature", ShadowToast.getTextOfLatestToast());
		assertTrue(main.isFinishing());
	}

	@Test
	public void callFlashSwitchFlipsTheStoredValue() {
		MainActivity main = mainScreen().get();

		tap(main, R.id.call_flash);
		// The default given to getBoolean is the opposite of the expected value, so a missing key
		// fails the check.
		assertFalse(prefs().getBoolean("callflash", true));
		assertEquals(R.drawable.bg_check, background(main, R.id.call_flash));
		assertEquals("Deactivated", ShadowToast.getTextOfLatestToast());

		tap(main, R.id.call_flash);
		assertTrue(prefs().getBoolean("callflash", false));
		assertEquals(R.drawable.bg_check_click, background(main, R.id.call_flash));
		assertEquals("Activated", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void smsFlashSwitchFlipsTheStoredValue() {
		MainActivity main = mainScreen().get();

		tap(main, R.id.sms_flash);

		assertFalse(prefs().getBoolean("smsflash", true));
		assertEquals(R.drawable.bg_check, background(main, R.id.sms_flash));
		assertEquals("Deactivated", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void callTestBlinksEvenWithCallFlashOffUntilTappedAgain() throws Exception {
		// Call flash is switched off first, to show that the test button ignores that setting.
		prefs().edit().putBoolean("callflash", false).commit();
		MainActivity main = mainScreen().get();
		// Captured now, because the service later releases this same instance and the release
		// check needs that object.
		Camera camera = FlashService.cam;

		tap(main, R.id.call_test);
		// The tap only starts the service; runService delivers the intent so that blinking begins.
		Intent ringing = runService();
		assertEquals("call", ringing.getStringExtra("from"));
		assertEquals(TelephonyManager.EXTRA_STATE_RINGING, ringing.getStringExtra("state"));
		assertEquals(R.drawable.bg_test_click, background(main, R.id.call_test));
		// awaitBlinks polls up to 100 times at 50 ms each, about five seconds, since blinking runs
		// off the test thread.
		awaitBlinks(2);

		tap(main, R.id.call_test);
		assertEquals(TelephonyManager.EXTRA_STATE_IDLE, runService().getStringExtra("state"));
		awaitRelease(camera);
		assertEquals(R.drawable.bg_test, background(main, R.id.call_test));
	}

	@Test
	public void callTestStartsOnFirstTapAfterComingBackAndStopsOnLeaving() throws Exception {
		ActivityController<MainActivity> controller = mainScreen();
		// A pause and resume with no test running must start no service.
		controller.pause().resume();
		assertNull(shadowOf(app).getNextStartedService());

		tap(controller.get(), R.id.call_test);
		assertEquals(TelephonyManager.EXTRA_STATE_RINGING, runService().getStringExtra("state"));
		awaitBlinks(1);

		// Leaving the screen while the call test runs sends the idle state, which ends the test
		// call.
		controller.pause();
		assertEquals(TelephonyManager.EXTRA_STATE_IDLE, runService().getStringExtra("state"));
	}

	@Test
	public void smsTestBlinksTheCountWhileItsButtonIsLit() throws Exception {
		MainActivity main = mainScreen().get();
		Camera camera = FlashService.cam;

		// The service is built before the tap and registered as the binder for FlashService. A
		// bind from the main screen then reaches this instance, and runService, finding the field
		// set, starts the same one.
		service = Robolectric.buildService(FlashService.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, FlashService.class), service.get().onBind(null));

		tap(main, R.id.sms_test);
		assertEquals("sms", runService().getStringExtra("from"));
		idle();

		assertEquals(R.drawable.bg_test_click, background(main, R.id.sms_test));
		awaitRelease(camera);
		// No SMS count is stored, so three is the count the app blinks when none is set.
		assertEquals(3, blinks());
	}

	@Test
	public void torchTurnsOnAndOff() {
		MainActivity main = mainScreen().get();
		Camera camera = FlashService.cam;

		tap(main, R.id.torch);
		// idle runs the work the tap posts on the main looper before the camera is checked.
		idle();
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		assertTrue(prefs().getBoolean("TORCH", false));
		// The main screen's torch sets widgettorch as well as TORCH.
		assertTrue(prefs().getBoolean("widgettorch", false));
		assertEquals(R.drawable.bg_torch_click, background(main, R.id.torch));

		tap(main, R.id.torch);
		idle();
		// Turning the torch off releases the camera rather than only setting the flash mode to
		// off.
		assertTrue(shadowOf(camera).isReleased());
		assertFalse(prefs().getBoolean("TORCH", true));
		assertEquals(R.drawable.bg_torch, background(main, R.id.torch));
	}

	@Test
	public void accessibilityPromptOpensTheSystemSettingsAndSavesWhatItFinds() {
		MainActivity main = mainScreen().get();

		tap(main, R.id.accessibility);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.cancel).performClick();
		assertFalse(dialog.isShowing());

		tap(main, R.id.accessibility);
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		Intent settings = shadowOf(main).getNextStartedActivity();
		assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, settings.getAction());

		// These values are what the user turned on in the system screen: accessibility on, and a
		// colon-separated list holding this package's service next to another one.
		Settings.Secure.putInt(main.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
		Settings.Secure.putString(main.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
				"com.other.reader/.ReaderService:com.norvetra.notify.alert/.NotificationListener");
		// The result arrives as cancelled, yet ACCESS is stored afterwards, so the screen reads
		// the system settings again on return whatever the result code.
		shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null);

		assertTrue(prefs().getBoolean("ACCESS", false));
		assertEquals(R.drawable.bg_check_click, background(main, R.id.accessibility));
	}

	@Test
	public void accessibilityCountsOnlyWhenOnAndThisPackageIsEnabled() {
		MainActivity main = mainScreen().get();

		// Both conditions are needed: this package listed with the switch off fails, and the
		// switch on with only another package listed fails too.
		Settings.Secure.putString(main.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
				"com.norvetra.notify.alert/.NotificationListener");
		Settings.Secure.putInt(main.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 0);
		assertFalse(main.isAccessibilityEnabled());

		Settings.Secure.putInt(main.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
		Settings.Secure.putString(main.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
				"com.other.reader/.ReaderService");
		assertFalse(main.isAccessibilityEnabled());
	}
}
