package com.norvetra.notify.alert;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/**
 * What the phone does for the tests: a camera flash, the delivery of broadcasts, and one
 * FlashService instance that runs each intent the app starts it with.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Phone {

	final Application app = RuntimeEnvironment.getApplication();
	ServiceController<FlashService> service;

	@Before
	public void newPhone() {
		// The app keeps these in static fields, which outlive a test.
		FlashService.cam = null;
		FlashService.parameters = null;
		Constant.hasFlashFeature = false;
		MainActivity.testing = false;
		MainActivity.smstest = false;
		MainActivity.istorchOn = false;
		ShadowFlashParameters.modes.clear();
		ShadowBusyCamera.busy = false;
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
	}

	@After
	public void stopService() {
		if (service != null)
			service.destroy();
	}

	SharedPreferences prefs() {
		return app.getSharedPreferences("FLASH_SETTINGS", 0);
	}

	static int background(Activity activity, int id) {
		return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
	}

	ActivityController<MainActivity> mainScreen() {
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	void broadcast(Intent intent) {
		app.sendBroadcast(intent);
		idle();
	}

	/** Runs FlashService on the intent the app last started it with. */
	Intent runService() {
		Intent intent = shadowOf(app).getNextStartedService();
		assertNotNull("FlashService was not started", intent);
		if (service == null)
			service = Robolectric.buildService(FlashService.class, intent).create();
		service.withIntent(intent).startCommand(0, 1);
		return intent;
	}

	/** Blinks so far: the flash mode set to torch and straight back to off. */
	static int blinks() {
		synchronized (ShadowFlashParameters.modes) {
			int blinks = 0;
			for (int i = 1; i < ShadowFlashParameters.modes.size(); i++)
				if (ShadowFlashParameters.modes.get(i - 1).equals(Camera.Parameters.FLASH_MODE_TORCH)
						&& ShadowFlashParameters.modes.get(i).equals(Camera.Parameters.FLASH_MODE_OFF))
					blinks++;
			return blinks;
		}
	}

	static void awaitBlinks(int count) throws InterruptedException {
		for (int i = 0; i < 100 && blinks() < count; i++)
			Thread.sleep(50);
		assertTrue("blinks: " + blinks(), blinks() >= count);
	}

	/** Waits for the service to release the camera, as it does once an SMS or notification has blinked. */
	void awaitRelease(Camera camera) throws InterruptedException {
		Intent stopped = null;
		for (int i = 0; i < 100 && (stopped = shadowOf(app).getNextStoppedService()) == null; i++)
			Thread.sleep(50);
		assertNotNull("service stopped", stopped);
		assertTrue("camera released", shadowOf(camera).isReleased());
	}
}
