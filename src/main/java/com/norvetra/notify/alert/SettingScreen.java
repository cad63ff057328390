/*
 * Settings screen where the user tunes flash timing for calls, SMS and notifications with eight
 * seek bars, saving each change to the FLASH_SETTINGS preferences. onCreate wires the views and
 * listeners, reads the stored values through getSharedPreference, then sets each bar's max and
 * progress from them. Each listener saves its bar's value with a fixed offset as soon as progress
 * changes, and when the user releases the bar it shows a toast with the saved value. Frequencies
 * are stored as progress + 250, durations as progress + 50 and counts as progress + 1. The Done
 * button and the back key both just close the screen.
 */
package com.norvetra.notify.alert;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

public class SettingScreen extends AdWrapper {

	/**
	 * Set to this activity in onCreate before any listener is attached; the listeners use it to
	 * build their toasts.
	 */
	Context context;
	SharedPreferences sharedPref;
	/**
	 * These hold stored values, not bar positions; each bar's progress is the value minus its
	 * offset of 250, 50 or 1.
	 */
	int callfreq, smsfreq, notfreq, smscount, notifcount;

	/**
	 * Durations are read and written as long, while frequencies and counts use int, so each key
	 * must keep using the matching getter type.
	 */
	long callduratn, smsduratn, notduratn;


