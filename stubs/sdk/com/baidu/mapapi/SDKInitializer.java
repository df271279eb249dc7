/*
 * Stand-in for the Baidu map SDK's start-up call (no map engine can be had here): nothing to set up.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
