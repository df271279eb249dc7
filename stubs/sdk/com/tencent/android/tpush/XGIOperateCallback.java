/*
 * Stand-in for the Tencent XG push SDK's operation callback (no push SDK can be had here).
 * Only the two methods the app implements.
 */
package com.tencent.android.tpush;

public interface XGIOperateCallback {

    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