	SeekBar freqSeek, durationSeek, sms_freqSeek, sms_durationSeek,
			sms_count, not_freqSeek, not_durationSeek, not_count;
	Button done;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_screen);
		loadAdmobBanner();
		loadAdmobInterstitial();

		loadIconad(R.id.iconad);
		
		final TextView privacyLink = (TextView) findViewById(R.id.privacy_policy);
		// LinkMovementMethod makes the anchor in the HTML below open when tapped; without it the
		// link would only be displayed.
		privacyLink.setClickable(true);
		privacyLink.setMovementMethod(LinkMovementMethod.getInstance());
		
		final String privacyPolicyText = "<a href='http://policy.example/privacypolicy/apptour/index.html' style='color:red'>" +
                "<font color='white'> Privacy Policy</font> </a>";
		privacyLink.setText(Html.fromHtml(privacyPolicyText));

		
		context = this;
		// Every listener reads and writes this one private preferences file.
		sharedPref = getSharedPreferences("FLASH_SETTINGS",
				Context.MODE_PRIVATE);

		freqSeek = (SeekBar) findViewById(R.id.freqSeek);
		freqSeek.setOnSeekBarChangeListener(freqSeekListener);

		durationSeek = (SeekBar) findViewById(R.id.duarationSeek);
		durationSeek.setOnSeekBarChangeListener(duratnSeekListener);

		sms_freqSeek = (SeekBar) findViewById(R.id.sms_freqSeek);
		sms_freqSeek.setOnSeekBarChangeListener(sms_freqSeekListener);

		sms_durationSeek = (SeekBar) findViewById(R.id.sms_duarationSeek);
		sms_durationSeek.setOnSeekBarChangeListener(sms_duratnSeekListener);

		sms_count = (SeekBar) findViewById(R.id.sms_count);
		sms_count.setOnSeekBarChangeListener(sms_countSeekListener);

		not_freqSeek = (SeekBar) findViewById(R.id.notif_freqSeek);
		not_freqSeek.setOnSeekBarChangeListener(notif_freqSeekListener);

		not_durationSeek = (SeekBar) findViewById(R.id.notif_duarationSeek);
		not_durationSeek.setOnSeekBarChangeListener(notif_duratnSeekListener);

		not_count = (SeekBar) findViewById(R.id.notif_count);
		not_count.setOnSeekBarChangeListener(notif_countSeekListener);

		done = (Button) findViewById(R.id.done);
		done.setOnClickListener(clickListener);

		// Must run before the setProgress calls below, which turn the loaded values into bar
		// positions.
		getSharedPreference();

		// seekmax to set max of seekbar
		freqSeek.setMax(10000);
		// Max is set before progress because setProgress clamps to the current max; once offsets
		// are added, frequency bars cover 250 to 10250 and duration bars cover 50 to 2050.
		durationSeek.setMax(2000);

		sms_freqSeek.setMax(10000);
		sms_durationSeek.setMax(2000);

		not_freqSeek.setMax(10000);
		not_durationSeek.setMax(2000);

		// Listeners are already attached, so a progress change here fires onProgressChanged, which
		// writes the same value back: a stored 1250 becomes progress 1000 and is saved again as
		// 1250.
		freqSeek.setProgress(callfreq - 250);
		durationSeek.setProgress((int) (callduratn - 50));

		sms_freqSeek.setProgress(smsfreq - 250);
		sms_durationSeek.setProgress((int) (smsduratn - 50));
		// counts are stored as progress + 1
		sms_count.setProgress(smscount - 1);

		not_freqSeek.setProgress(notfreq - 250);
		not_durationSeek.setProgress((int) (notduratn - 50));
		// Count bars get no max here, so their range is whatever max the bar already has.
		not_count.setProgress(notifcount - 1);

	}

	@Override
	public void onBackPressed() {
		// Shows the interstitial only when it exists and is loaded, then finishes in every case,
		// so a missing ad never stops the user leaving.
		if (interstitial != null && interstitial.isLoaded())
			interstitial.show();
		finish();
	}
	

	void getSharedPreference() {

		// Defaults equal each bar's offset (250 and 50), so with no saved settings those bars
		// start at zero; the count defaults of 3 and 2 map to progress 2 and 1.
		callfreq = sharedPref.getInt(Constant.CALL_FREQUENCY, 250);
		callduratn = sharedPref.getLong(Constant.CALL_DURATION, 50L);

		smsfreq = sharedPref.getInt(Constant.SMS_FREQUENCY, 250);
		smsduratn = sharedPref.getLong(Constant.SMS_DURATION, 50L);

		notfreq = sharedPref.getInt(Constant.NOTIF_FREQUENCY, 250);
		notduratn = sharedPref.getLong(Constant.NOTIF_DURATION, 50L);

		smscount = sharedPref.getInt(Constant.SMS_COUNT, 3);
		notifcount = sharedPref.getInt(Constant.NOTIF_COUNT, 2);

	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Nothing is saved here because every bar already committed its value while it moved.
			finish();
		}
	};

	/**
	 * Call first-flash bar: it saves progress + 250 under CALL_FREQUENCY on every change and keeps
	 * the raw progress for the toast shown on release.
	 */
	SeekBar.OnSeekBarChangeListener freqSeekListener = new SeekBar.OnSeekBarChangeListener() {
		long rem;
		int prog;

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Splits the saved value into whole seconds and leftover ms: progress 1000 gives 1250,
			// shown as 1sec 250 ms, while progress 500 gives 750, which is under a second and is
			// shown as 750ms.
			int prog = this.prog + 250;
			long rem = prog % 1000;
			prog /= 1000;
			if (prog != 0)
				Toast.makeText(context,
						"First Flash After: " + prog + "sec " + rem + " ms",
						Toast.LENGTH_SHORT).show();
			else

				Toast.makeText(context,
						"First Flash After: " + rem + "ms ", Toast.LENGTH_SHORT)
						.show();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// commit writes synchronously on each progress step, so the stored value follows the
			// bar even if the screen closes mid-drag.
			sharedPref.edit()
					.putInt(Constant.CALL_FREQUENCY, progress + 250).commit();
			prog = progress;
		}
	};
	/**
	 * Call repeat bar: the same pattern with offset 50, saved as a long under CALL_DURATION.
	 */
	SeekBar.OnSeekBarChangeListener duratnSeekListener = new SeekBar.OnSeekBarChangeListener() {
		long rem, prog;

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// For example, progress 2000 gives 2050, shown as 2sec 50 ms.
			long prog = this.prog + 50;
			rem = prog % 1000;
			prog /= 1000;
			if (prog != 0)
				Toast.makeText(context,
						"Repeat after:" + prog + "sec " + rem + " ms",
						Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(context, "Repeat after:" + rem + "ms ",
						Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			sharedPref.edit()
					.putLong(Constant.CALL_DURATION, progress + 50)
					.commit();
			prog = progress;
		}
	};
	/**
	 * SMS version of the call first-flash bar, saving progress + 250 under SMS_FREQUENCY.
	 */
	SeekBar.OnSeekBarChangeListener sms_freqSeekListener = new SeekBar.OnSeekBarChangeListener() {
		long rem;
		int prog;

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			int prog = this.prog + 250;
			rem = prog % 1000;
			prog /= 1000;
			if (prog != 0)
				Toast.makeText(context,
						"First Flash After: " + prog + "sec " + rem + " ms",
						Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(context,
						"First Flash After: " + rem + "ms ", Toast.LENGTH_SHORT)
						.show();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			sharedPref.edit()
					.putInt(Constant.SMS_FREQUENCY, progress + 250).commit();
			prog = progress;
		}
	};
	/**
	 * SMS version of the call repeat bar; it saves a long under SMS_DURATION with offset 50.
	 */
	SeekBar.OnSeekBarChangeListener sms_duratnSeekListener = new SeekBar.OnSeekBarChangeListener() {
		long rem, prog;

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			long prog = this.prog + 50;
			rem = prog % 1000;
			prog /= 1000;
			if (prog != 0)
				Toast.makeText(context,
						"Repeat after:" + prog + "sec " + rem + " ms",
						Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(context, "Repeat after:" + rem + "ms ",
						Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			prog = progress;
			sharedPref.edit()
					.putLong(Constant.SMS_DURATION, progress + 50)
					.commit();
		}
	};

	/**
	 * SMS count bar: it saves progress + 1, so the lowest position stores a count of 1 and the
	 * stored count is never zero.
	 */
	SeekBar.OnSeekBarChangeListener sms_countSeekListener = new SeekBar.OnSeekBarChangeListener() {
		int prog;

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Adds the same +1 so the toast matches the stored count.
			Toast.makeText(context, "Count:" + (prog + 1), Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			prog = progress;
			sharedPref.edit().putInt(Constant.SMS_COUNT, progress + 1).commit();
		}
	};

	/**
	 * Notification version of the first-flash bar, saving progress + 250 under NOTIF_FREQUENCY.
	 */
	SeekBar.OnSeekBarChangeListener notif_freqSeekListener = new SeekBar.OnSeekBarChangeListener() {
		long rem;
		int prog;

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			int prog = this.prog + 250;
			long rem = prog % 1000;
			prog /= 1000;
			if (prog != 0)
				Toast.makeText(context,
						"First Flash After: " + prog + "sec " + rem + " ms",
						Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(context,
						"First Flash After: " + rem + "ms ", Toast.LENGTH_SHORT)
						.show();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			sharedPref.edit()
					.putInt(Constant.NOTIF_FREQUENCY, progress + 250).commit();
			prog = progress;
		}
	};
	/**
	 * Notification version of the repeat bar, saving a long progress + 50 under NOTIF_DURATION.
	 */
	SeekBar.OnSeekBarChangeListener notif_duratnSeekListener = new SeekBar.OnSeekBarChangeListener() {
		long prog;

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

			long prog = this.prog + 50;
			long rem = prog % 1000;
			prog /= 1000;
			if (prog != 0)
				Toast.makeText(context,
						"Repeat after:" + prog + "sec " + rem + " ms",
						Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(context, "Repeat after:" + rem + "ms ",
						Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			prog = progress;
			sharedPref.edit()
					.putLong(Constant.NOTIF_DURATION, progress + 50)
					.commit();
		}
	};

	/**
	 * Notification count bar: it stores progress + 1 under NOTIF_COUNT, so the lowest position
	 * means a count of 1.
	 */
	SeekBar.OnSeekBarChangeListener notif_countSeekListener = new SeekBar.OnSeekBarChangeListener() {
		int prog;

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			Toast.makeText(context, "Count:" + (prog + 1), Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			prog = progress;
			sharedPref.edit()
					.putInt(Constant.NOTIF_COUNT, progress + 1).commit();
		}
	};

}
