/*
 * Test helpers that drive the extension the way the watch's host and Android would, all through
 * Robolectric's main looper and shadows. The host is a WatchHostProvider registered at
 * Notification.AUTHORITY, so installHost() has to run before any registration or event read that
 * should reach it. Every helper that sends a broadcast or fires an alarm then drains the queue of
 * started services, running each start through a new Nrkjsw2ExtensionService, so the service's
 * work is finished when the helper returns. events() reads the host's event table back as plain
 * strings that tests can compare.
 */
package jp.co.draralor.nrkjforsw2;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.Preference;

import com.sonyericsson.extras.liveware.aef.notification.Notification;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import watchhost.WatchHostProvider;

/**
 * Plays the extension's hosts for the tests and the example: the watch's host app (the stand-in
 * of stubs/), and Android, which delivers broadcasts, starts services and fires alarms.
 */
class Hosts {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Installs the watch's host app. */
	static void installHost() {
		Robolectric.setupContentProvider(WatchHostProvider.class, Notification.AUTHORITY);
	}

	/** The host's broadcast to ExtensionReceiver, and the service that it starts. */
	static void broadcast(Intent intent) {
		app().sendBroadcast(intent);
		// The receiver only runs when the paused main looper is idled; without this, no service
		// start would be queued yet and runStartedServices would find nothing.
		shadowOf(Looper.getMainLooper()).idle();
		runStartedServices();
	}

	static void registrationRequest() {
		broadcast(new Intent(Notification.Intents.REGISTRATION_REQUEST));
	}

	static void viewEvent(String action, long eventId) {
		broadcast(new Intent(Notification.Intents.VIEW_EVENT)
				.putExtra(Notification.Intents.EXTRA_ACTION, action)
				.putExtra(Notification.Intents.EXTRA_EVENT_ID, (int) eventId));
	}

	static void runStartedServices() {
		Intent intent;
		// Loops until the queue is empty, so a start queued while another one runs is handled too.
		// Each start gets a fresh service that is created and then started with flags 0 and
		// startId 1.
		while ((intent = shadowOf(app()).getNextStartedService()) != null) {
			Robolectric.buildService(Nrkjsw2ExtensionService.class, intent).create().startCommand(0, 1);
		}
	}

	static List<ShadowAlarmManager.ScheduledAlarm> alarms() {
		return alarmManager().getScheduledAlarms();
	}

	/** Fires the scheduled alarms in time order into the service. */
	static void fireAlarms() {
		// Copied so that the sort and the loop work on a list of their own rather than on the
		// shadow's list, which firing may change.
		List<ShadowAlarmManager.ScheduledAlarm> alarms = new ArrayList<>(alarms());
		// A null comparator uses ScheduledAlarm's natural order. For example, alarms given as
		// TIME_2 then TIME_1 fire TIME_1 first.
		alarms.sort(null);
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
			alarmManager().fireAlarm(alarm);
			// The service handles each alarm before the next one fires, so events are inserted in
			// trigger order and get ascending _ids.
			runStartedServices();
		}
	}

	private static ShadowAlarmManager alarmManager() {
		return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
	}

	/** The events on the host, one "id name message publishedTime" a line. */
	static List<String> events() {
		List<String> events = new ArrayList<>();
		try (Cursor cursor = app().getContentResolver().query(Notification.Event.URI,
				new String[] {"_id", "display_name", "message", "publishedTime"}, null, null, "_id")) {
			while (cursor.moveToNext()) {
				events.add(cursor.getLong(0) + " " + cursor.getString(1) + " " + cursor.getString(2) + " " + cursor.getLong(3));
			}
		}
		return events;
	}

	static long firstEventId() {
		// Parses the leading id of the oldest event; throws IndexOutOfBoundsException when the
		// host has no events.
		return Long.parseLong(events().get(0).split(" ")[0]);
	}

	/** A person's click on a dialog's button. */
	static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A person's click on a preference of the settings screen, and the dialog that it opens. */
	static AlertDialog clickPreference(Nrkjsw2PreferenceActivity activity, String key) {
		Preference preference = activity.findPreference(key);
		// Calls the listener directly instead of clicking a view. It throws NullPointerException
		// when the key is unknown or no listener is set.
		preference.getOnPreferenceClickListener().onPreferenceClick(preference);
		// This is the dialog the click opened only if the listener showed one; otherwise it is
		// whichever dialog was shown last, or null.
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
