/*
 * Shows the extension's settings screen and also acts as an entry point that schedules watch
 * messages from intent extras. When launched with an nrkjforsw2_type extra, onCreate reads its bit
 * flags. It hands a single result to sendMessage and parallel name, message and time arrays to
 * setAlarm, and both schedule PendingIntents through AlarmManager that start
 * Nrkjsw2ExtensionService with INTENT_ACTION_MESSAGE. It then shows a confirmation dialog that
 * finishes the activity. The preference screen is built in every case, and its entries open
 * managed dialogs through showDialog and onCreateDialog, with the clear entry deleting stored
 * notification events on a background AsyncTask and reporting the outcome in a toast.
 */
package jp.co.draralor.nrkjforsw2;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.Toast;

import com.sonyericsson.extras.liveware.extension.util.ExtensionUtils;
import com.sonyericsson.extras.liveware.extension.util.notification.NotificationUtil;

import java.util.Calendar;

public class Nrkjsw2PreferenceActivity extends PreferenceActivity {

	/**
	 * Ids passed to showDialog and dispatched in onCreateDialog; each must stay distinct.
	 */
	private static final int DIALOG_READ_ME = 1;
	private static final int DIALOG_CLEAR = 2;
	private static final int DIALOG_ABOUT = 3;
	
	/**
	 * Extra keys read in onCreate: a single name and message for the result path, and parallel
	 * arrays for the alarm path.
	 */
	private static final String NRKJFORSW2_RESULTNAME = "nrkjforsw2_resultname";
	private static final String NRKJFORSW2_RESULTMESSAGE = "nrkjforsw2_resultmessage";
	private static final String NRKJFORSW2_ALARMNAME = "nrkjforsw2_alarmname";
	private static final String NRKJFORSW2_ALARMMESSAGE = "nrkjforsw2_alarmmessage";
	private static final String NRKJFORSW2_ALARMTIME = "nrkjforsw2_alarmtime";
	/**
	 * Key of an int whose bits select the paths; without this key the activity only shows
	 * preferences.
	 */
	private static final String NRKJFORSW2_TYPE = "nrkjforsw2_type";
	/**
	 * Bit flags tested against the type extra; a value of 3 sets both, so a single launch can send
	 * a result and also schedule alarms.
	 */
	private static int NRKJFORSW2_TYPE_RESULT = 0x1;
	private static int NRKJFORSW2_TYPE_ALARM = 0x2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    Bundle paramBundle = this.getIntent().getExtras();		// 受け取ったExtrasを取得する
	    if (paramBundle != null) {
	        if (paramBundle.containsKey(NRKJFORSW2_TYPE)) {
	        	int nrkjforsw2Type = paramBundle.getInt(NRKJFORSW2_TYPE);
	        	// Each flag is checked independently with a bitwise AND. For example, type 3 gives
	        	// 3&1=1 and 3&2=2, so both blocks run in this order, while type 0 runs neither but
	        	// still reaches setOkDialog.
	        	if ((NRKJFORSW2_TYPE_RESULT & nrkjforsw2Type) > 0) {
	        		// 検索結果をSmart WatchへMessagingで送る
	        		String name = "";
	        		if (paramBundle.containsKey(NRKJFORSW2_RESULTNAME)) {
	        			name = paramBundle.getString(NRKJFORSW2_RESULTNAME);
	        		}
	        		String message = "";
	        		if (paramBundle.containsKey(NRKJFORSW2_RESULTMESSAGE)) {
	        			message = paramBundle.getString(NRKJFORSW2_RESULTMESSAGE);
	        		}
		        	// Delivered one second from now rather than immediately.
		        	sendMessage(name, message, 1);
	        	}
	        	if ((NRKJFORSW2_TYPE_ALARM & nrkjforsw2Type) > 0) {
	        		// アラームを設定する
	        		String name[] = null;
	        		if (paramBundle.containsKey(NRKJFORSW2_ALARMNAME)) {
	        			name = paramBundle.getStringArray(NRKJFORSW2_ALARMNAME);
	        		}
	        		String message[] = null;
	        		if (paramBundle.containsKey(NRKJFORSW2_ALARMMESSAGE)) {
	        			message = paramBundle.getStringArray(NRKJFORSW2_ALARMMESSAGE);
	        		}
	        		long alarm[] = null;
	        		if (paramBundle.containsKey(NRKJFORSW2_ALARMTIME)) {
	        			alarm = paramBundle.getLongArray(NRKJFORSW2_ALARMTIME);
	        		}
		        	setAlarm(name, message, alarm);
		        }
	        	// Shown whenever the type key is present, whichever flags matched; dismissing it
	        	// finishes the activity, while the preference screen below is still built.
	        	setOkDialog();
	        }
	    }
	    
