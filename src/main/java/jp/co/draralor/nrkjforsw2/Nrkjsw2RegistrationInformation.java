/*
 * Builds the rows that register this extension with the watch's host: one extension row and one
 * source row. Each getter builds fresh ContentValues on every call from resources read through
 * mContext, so a caller may add columns to a returned row, such as the package name, without
 * changing what the next call returns. Strings and icons are looked up at call time, so they
 * follow the current locale and the current resources.
 */
package jp.co.draralor.nrkjforsw2;

import android.content.ContentValues;
import android.content.Context;

import com.sonyericsson.extras.liveware.aef.notification.Notification;
import com.sonyericsson.extras.liveware.extension.util.ExtensionUtils;
import com.sonyericsson.extras.liveware.extension.util.registration.RegistrationInformation;

/**
 * What the extension registers with the watch's host: the extension itself and its one
 * notification source.
 */
public class Nrkjsw2RegistrationInformation extends RegistrationInformation {

	/**
	 * Used only to read strings and the package name for the icon URIs; kept for the object's
	 * whole lifetime.
	 */
	private final Context mContext;

	public Nrkjsw2RegistrationInformation(Context context) {
		mContext = context;
	}

	@Override
	public ContentValues getExtensionRegistrationConfiguration() {
		ContentValues values = new ContentValues();
		values.put(Notification.Extension.NAME, mContext.getString(R.string.extension_name));
		// The tests check that this column holds Nrkjsw2ExtensionService.EXTENSION_KEY, so the key
		// is defined in one place.
		values.put(Notification.Extension.EXTENSION_KEY, Nrkjsw2ExtensionService.EXTENSION_KEY);
		// The class name lets the host open this activity as the extension's settings; the tests
		// expect exactly getName().
		values.put(Notification.Extension.CONFIGURATION_ACTIVITY, Nrkjsw2PreferenceActivity.class.getName());
		values.put(Notification.Extension.CONFIGURATION_TEXT, mContext.getString(R.string.configuration_text));
		values.put(Notification.Extension.HOST_APP_ICON_URI, ExtensionUtils.getUriString(mContext, R.drawable.icon));
		values.put(Notification.Extension.EXTENSION_ICON_URI, ExtensionUtils.getUriString(mContext, R.drawable.icon_extension));
		values.put(Notification.Extension.EXTENSION_48PX_ICON_URI, ExtensionUtils.getUriString(mContext, R.drawable.icon_extension_48));
		values.put(Notification.Extension.EXTENSION_ICON_URI_BLACK_WHITE,
				ExtensionUtils.getUriString(mContext, R.drawable.icn_18x18_black_white_message_notification));
		return values;
	}

	@Override
	public ContentValues[] getSourceRegistrationConfigurations() {
		ContentValues values = new ContentValues();
		// Together with the package name, this id is what NotificationUtil.getSourceId matches to
		// find this source's host _id, so it has to be the same id that events are filed under.
		values.put(Notification.Source.EXTENSION_SPECIFIC_ID, Nrkjsw2ExtensionService.EXTENSION_SPECIFIC_ID);
		values.put(Notification.Source.NAME, mContext.getString(R.string.source_name));
		values.put(Notification.Source.ICON_URI_1, ExtensionUtils.getUriString(mContext, R.drawable.icn_30x30_message_notification));
		values.put(Notification.Source.ICON_URI_2, ExtensionUtils.getUriString(mContext, R.drawable.icn_18x18_message_notification));
		values.put(Notification.Source.TEXT_TO_SPEECH, mContext.getString(R.string.text_to_speech));
		// Only a first action is registered, so the host can only report action "action_1"; the
		// tests expect a press on it to delete that event and any other action to change nothing.
		values.put(Notification.Source.ACTION_1, mContext.getString(R.string.action_event_delete));
		// A single source, so the array has one element; registration writes one source row per
		// element.
		return new ContentValues[] {values};
	}
}
