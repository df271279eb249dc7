/*
 * Shows a message as a short toast on the given context in one call.
 */
package fix.fen100.common.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts; call on the UI thread.
 */
public class ToastUtils {

	public static void show(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