        // ボタンにリスナーをつける
        addPreferencesFromResource(R.xml.preferences);
        Preference preference = findPreference(
                getText(R.string.preference_key_read_me));
        preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                showDialog(DIALOG_READ_ME);
                return true;
            }
        });
        
        preference = findPreference(
                getString(R.string.preference_key_clear));
        preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                showDialog(DIALOG_CLEAR);
				return true;
            }
        });

        preference = findPreference(
                getString(R.string.preference_key_about));
        preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                showDialog(DIALOG_ABOUT);
				return true;
            }
        });

        // Remove "CLEAR" button from extension settings screen if history is not supported.
        if (!ExtensionUtils.supportsHistory(getIntent())) {
            preference = findPreference(getString(R.string.preference_key_clear));
            getPreferenceScreen().removePreference(preference);
        }

    }
    
	// 検索結果をSmartWatchへ送るときに利用
	private void sendMessage(String _name, String _message, int _delay) {
		// Empty or missing values are only logged; scheduling continues with them.
		if (_name == null || _message == null || _name.equals("") || _message.equals("")) {
			Nrkjsw2Log.e(new Throwable().getStackTrace());
		}
		AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
		Intent i = new Intent(this, Nrkjsw2ExtensionService.class);		// 利用するServiceを指定して
		i.setAction(Nrkjsw2ExtensionService.INTENT_ACTION_MESSAGE);	// 利用するActionを指定して
		i.putExtra(Nrkjsw2ExtensionService.INTENT_EXTRA_NAME, _name);
		i.putExtra(Nrkjsw2ExtensionService.INTENT_EXTRA_MESSAGE, _message);
		// The current time in milliseconds becomes the intent's MIME type. PendingIntent matching
		// compares the type but not the extras, so this keeps each send from matching an earlier
		// one that shares request code 0.
		String uniqKey = Long.toString(System.currentTimeMillis());
		i.setType(uniqKey);	// 重複しないっぽいもの
		PendingIntent pi = PendingIntent.getService(this,
												   0,
												   i,
												   0);
		// The trigger time is now plus _delay seconds; for example, a delay of 1 at 12:00:00.000
		// fires at 12:00:01.000 wall-clock time, waking the device if needed.
		final Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.add(Calendar.SECOND, _delay);
		// Cancelling first removes any alarm already registered for an equal PendingIntent before
		// the new one is set.
		am.cancel(pi);		// 一旦削除する
		am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
	}
	
	// アラームを設定する
	private void setAlarm(String[] _name, String[] _message, long[] _time) {
		// The three arrays are parallel and must be non-null with equal lengths; any mismatch logs
		// an error and returns before any alarm is set.
		if (_name == null || _message == null || _time == null ||
				_name.length != _message.length || _name.length != _time.length) {
			Nrkjsw2Log.e(new Throwable().getStackTrace());
			return;
		}
		for (int i = 0; i < _name.length; i++) {
			AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
			Intent intent = new Intent(this, Nrkjsw2ExtensionService.class);		// 利用するServiceを指定して
			intent.setAction(Nrkjsw2ExtensionService.INTENT_ACTION_MESSAGE);	// 利用するActionを指定して
			intent.putExtra(Nrkjsw2ExtensionService.INTENT_EXTRA_NAME, _name[i]);
			intent.putExtra(Nrkjsw2ExtensionService.INTENT_EXTRA_MESSAGE, _message[i]);
			// The trigger time doubles as the intent type, so entries that share a time resolve to
			// an equal PendingIntent and the cancel below leaves one alarm for that time; distinct
			// times give separate alarms.
			intent.setType(Long.toString(_time[i]));	// 重複しないっぽいもの
			Nrkjsw2Log.d(new Throwable().getStackTrace(), _name[i] + " " + _message[i] + " " + _time[i]);
			PendingIntent pi = PendingIntent.getService(this,
					 								   0,
					 								   intent,
					 								   0);
			am.cancel(pi);		// 同様のものは一旦削除する
			// _time holds absolute wall-clock milliseconds, unlike the relative delay in
			// sendMessage.
			am.set(AlarmManager.RTC_WAKEUP, _time[i], pi);
		}
	}
    
    /**
     * Create and return the Dialog for the given dialog id.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        // Called by the framework on the first showDialog for each id, after which the dialog is
        // reused; an unknown id logs a warning and returns null.
        Dialog dialog = null;
        switch (id) {
            case DIALOG_READ_ME:
                dialog = createReadMeDialog();
                break;
            case DIALOG_CLEAR:
            	dialog = createClearDialog();
            	break;
            case DIALOG_ABOUT:
            	dialog = createAboutDialog();
            	break;
            default:
                Nrkjsw2Log.w("Not a valid dialog id: " + id);
        }
        return dialog;
    }
    
    /**
     * Built and shown directly rather than through showDialog, so the activity does not manage it;
     * both OK and cancel finish the activity.
     */
    private void setOkDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.set_ok)
			   .setTitle(R.string.app_name)
			   .setIcon(android.R.drawable.ic_dialog_info)
			   .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			       public void onClick(DialogInterface dialog, int id) {
			    	   Nrkjsw2PreferenceActivity.this.finish();
			       }
			   });
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
		    	   Nrkjsw2PreferenceActivity.this.finish();				
			}
        });
		builder.create().show();
    }
    
    // プリファレンスで「このアプリについて」をタッチしたときに表示されるダイアログ
    private Dialog createAboutDialog() {
		String title = getString(R.string.app_name);
		// Appends the versionName after a space; if the lookup fails, the title ends with a
		// trailing space.
		title += " " + getAppVersion(this);
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.preference_copyright)
			   .setTitle(title)
			   .setIcon(android.R.drawable.ic_dialog_info)
			   .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			       public void onClick(DialogInterface dialog, int id) {
			    	   dialog.cancel();
			       }
			   });
		return builder.create();
    }
    
    // バージョン取得
    private static String getAppVersion(Context ctx) {
        // Returns the package's versionName, or an empty string when the package cannot be found.
        PackageManager manager = ctx.getPackageManager();
        String ver = "";
        try {
            PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0);
            ver = info.versionName;
        }catch(PackageManager.NameNotFoundException e) { /*NOP*/ }
        return ver;
    }

    // プリファレンスで「お読みください」をタッチしたときに表示されるダイアログ
    private Dialog createReadMeDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.preference_option_read_me_txt)
			   .setTitle(R.string.preference_option_read_me)
			   .setIcon(android.R.drawable.ic_dialog_info)
			   .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			       public void onClick(DialogInterface dialog, int id) {
			    	   dialog.cancel();
			       }
			   });
		return builder.create();
    }

    // プリファレンスで「内部DBクリア」をタッチしたときに表示されるダイアログ
    private Dialog createClearDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.preference_option_clear_txt)
			   .setTitle(R.string.preference_option_clear)
			   .setIcon(android.R.drawable.ic_dialog_info)
			   .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			       public void onClick(DialogInterface dialog, int id) {
			    	   // Deletion runs off the UI thread, and the button dismisses the dialog.
			    	   new ClearEventsTask().execute();
			       }
			   })
			   .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
			       public void onClick(DialogInterface dialog, int id) {
			            dialog.cancel();
			       }
			   });
		return builder.create();
    }
    
    /**
     * Background task used to clear all events from the event database.
     */
    private class ClearEventsTask extends AsyncTask<Void, Void, Integer> {

        @Override
        protected void onPreExecute() {
        }
        
        @Override
        protected Integer doInBackground(Void... params) {
            // Returns the count from deleteAllEvents, which onPostExecute reads with -1 meaning
            // failure.
            return NotificationUtil.deleteAllEvents(Nrkjsw2PreferenceActivity.this);
        }

        @Override
        protected void onPostExecute(Integer count) {
            // Any value other than -1, including zero deleted events, counts as success.
            if (count != -1) {
                Toast.makeText(Nrkjsw2PreferenceActivity.this, R.string.clear_success, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(Nrkjsw2PreferenceActivity.this, R.string.clear_failure, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
