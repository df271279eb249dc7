/*
 * Stand-in for the WeChat SDK's factory (no WeChat SDK or app can be had here). Billing stand-in:
 * it answers unpaid. A pay request ends as the user having cancelled (errCode -2) unless a test
 * has called setNextPaySucceeds(true) first, which makes the next pay request succeed (errCode 0).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    private static boolean nextPaySucceeds;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StubWXAPI(context);
    }

    /** For tests only: whether the next pay request succeeds instead of being cancelled. */
    public static synchronized void setNextPaySucceeds(boolean succeeds) {
        nextPaySucceeds = succeeds;
    }

    /** The outcome of one pay request; a success set by a test is used up by it. */
    static synchronized int takePayErrCode() {
        int errCode = nextPaySucceeds ? 0 : -2;
        nextPaySucceeds = false;
        return errCode;
    }
}
