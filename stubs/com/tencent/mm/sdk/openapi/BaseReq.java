// Stand-in for the WeChat SDK (WeChat can't be had here): a request sent to WeChat.
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
}
