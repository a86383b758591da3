/*
 * Checks the extension end to end against a WatchHostProvider under Robolectric. The tests cover
 * the registration rows, search results and alarms that become host events when their alarms fire,
 * the Delete action, and the settings screen with Read me, Clear and About. Each test builds its
 * intents with start(), search() and alarms() and drives the host and Android through Hosts. Tests
 * that need events install the host and send a registration request first, because without a
 * source row nothing is inserted. Robolectric resets the application between tests, so host
 * tables, alarms and logs do not carry over.
 */
package jp.co.draralor.nrkjforsw2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceScreen;

import com.sonyericsson.extras.liveware.aef.notification.Notification;
import com.sonyericsson.extras.liveware.extension.util.notification.NotificationUtil;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Nrkjsw2Test {

	/**
	 * Fixed epoch milliseconds, so trigger times can be compared exactly. TIME_2 is 60000 ms, one
	 * minute, after TIME_1.
	 */
	private static final long TIME_1 = 1800000000000L;
	private static final long TIME_2 = 1800000060000L;

	/** The search app's start of the settings activity. */
	private static Nrkjsw2PreferenceActivity start(Intent intent) {
		return Robolectric.buildActivity(Nrkjsw2PreferenceActivity.class, intent).setup().get();
	}

	/**
	 * As these tests use it, type 1 carries one result name and message, and type 2 carries
	 * parallel alarm arrays.
	 */
	private static Intent search(int type) {
		return new Intent(Hosts.app(), Nrkjsw2PreferenceActivity.class).putExtra("nrkjforsw2_type", type);
	}

	private static Intent alarms(String[] names, String[] messages, long[] times) {
		// The three arrays are read by index, so names[i], messages[i] and times[i] describe one
		// alarm.
		return search(2).putExtra("nrkjforsw2_alarmname", names).putExtra("nrkjforsw2_alarmmessage", messages)
				.putExtra("nrkjforsw2_alarmtime", times);
	}

	@Test
	public void registrationRequestRegistersExtensionAndSource() {
		Hosts.installHost();
		Hosts.registrationRequest();

		// A single extension row shows that one request writes one row.
		try (Cursor cursor = Hosts.app().getContentResolver().query(Notification.Extension.URI, null, null, null, null)) {
			assertEquals(1, cursor.getCount());
			cursor.moveToFirst();
			assertEquals("nrkjforsw2", cursor.getString(cursor.getColumnIndexOrThrow("name")));
			assertEquals(Nrkjsw2ExtensionService.EXTENSION_KEY, cursor.getString(cursor.getColumnIndexOrThrow("extension_key")));
			assertEquals(Nrkjsw2PreferenceActivity.class.getName(), cursor.getString(cursor.getColumnIndexOrThrow("configuration_activity")));
		}
		try (Cursor cursor = Hosts.app().getContentResolver().query(Notification.Source.URI, null, null, null, null)) {
			assertEquals(1, cursor.getCount());
			cursor.moveToFirst();
			assertEquals("Search results", cursor.getString(cursor.getColumnIndexOrThrow("name")));
			assertEquals("Delete", cursor.getString(cursor.getColumnIndexOrThrow("action_1")));
			// The source row's _id must be what NotificationUtil.getSourceId finds by package and
			// extension-specific id; the event test below checks sourceId against the same lookup.
			assertEquals(cursor.getLong(cursor.getColumnIndexOrThrow("_id")),
					NotificationUtil.getSourceId(Hosts.app(), Nrkjsw2ExtensionService.EXTENSION_SPECIFIC_ID));
		}
		// The log line records the result that registration reported to onRegisterResult.
		assertEquals("onRegisterResult: true", ShadowLog.getLogsForTag("ExtensionService").get(0).msg);
	}

	@Test
	public void resultBecomesOneEventWhenItsAlarmFires() {
		Hosts.installHost();
		Hosts.registrationRequest();
		// Taken before the activity starts, so the measured delay is never shorter than the real
		// one.
		long before = System.currentTimeMillis();
		Nrkjsw2PreferenceActivity activity = start(search(1)
				.putExtra("nrkjforsw2_resultname", "Tokyo").putExtra("nrkjforsw2_resultmessage", "Sunny"));

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Sent to the watch", shadowOf(dialog).getMessage().toString());
		assertEquals(1, Hosts.alarms().size());
		long delay = Hosts.alarms().get(0).getTriggerAtMs() - before;
		// About one second ahead, with up to two more seconds of slack for the time the test
		// itself takes.
		assertTrue("about a second ahead: " + delay, delay >= 1000 && delay < 3000);
		// Nothing reaches the host until the alarm fires.
		assertTrue(Hosts.events().isEmpty());

		Hosts.fireAlarms();
		List<String> events = Hosts.events();
		assertEquals(1, events.size());
		// The pattern is id, name, message and time, each separated by one space.
		assertTrue(events.get(0), events.get(0).matches("\\d+ Tokyo Sunny \\d+"));
		try (Cursor cursor = Hosts.app().getContentResolver().query(Notification.Event.URI, new String[] {"sourceId"}, null, null, null)) {
			cursor.moveToFirst();
			assertEquals(NotificationUtil.getSourceId(Hosts.app(), Nrkjsw2ExtensionService.EXTENSION_SPECIFIC_ID), cursor.getLong(0));
		}

		// The dialog is still open after the alarm fired; confirming it is what finishes the
		// activity.
		Hosts.click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void emptyResultIsSentButNothingIsInsertedWithoutSource() {
		Hosts.installHost();
		start(search(1));
		Hosts.fireAlarms();
		assertTrue(Hosts.events().isEmpty());

		Hosts.registrationRequest();
		start(search(1).putExtra("nrkjforsw2_resultname", "Tokyo"));
		Hosts.fireAlarms();
		assertEquals(1, Hosts.events().size());
		// The two spaces mean the missing message was stored as an empty string. A null message
		// would have printed as "null" in events().
		assertTrue(Hosts.events().get(0), Hosts.events().get(0).matches("\\d+ Tokyo  \\d+"));
	}

	@Test
	public void alarmsBecomeOneEventEach() {
		Hosts.installHost();
		Hosts.registrationRequest();
		// The times are given out of order. fireAlarms sorts them, so Train at TIME_1 fires first,
		// gets the lower _id and is events.get(0).
		start(alarms(new String[] {"Lunch", "Train"}, new String[] {"Noon", "Leave now"}, new long[] {TIME_2, TIME_1}));

		assertEquals(2, Hosts.alarms().size());
		Hosts.fireAlarms();
		List<String> events = Hosts.events();
		assertEquals(2, events.size());
		assertTrue(events.get(0), events.get(0).matches("\\d+ Train Leave now \\d+"));
		assertTrue(events.get(1), events.get(1).matches("\\d+ Lunch Noon \\d+"));
	}

	@Test
	public void alarmArraysMustMatchAndOneTimeKeepsOneAlarm() {
		// No host is installed here: the test only checks scheduling. Two names with one message
		// schedule nothing.
		start(alarms(new String[] {"Lunch", "Train"}, new String[] {"Noon"}, new long[] {TIME_1, TIME_2}));
		assertTrue(Hosts.alarms().isEmpty());
		// Names and messages without a times array also schedule nothing.
		start(search(2).putExtra("nrkjforsw2_alarmname", new String[] {"Lunch"})
				.putExtra("nrkjforsw2_alarmmessage", new String[] {"Noon"}));
		assertTrue(Hosts.alarms().isEmpty());

		// Two alarms at the same time leave a single scheduled alarm at that time.
		start(alarms(new String[] {"Lunch", "Train"}, new String[] {"Noon", "Leave now"}, new long[] {TIME_1, TIME_1}));
		assertEquals(1, Hosts.alarms().size());
		assertEquals(TIME_1, Hosts.alarms().get(0).getTriggerAtMs());
	}

	@Test
	public void deleteActionDeletesThatEvent() {
		Hosts.installHost();
		Hosts.registrationRequest();
		start(alarms(new String[] {"Lunch", "Train"}, new String[] {"Noon", "Leave now"}, new long[] {TIME_1, TIME_2}));
		Hosts.fireAlarms();
		List<String> events = Hosts.events();

		// "action_2" was never registered, so the events stay as they were.
		Hosts.viewEvent("action_2", Hosts.firstEventId());
		assertEquals(events, Hosts.events());
		Hosts.viewEvent("action_1", Hosts.firstEventId());
		// subList(1, 2) is only Train, so the event that was deleted is Lunch, the one with the
		// lowest _id.
		assertEquals(events.subList(1, 2), Hosts.events());
	}

	@Test
	public void settingsScreenShowsReadMeAndAbout() {
		Nrkjsw2PreferenceActivity activity = start(new Intent(Hosts.app(), Nrkjsw2PreferenceActivity.class)
				.putExtra(Notification.Intents.EXTRA_SUPPORTS_HISTORY, true));
		PreferenceScreen screen = activity.getPreferenceScreen();
		// With history supported the screen has three entries, in this order.
		assertEquals(3, screen.getPreferenceCount());
		assertEquals(Arrays.asList("Read me", "Clear", "About"), Arrays.asList(screen.getPreference(0).getTitle().toString(),
				screen.getPreference(1).getTitle().toString(), screen.getPreference(2).getTitle().toString()));
		assertFalse(activity.isFinishing());

		AlertDialog readMe = Hosts.clickPreference(activity, "read_me");
		assertEquals("Read me", shadowOf(readMe).getTitle().toString());
		assertEquals(activity.getString(R.string.preference_option_read_me_txt), shadowOf(readMe).getMessage().toString());
		AlertDialog about = Hosts.clickPreference(activity, "about");
		assertEquals("nrkjforsw2 1.0", shadowOf(about).getTitle().toString());
		assertEquals("Copyright (C) draralor", shadowOf(about).getMessage().toString());

		// Without EXTRA_SUPPORTS_HISTORY, Clear is left out and About moves to index 1.
		screen = start(new Intent(Hosts.app(), Nrkjsw2PreferenceActivity.class)).getPreferenceScreen();
		assertEquals(2, screen.getPreferenceCount());
		assertEquals("About", screen.getPreference(1).getTitle().toString());
	}

	@Test
	public void clearDeletesEventsOnlyAfterYes() {
		Hosts.installHost();
		Hosts.registrationRequest();
		start(search(1).putExtra("nrkjforsw2_resultname", "Tokyo").putExtra("nrkjforsw2_resultmessage", "Sunny"));
		Hosts.fireAlarms();
		Nrkjsw2PreferenceActivity activity = start(new Intent(Hosts.app(), Nrkjsw2PreferenceActivity.class)
				.putExtra(Notification.Intents.EXTRA_SUPPORTS_HISTORY, true));
		// Clear's work would otherwise wait on a background executor, and the checks below would
		// read the events too early.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

		AlertDialog clear = Hosts.clickPreference(activity, "clear");
		assertEquals(activity.getString(R.string.preference_option_clear_txt), shadowOf(clear).getMessage().toString());
		// No leaves the event in place and shows no toast.
		Hosts.click(clear, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(1, Hosts.events().size());
		assertEquals(null, ShadowToast.getLatestToast());

		clear = Hosts.clickPreference(activity, "clear");
		// Yes deletes the event and then shows the toast.
		Hosts.click(clear, DialogInterface.BUTTON_POSITIVE);
		assertTrue(Hosts.events().isEmpty());
		assertEquals("Events cleared", ShadowToast.getTextOfLatestToast());
	}
}
