/*
 * Forwards every broadcast it receives, action and extras intact, to Nrkjsw2ExtensionService by
 * retargeting the same intent and starting that service.
 */
package jp.co.draralor.nrkjforsw2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ExtensionReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Nrkjsw2Log.d("onReceive: " + intent.getAction());
		intent.setClass(context, Nrkjsw2ExtensionService.class);
		context.startService(intent);
	}

}
