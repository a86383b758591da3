/*
 * Stand-in for the watch maker's ExtensionService, which no registry serves: it takes the host's
 * intents and registers the extension and its sources with the host. Written from this project's
 * callers.
 */
package com.sonyericsson.extras.liveware.extension.util;

import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.SQLException;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import com.sonyericsson.extras.liveware.aef.notification.Notification;
import com.sonyericsson.extras.liveware.extension.util.registration.RegistrationInformation;

public abstract class ExtensionService extends Service {

	private static final String TAG = "ExtensionService";

	/** The extension's key, which getRegistrationInformation() hands to the host. */
	public ExtensionService(String extensionKey) {
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = (intent != null) ? intent.getAction() : null;
		if (Notification.Intents.REGISTRATION_REQUEST.equals(action)) {
			onRegisterResult(register());
			stopSelfCheck();
		} else if (Notification.Intents.VIEW_EVENT.equals(action)) {
			onViewEvent(intent);
			stopSelfCheck();
		} else if (Notification.Intents.REFRESH_REQUEST.equals(action)) {
			onRefreshRequest();
			stopSelfCheck();
		}
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/** Registers the extension and its sources with the host: false when the host refuses. */
	private boolean register() {
		RegistrationInformation information = getRegistrationInformation();
		String packageName = getPackageName();
		try {
			ContentValues extension = information.getExtensionRegistrationConfiguration();
			extension.put(Notification.Extension.PACKAGE_NAME, packageName);
			put(Notification.Extension.URI, extension, Notification.Extension.PACKAGE_NAME + " = ?", packageName);
			for (ContentValues source : information.getSourceRegistrationConfigurations()) {
				source.put(Notification.Source.PACKAGE_NAME, packageName);
				put(Notification.Source.URI, source,
						Notification.Source.PACKAGE_NAME + " = ? AND " + Notification.Source.EXTENSION_SPECIFIC_ID + " = ?",
						packageName, source.getAsString(Notification.Source.EXTENSION_SPECIFIC_ID));
			}
			return true;
		} catch (RuntimeException e) {
			Log.e(TAG, "Registration failed: " + e);
			return false;
		}
	}

	/** Updates the host's rows that match, or inserts the row when none does. */
	private void put(Uri uri, ContentValues values, String where, String... whereArgs) {
		ContentResolver resolver = getContentResolver();
		if (resolver.update(uri, values, where, whereArgs) == 0 && resolver.insert(uri, values) == null) {
			throw new SQLException("The host refused " + uri);
		}
	}

	public void onRegisterResult(boolean result) {
		Log.d(TAG, "onRegisterResult: " + result);
	}

	/** Stops the service unless keepRunningWhenConnected() says to keep it. */
	protected void stopSelfCheck() {
		if (!keepRunningWhenConnected()) {
			stopSelf();
		}
	}

	protected abstract void onViewEvent(Intent intent);

	protected abstract void onRefreshRequest();

	protected abstract RegistrationInformation getRegistrationInformation();

	protected abstract boolean keepRunningWhenConnected();
}
