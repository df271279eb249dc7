/*
 * Stand-in for the Tencent XG push SDK's settings (no push SDK can be had here).
 * The device token is made once per install and kept in the app's own preferences.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class XGPushConfig {

    private static final String PREFS = "xg_push_stub";
    private static final String KEY_TOKEN = "token";

    public static void enableDebug(Context context, boolean debug) {
    }

    /** The same non-null token every time for this install. */
    public static synchronized String getToken(Context context) {
        SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            // The token is made locally at random, unlike the XG SDK, where its server assigns the
            // token on registration.
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_TOKEN, token).commit();
        }
        return token;
    }
}
