/*
 * Stand-in for the WeChat SDK's API object (no WeChat SDK or app can be had here).
 * A pay request is answered as WeChat does: by starting <app package>.wxapi.WXPayEntryActivity
 * with the outcome in the intent, which handleIntent turns back into onResp.
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

class StubWXAPI implements IWXAPI {

    static final String EXTRA_RESP_ERR_CODE = "wxapi_stub_resp_errcode";

    private final Context context;

    StubWXAPI(Context context) {
        this.context = context;
    }

    @Override
    public boolean registerApp(String appId) {
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (!(req instanceof PayReq)) {
            return false;
        }
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(),
                context.getPackageName() + ".wxapi.WXPayEntryActivity"));
        intent.putExtra(EXTRA_RESP_ERR_CODE, WXAPIFactory.takePayErrCode());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || !intent.hasExtra(EXTRA_RESP_ERR_CODE)) {
            return false;
        }
        BaseResp resp = new BaseResp();
        resp.errCode = intent.getIntExtra(EXTRA_RESP_ERR_CODE, -2);
        handler.onResp(resp);
        return true;
    }
}
