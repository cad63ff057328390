package com.norvetra.notify.alert;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

/**
 * Activity with no layout or behaviour of its own; creating it only logs a debug message.
 */
public class TorchActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Log.d("TorchActivity", "OnCreate");
	}

}
