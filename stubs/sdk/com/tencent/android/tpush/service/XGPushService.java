/*
 * Stand-in for the Tencent XG push SDK's background service (no push SDK can be had here).
 * It only has to exist and start; pushed messages arrive as broadcasts (see XGPushBaseReceiver).
 */
package com.tencent.android.tpush.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class XGPushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }
}
