package com.norvetra.notify.alert;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

/**
 * A camera that another app may hold: while busy is set, opening it fails as it does on a phone
 * (robolectric.properties installs this shadow).
 */
@Implements(Camera.class)
public class ShadowBusyCamera extends ShadowCamera {

	static boolean busy;

	@Implementation
	protected static Camera open() {
		if (busy)
			throw new RuntimeException("Fail to connect to camera service");
		return ShadowCamera.open();
	}
}
