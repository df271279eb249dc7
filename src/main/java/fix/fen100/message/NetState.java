/*
 * On each connectivity broadcast it asks HyacinthApp.checkNetStatus and shows a short toast with
 * fixed text when that reports false; a connected state shows nothing.
 */
package fix.fen100.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import fix.fen100.app.HyacinthApp;

/**
 * Connectivity receiver: tells the user when the network is gone. HyacinthApp also calls it once
 * with a null intent for the state at start.
 */
public class NetState extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The intent is never read, which is what lets the start-up call pass null.
		if (!HyacinthApp.checkNetStatus()) {
			Toast.makeText(context, "网络不可用，请检查网络连接", Toast.LENGTH_SHORT).show();
		}
	}
}
