/*
 * Stand-in for the FIR crash-reporting SDK (no reporting service can be had here): a no-op.
 */
package im.fir.sdk;

import android.content.Context;

public class FIR {

    public static void init(Context context) {
    }
}
