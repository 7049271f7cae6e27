// Stand-in for the WeChat SDK's BaseReq (sign-in/share service, not rebuilt): a request from WeChat.
package com.tencent.mm.sdk.openapi;

public class BaseReq {
}
