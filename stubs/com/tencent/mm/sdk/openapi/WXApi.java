// Stand-in for the WeChat SDK and the WeChat app (neither can be had here). WeChat counts as
// installed when the package com.tencent.mm is on the device. It answers a request as it does on
// a device: it starts <app package>.wxapi.WXEntryActivity with its answer in the intent.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Answers without WeChat: once registerApp stores an id and package com.tencent.mm exists, sendReq
 * starts the app's own .wxapi.WXEntryActivity with code 0 if the shared page has a url, else -3,
 * and handleIntent turns those extras into a SendMessageToWX.Resp for the handler.
 */
class WXApi implements IWXAPI {
    static final String WECHAT_PACKAGE = "com.tencent.mm";
    static final String EXTRA_CODE = "wx_resp_code";
    static final String EXTRA_ERROR = "wx_resp_error";
    static final int ERR_OK = 0;
    static final int ERR_SENT_FAILED = -3;

    private final Context context;
    private String appId;

    WXApi(Context context) {
        this.context = context;
    }

    @Override
    public boolean registerApp(String appId) {
        this.appId = appId;
        return true;
    }

    @Override
    public boolean isWXAppInstalled() {
        return wechat() != null;
    }

    @Override
    public int getWXAppSupportAPI() {
        PackageInfo wechat = wechat();
        return wechat != null ? wechat.versionCode : 0;
    }

    private PackageInfo wechat() {
        try {
            return context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (appId == null || !isWXAppInstalled())
            return false;
        Intent answer = new Intent().setClassName(context.getPackageName(),
                context.getPackageName() + ".wxapi.WXEntryActivity");
        answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        WXMediaMessage message = (req instanceof SendMessageToWX.Req) ? ((SendMessageToWX.Req) req).message : null;
        String url = (message != null && message.mediaObject != null) ? message.mediaObject.webpageUrl : null;
        if (url != null && url.length() > 0) {
            answer.putExtra(EXTRA_CODE, ERR_OK);
        } else {
            answer.putExtra(EXTRA_CODE, ERR_SENT_FAILED);
            answer.putExtra(EXTRA_ERROR, "The web page has no url");
        }
        context.startActivity(answer);
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || !intent.hasExtra(EXTRA_CODE))
            return false;
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = intent.getIntExtra(EXTRA_CODE, ERR_SENT_FAILED);
        resp.errStr = intent.getStringExtra(EXTRA_ERROR);
        handler.onResp(resp);
        return true;
    }
}
