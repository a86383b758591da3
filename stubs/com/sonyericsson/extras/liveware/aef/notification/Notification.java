/*
 * Stand-in for the watch maker's notification API, which no registry serves: the content URIs and
 * columns of the watch's host app, and the intents that the host and an extension exchange.
 * Written from this project's callers.
 */
package com.sonyericsson.extras.liveware.aef.notification;

import android.net.Uri;

public class Notification {

	public static final String AUTHORITY = "com.sonyericsson.extras.liveware.aef.notification";

	/** The host's intents: the actions it sends to ExtensionReceiver and their extras. */
	public interface Intents {
		String REGISTRATION_REQUEST = AUTHORITY + ".REGISTRATION_REQUEST";
		String VIEW_EVENT = AUTHORITY + ".VIEW_EVENT";
		String REFRESH_REQUEST = AUTHORITY + ".REFRESH_REQUEST";
		String EXTRA_ACTION = "action";
		String EXTRA_EVENT_ID = "event_id";
		String EXTRA_SUPPORTS_HISTORY = "supports_history";
	}

	/** The registered extensions, one per package. */
	public interface Extension {
		Uri URI = Uri.parse("content://" + AUTHORITY + "/extension");
		String PACKAGE_NAME = "packageName";
		String NAME = "name";
		String EXTENSION_KEY = "extension_key";
		String CONFIGURATION_ACTIVITY = "configuration_activity";
		String CONFIGURATION_TEXT = "configuration_text";
		String HOST_APP_ICON_URI = "host_app_icon_uri";
		String EXTENSION_ICON_URI = "extension_icon_uri";
		String EXTENSION_48PX_ICON_URI = "extension_48px_icon_uri";
		String EXTENSION_ICON_URI_BLACK_WHITE = "extension_icon_uri_black_white";
	}

	/** The notification sources of the extensions. */
	public interface Source {
		Uri URI = Uri.parse("content://" + AUTHORITY + "/source");
		String PACKAGE_NAME = "packageName";
		String EXTENSION_SPECIFIC_ID = "extension_specific_id";
		String NAME = "name";
		String ICON_URI_1 = "icon_uri_1";
		String ICON_URI_2 = "icon_uri_2";
		String TEXT_TO_SPEECH = "text_to_speech";
		String ACTION_1 = "action_1";
	}

	/** The events that the sources send to the watch. */
	public interface Event {
		Uri URI = Uri.parse("content://" + AUTHORITY + "/event");
	}
}
