package com.norvetra.notify.alert;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start, not a test: Robolectric plays a phone with a camera flash, the launcher
 * intent starts the app's launcher activity through its lifecycle, each button of the screen is
 * printed with its state, and the screen is drawn into target/main_screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

		print((ViewGroup) activity.findViewById(android.R.id.content));

		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/main_screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen written to target/main_screen.png");
	}

	/** Prints each button's word with the name of the picture that shows its state. */
	void print(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof ViewGroup && ((ViewGroup) child).getChildAt(1) instanceof TextView) {
				ViewGroup row = (ViewGroup) child;
				View button = row.getChildAt(0);
				int picture = button.getBackground() == null ? 0
						: shadowOf(button.getBackground()).getCreatedFromResId();
				System.out.println(((TextView) row.getChildAt(1)).getText() + ": "
						+ button.getResources().getResourceEntryName(button.getId()) + " shows "
						+ (picture == 0 ? "its icon" : button.getResources().getResourceEntryName(picture)));
			} else if (child instanceof ViewGroup) {
				print((ViewGroup) child);
			}
		}
	}
}
