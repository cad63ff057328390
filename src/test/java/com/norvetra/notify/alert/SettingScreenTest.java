/*
 * Opens the settings screen the way the main screen does. The tests check that each of its eight
 * seek bars reads and writes its own preference key, with a fixed offset between bar progress and
 * stored value. The stored value is progress plus 250 for the three frequencies, plus 50 for the
 * three durations and plus 1 for the two counts. For example, a call frequency of 1250 shows as
 * 1000, and progress 1 stores 251. A third test checks the ad views, and that going back finishes
 * the screen without starting another.
 */
package com.norvetra.notify.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SettingScreenTest extends Phone {

	/**
	 * The bar order matches the key order written in the second test, so progress index i belongs
	 * to the i-th stored key.
	 */
	static final int[] BARS = { R.id.freqSeek, R.id.duarationSeek, R.id.sms_freqSeek, R.id.sms_duarationSeek,
			R.id.sms_count, R.id.notif_freqSeek, R.id.notif_duarationSeek, R.id.notif_count };

	SettingScreen open() {
		MainActivity main = mainScreen().get();
		main.findViewById(R.id.settings).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(SettingScreen.class.getName(), intent.getComponent().getClassName());
		// The screen is built from the intent the settings button sent, so any extras it carries
		// reach the screen.
		return Robolectric.buildActivity(SettingScreen.class, intent).setup().get();
	}

	static int[] progress(SettingScreen screen) {
		int[] progress = new int[BARS.length];
		for (int i = 0; i < BARS.length; i++)
			progress[i] = ((SeekBar) screen.findViewById(BARS[i])).getProgress();
		return progress;
	}

	@Test
	public void settingsScreenStoresEachChangeAndCloses() {
		SettingScreen screen = open();
		// With nothing stored, the two counts start at 2 and 1 and every other bar at 0.
		assertEquals("[0, 0, 0, 0, 2, 0, 0, 1]", java.util.Arrays.toString(progress(screen)));

		SeekBar freq = (SeekBar) screen.findViewById(R.id.freqSeek);
		freq.setProgress(1500);
		// The stop-tracking callback, which lifting a finger would fire, is called by hand before
		// the toast is read. Here progress 1500 plus 250 stores 1750, reported as 1 sec 750 ms.
		shadowOf(freq).getOnSeekBarChangeListener().onStopTrackingTouch(freq);
		assertEquals(1750, prefs().getInt(Constant.CALL_FREQUENCY, 0));
		assertEquals("First Flash After: 1sec 750 ms", ShadowToast.getTextOfLatestToast());

		TextView privacy = (TextView) screen.findViewById(R.id.privacy_policy);
		assertEquals("Privacy Policy", privacy.getText().toString().trim());
		assertEquals(1, ((Spanned) privacy.getText()).getSpans(0, privacy.length(), URLSpan.class).length);
		assertTrue(privacy.getMovementMethod() instanceof LinkMovementMethod);

		screen.findViewById(R.id.done).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void eachSeekBarStoresItsOwnKeyWithItsOffsetAndReadsItBack() {
		prefs().edit().putInt(Constant.CALL_FREQUENCY, 1250).putLong(Constant.CALL_DURATION, 70L)
				.putInt(Constant.SMS_FREQUENCY, 5000).putLong(Constant.SMS_DURATION, 1000L)
				.putInt(Constant.SMS_COUNT, 5).putInt(Constant.NOTIF_FREQUENCY, 300)
				.putLong(Constant.NOTIF_DURATION, 2050L).putInt(Constant.NOTIF_COUNT, 7).commit();

		SettingScreen screen = open();
		// Each bar shows its stored value minus its offset: 70 − 50 = 20, 5000 − 250 = 4750, 5 − 1
		// = 4 and 2050 − 50 = 2000.
		assertEquals("[1000, 20, 4750, 950, 4, 50, 2000, 6]", java.util.Arrays.toString(progress(screen)));

		for (int i = 0; i < BARS.length; i++)
			((SeekBar) screen.findViewById(BARS[i])).setProgress(i + 1);
		assertEquals(251, prefs().getInt(Constant.CALL_FREQUENCY, 0));
		assertEquals(52L, prefs().getLong(Constant.CALL_DURATION, 0));
		assertEquals(253, prefs().getInt(Constant.SMS_FREQUENCY, 0));
		assertEquals(54L, prefs().getLong(Constant.SMS_DURATION, 0));
		assertEquals(6, prefs().getInt(Constant.SMS_COUNT, 0));
		assertEquals(256, prefs().getInt(Constant.NOTIF_FREQUENCY, 0));
		assertEquals(57L, prefs().getLong(Constant.NOTIF_DURATION, 0));
		assertEquals(9, prefs().getInt(Constant.NOTIF_COUNT, 0));
		assertEquals("[1, 2, 3, 4, 5, 6, 7, 8]",
				java.util.Arrays.toString(progress(Robolectric.buildActivity(SettingScreen.class).setup().get())));
	}

	@Test
	public void adsLoadOnTheirStandInsAndBackShowsNoInterstitial() {
		MainActivity main = mainScreen().get();
		SettingScreen screen = open();
		// idle runs the failure callback that each interstitial load posts to the main looper.
		idle();

		// Both screens are AdWrapper, which gives each of them the banner id and the interstitial
		// field.
		for (AdWrapper ads : new AdWrapper[] { main, screen }) {
			assertTrue(ads.findViewById(R.id.adViewbanner) instanceof AdView);
			assertFalse(ads.interstitial.isLoaded());
		}
		// With no interstitial loaded, back only finishes the screen.
		screen.onBackPressed();
		assertTrue(screen.isFinishing());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}
}
