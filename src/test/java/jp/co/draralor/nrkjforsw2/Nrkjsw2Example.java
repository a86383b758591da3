/*
 * Runs the whole flow once and prints each stage. The stages are registration, the settings
 * activity started with search extras taken from system properties, confirming its dialog, firing
 * the alarms it scheduled, Delete on the first event, and the history screen with its Clear. Every
 * stage reads the host's state through Hosts, so the order matters: the host has to be installed
 * before registration, and alarms have to fire before there are events to delete or clear. A
 * property that is not set leaves its extra off the intent.
 */
package jp.co.draralor.nrkjforsw2;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceScreen;

import com.sonyericsson.extras.liveware.aef.notification.Notification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: plays the search app, Android and the watch's host app around the extension, with
 * the extras given as system properties (the alarm arrays as comma-separated lists):
 * mvn -q test -Dtest=Nrkjsw2Example -Dnrkjforsw2_type=3 -Dnrkjforsw2_resultname=... (see README.md)
 */
@RunWith(RobolectricTestRunner.class)
public class Nrkjsw2Example {

	@Test
	public void run() {
		Hosts.installHost();
		Hosts.registrationRequest();
		// Takes the first log under that tag; this throws if registration logged nothing.
		System.out.println("1. registration: " + ShadowLog.getLogsForTag("ExtensionService").get(0).msg);

		Intent intent = new Intent(Hosts.app(), Nrkjsw2PreferenceActivity.class);
		if (System.getProperty("nrkjforsw2_type") != null) {
			// A value that is not an integer throws NumberFormatException and ends the run.
			intent.putExtra("nrkjforsw2_type", Integer.parseInt(System.getProperty("nrkjforsw2_type")));
		}
		for (String key : new String[] {"nrkjforsw2_resultname", "nrkjforsw2_resultmessage"}) {
			if (System.getProperty(key) != null) {
				intent.putExtra(key, System.getProperty(key));
			}
		}
		for (String key : new String[] {"nrkjforsw2_alarmname", "nrkjforsw2_alarmmessage"}) {
			if (System.getProperty(key) != null) {
				// The limit -1 keeps trailing empty strings, so "Lunch," gives two entries,
				// "Lunch" and "". A blank last name or message therefore still counts toward the
				// array's length.
				intent.putExtra(key, System.getProperty(key).split(",", -1));
			}
		}
		if (System.getProperty("nrkjforsw2_alarmtime") != null) {
			// Unlike the names and messages, a trailing empty time is dropped. Each time is
			// trimmed, so "1800000000000, 1800000060000" parses, but an empty entry in the middle
			// throws NumberFormatException.
			String[] times = System.getProperty("nrkjforsw2_alarmtime").split(",");
			long[] alarmTime = new long[times.length];
			for (int i = 0; i < times.length; i++) {
				alarmTime[i] = Long.parseLong(times[i].trim());
			}
			intent.putExtra("nrkjforsw2_alarmtime", alarmTime);
		}
		Nrkjsw2PreferenceActivity activity = Robolectric.buildActivity(Nrkjsw2PreferenceActivity.class, intent).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The activity may open no dialog, and then there is nothing to confirm.
		if (dialog != null) {
			System.out.println("2. dialog: " + shadowOf(dialog).getMessage());
			Hosts.click(dialog, DialogInterface.BUTTON_POSITIVE);
		}
		System.out.println("2. activity closed: " + activity.isFinishing() + ", alarms scheduled: " + Hosts.alarms().size());

		Hosts.fireAlarms();
		System.out.println("3. events on the host after the alarms: " + Hosts.events());

		// firstEventId throws on an empty host, so Delete is only tried when the alarms produced
		// events.
		if (!Hosts.events().isEmpty()) {
			// "action_1" is the Delete action registered for the source.
			Hosts.viewEvent("action_1", Hosts.firstEventId());
			System.out.println("4. events after Delete of the first: " + Hosts.events());
		}

		// EXTRA_SUPPORTS_HISTORY set to true is what makes the screen offer Clear, as the tests
		// show.
		activity = Robolectric.buildActivity(Nrkjsw2PreferenceActivity.class, new Intent(Hosts.app(), Nrkjsw2PreferenceActivity.class)
				.putExtra(Notification.Intents.EXTRA_SUPPORTS_HISTORY, true)).setup().get();
		PreferenceScreen screen = activity.getPreferenceScreen();
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < screen.getPreferenceCount(); i++) {
			titles.append(i == 0 ? "" : ", ").append(screen.getPreference(i).getTitle());
		}
		System.out.println("5. settings: " + titles);
		// Runs AsyncTasks inline, so any work that Clear starts ends before the toast and the
		// events are read.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		dialog = Hosts.clickPreference(activity, activity.getString(R.string.preference_key_clear));
		System.out.println("5. Clear asks: " + shadowOf(dialog).getMessage());
		Hosts.click(dialog, DialogInterface.BUTTON_POSITIVE);
		System.out.println("5. toast: " + ShadowToast.getTextOfLatestToast() + ", events left: " + Hosts.events());
	}
}
