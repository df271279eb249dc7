/*
 * Stand-in for the WeChat SDK's request base type (no WeChat SDK or app can be had here).
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
