/*
 * Stand-in for the watch maker's NotificationUtil, which no registry serves: it finds this
 * package's sources and deletes their events on the host. Written from this project's callers.
 */
package com.sonyericsson.extras.liveware.extension.util.notification;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.sonyericsson.extras.liveware.aef.notification.Notification;

public class NotificationUtil {

	private static final String TAG = "NotificationUtil";

	/** The host's _id of this package's source with that extension-specific id, -1 when there is none. */
	public static long getSourceId(Context context, String extensionSpecificId) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(Notification.Source.URI, new String[] {"_id"},
					Notification.Source.PACKAGE_NAME + " = ? AND " + Notification.Source.EXTENSION_SPECIFIC_ID + " = ?",
					new String[] {context.getPackageName(), extensionSpecificId}, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getLong(0);
			}
		} catch (RuntimeException e) {
			Log.e(TAG, "Failed to query the source: " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return -1;
	}

	/** Deletes every event of this package's sources on the host: their count, -1 when the host can't be reached. */
	public static int deleteAllEvents(Context context) {
		try {
			return context.getContentResolver().delete(Notification.Event.URI,
					"sourceId IN (SELECT _id FROM source WHERE " + Notification.Source.PACKAGE_NAME + " = ?)",
					new String[] {context.getPackageName()});
		} catch (RuntimeException e) {
			Log.e(TAG, "Failed to delete the events: " + e);
			return -1;
		}
	}
}
