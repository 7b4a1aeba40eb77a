// Stand-in for the WeChat SDK (WeChat can't be had here): sending a message to a WeChat scene,
// and WeChat's answer.
package com.tencent.mm.sdk.openapi;

public final class SendMessageToWX {
    private SendMessageToWX() {
    }

    public static class Req extends BaseReq {
        public WXMediaMessage message;
        public int scene;
    }

    public static class Resp extends BaseResp {
    }
}
