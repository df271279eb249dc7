/*
 * Stand-in for the WeChat SDK's response type (no WeChat SDK or app can be had here):
 * errCode 0 is success, -2 the user cancelled, -4 denied.
 */
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

    public int errCode;
}
