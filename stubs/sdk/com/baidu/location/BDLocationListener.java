/*
 * Stand-in for the Baidu location SDK's listener (no location device or service can be had here).
 */
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);

    void onReceivePoi(BDLocation poiLocation);
}
