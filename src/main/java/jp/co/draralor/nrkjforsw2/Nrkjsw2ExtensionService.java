/*
 * Turns a result intent carrying a name and a message into a notification event stored in the
 * Liveware notification provider, and deletes such an event when the user picks its first action.
 * Broadcasts arrive through ExtensionReceiver, which restarts this service with the same intent.
 * onStartCommand lets the base ExtensionService handle the intent first, then reads the two
 * extras, inserts the event under this extension's source id and calls stopSelfCheck. Registration
 * data comes from Nrkjsw2RegistrationInformation. Lifecycle steps are traced through Nrkjsw2Log,
 * which stays silent unless Nrkjsw2Global.LOG is set.
 */
package jp.co.draralor.nrkjforsw2;

import android.content.ContentValues;
import android.content.Intent;
import android.database.SQLException;

import com.sonyericsson.extras.liveware.aef.notification.Notification;
import com.sonyericsson.extras.liveware.extension.util.ExtensionService;
import com.sonyericsson.extras.liveware.extension.util.ExtensionUtils;
import com.sonyericsson.extras.liveware.extension.util.notification.NotificationUtil;
import com.sonyericsson.extras.liveware.extension.util.registration.RegistrationInformation;

public class Nrkjsw2ExtensionService extends ExtensionService {

    /**
     * Handed to the base ExtensionService in the constructor.
     */
    public static final String EXTENSION_KEY = "jp.co.draralor.nrkjforsw2.key";
    /**
     * Looked up through NotificationUtil.getSourceId to find the source that every inserted event
     * is filed under.
     */
    public static final String EXTENSION_SPECIFIC_ID = "EXTENSION_SPECIFIC_ID_NRKJFORSW2";
    /**
     * Only intents with this action become events; any other action is left to the base class
     * alone.
     */
    public static final String INTENT_ACTION_MESSAGE = "jp.co.draralor.nrkjforsw2.action.result";
    public static final String INTENT_EXTRA_NAME = "jp.co.draralor.nrkjforsw2.extra.name";
    public static final String INTENT_EXTRA_MESSAGE = "jp.co.draralor.nrkjforsw2.extra.message";

	public Nrkjsw2ExtensionService() {
		super(EXTENSION_KEY);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// new Throwable().getStackTrace() puts the current method's own frame first, so the log
		// names onCreate and its source line.
		Nrkjsw2Log.d(new Throwable().getStackTrace());
	}

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The base class sees every intent first, and its return value is passed back unchanged,
        // so this override only adds the message path on top of it.
        int retVal = super.onStartCommand(intent, flags, startId);
        if (intent != null) {
            String intentaction = intent.getAction();
            if (INTENT_ACTION_MESSAGE.equals(intentaction)) {
				Nrkjsw2Log.d("onStart action: INTENT_ACTION_MESSAGE");
                // A missing key yields an empty string rather than null for both the name and the
                // message.
                String name = (intent.getExtras().containsKey(INTENT_EXTRA_NAME)) ? intent.getExtras().getString(INTENT_EXTRA_NAME) : "";
                String message = (intent.getExtras().containsKey(INTENT_EXTRA_MESSAGE)) ? intent.getExtras().getString(INTENT_EXTRA_MESSAGE) : "";
                sendMessage(name, message);
                stopSelfCheck();
            }
        }
		return retVal;
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		Nrkjsw2Log.d(new Throwable().getStackTrace());
	}

    private void sendMessage(String _name, String _message) {

        if (_name == null || _message == null
            || _name.equals("") || _message.equals(""))
        {
            Nrkjsw2Log.e(new Throwable().getStackTrace());
        }

        // Stamped once per call, so the event's publishedTime is the moment this service handled
        // the intent.
        long publishedTime = System.currentTimeMillis();
        long sourceId = NotificationUtil.getSourceId(this, Nrkjsw2ExtensionService.EXTENSION_SPECIFIC_ID);

        // A result of -1 means no source matched EXTENSION_SPECIFIC_ID, so nothing is inserted and
        // only an error line is logged.
        if (sourceId == -1) {
			Nrkjsw2Log.e("sendMessage Failed to insert data");
		} else {
            String profileImage = ExtensionUtils.getUriString(this, R.drawable.widget_default_bg);

            // readStatus false makes the event arrive unread. sourceId links it to this
            // extension's source, and the image URI points at a drawable packaged with the app.
            ContentValues eventValues = new ContentValues();
            eventValues.put("readStatus", false);
            eventValues.put("display_name", _name);
            eventValues.put("message", _message);
            eventValues.put("personal", 1);
            eventValues.put("profile_image_uri", profileImage);
            eventValues.put("publishedTime", publishedTime);
            eventValues.put("sourceId", sourceId);

            // Provider failures are logged and swallowed, so onStartCommand still goes on to
            // stopSelfCheck. A SecurityException is the case where the provider refuses access.
            try {
                getContentResolver().insert(Notification.Event.URI, eventValues);
            } catch (IllegalArgumentException e) {
                Nrkjsw2Log.e("Failed to insert event " + e);
            } catch (SecurityException e) {
                Nrkjsw2Log.e("Failed to insert event, is Live Ware Manager installed? " + e);
            } catch (SQLException e) {
                Nrkjsw2Log.e("Failed to insert event " + e);
            }
        }
    }

	@Override
	protected void onViewEvent(Intent intent) {
		// eventId falls back to -1 when the extra is absent. Only the action named action_1
		// deletes anything, and it removes just the row whose _id equals that id.
		String action = intent.getStringExtra(Notification.Intents.EXTRA_ACTION);
		int eventId = intent.getIntExtra(Notification.Intents.EXTRA_EVENT_ID, -1);
		if ("action_1".equals(action)) {
			try {
	            getContentResolver().delete(Notification.Event.URI, "_id = "+ eventId, null);
			} catch (Exception e) {
				Nrkjsw2Log.e(new Throwable().getStackTrace(), e.toString());
			}
        }
	}

	@Override
	protected void onRefreshRequest() {
	}

    @Override
    public void onRegisterResult(boolean result) {
        super.onRegisterResult(result);
		Nrkjsw2Log.d(new Throwable().getStackTrace());
    }

	@Override
	protected RegistrationInformation getRegistrationInformation() {
		return new Nrkjsw2RegistrationInformation(this);
	}

	@Override
	protected boolean keepRunningWhenConnected() {
		return false;
	}

}
