/*
 * Stand-in for the watch maker's ExtensionUtils, which no registry serves. Written from this
 * project's callers.
 */
package com.sonyericsson.extras.liveware.extension.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;

import com.sonyericsson.extras.liveware.aef.notification.Notification;

public class ExtensionUtils {

	/** The android.resource URI of a resource of the calling package. */
	public static String getUriString(Context context, int resourceId) {
		return ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + resourceId;
	}

	/** Whether the host, opening the settings activity with this intent, keeps a history of events. */
	public static boolean supportsHistory(Intent intent) {
		return intent.getBooleanExtra(Notification.Intents.EXTRA_SUPPORTS_HISTORY, false);
	}
}
