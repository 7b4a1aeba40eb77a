// Stand-in for the WeChat SDK (WeChat can't be had here): receives what WeChat hands back.
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
