/*
 * Stand-in for the watch maker's RegistrationInformation, which no registry serves: what an
 * extension registers with the host, as rows of Notification.Extension and Notification.Source.
 * Written from this project's callers.
 */
package com.sonyericsson.extras.liveware.extension.util.registration;

import android.content.ContentValues;

public abstract class RegistrationInformation {

	/** The extension's row, keyed by the columns of Notification.Extension. */
	public abstract ContentValues getExtensionRegistrationConfiguration();

	/** One row a source, keyed by the columns of Notification.Source. */
	public abstract ContentValues[] getSourceRegistrationConfigurations();
}
