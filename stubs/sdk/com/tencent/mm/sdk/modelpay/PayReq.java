/*
 * Stand-in for the WeChat SDK's pay request (no WeChat SDK or app can be had here): the payment
 * parameters the app's server hands out for one order.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
}
