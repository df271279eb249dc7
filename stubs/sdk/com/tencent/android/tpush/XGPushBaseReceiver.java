/*
 * Stand-in for the Tencent XG push SDK's message receiver (no push SDK can be had here).
 * A push reaches the app as a broadcast with action ACTION_PUSH_MESSAGE and the String extras
 * EXTRA_TITLE, EXTRA_CONTENT and EXTRA_CUSTOM_CONTENT (JSON text), sent by a test or by a person
 * (adb shell am broadcast -a com.tencent.android.tpush.action.PUSH_MESSAGE -p fix.fen100
 * --es title T --es content C --es custom_content '{...}'). The app's subclass, declared in the
 * manifest with an intent filter for that action, gets it as an XGPushTextMessage.
 */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Only pushed text messages reach subclasses here, unlike the XG SDK's receiver, which also
 * reports registration, tag and notification results through further abstract methods.
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_CUSTOM_CONTENT = "custom_content";

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            return;
        }
        onTextMessage(context, new XGPushTextMessage(intent.getStringExtra(EXTRA_TITLE),
                intent.getStringExtra(EXTRA_CONTENT), intent.getStringExtra(EXTRA_CUSTOM_CONTENT)));
    }

    /** Called on the main thread for each pushed message. */
    public abstract void onTextMessage(Context context, XGPushTextMessage message);
}
