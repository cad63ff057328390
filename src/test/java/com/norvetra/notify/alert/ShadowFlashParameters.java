package com.norvetra.notify.alert;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Lets the tests see a blink: the camera keeps only its last flash mode, so each mode set on it
 * is also written down here, in order (robolectric.properties installs this shadow).
 */
@Implements(Camera.Parameters.class)
public class ShadowFlashParameters extends ShadowCamera.ShadowParameters {

	static final List<String> modes = Collections.synchronizedList(new ArrayList<String>());

	@RealObject
	Camera.Parameters real;

	@Implementation
	protected void setFlashMode(String value) {
		modes.add(value);
		reflector(ParametersReflector.class, real).setFlashMode(value);
	}

	@ForType(Camera.Parameters.class)
	interface ParametersReflector {
		@Direct
		void setFlashMode(String value);
	}
}
