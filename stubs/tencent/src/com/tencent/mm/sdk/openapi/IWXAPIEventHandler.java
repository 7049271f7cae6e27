// Stand-in for the WeChat SDK's IWXAPIEventHandler (sign-in/share service, not rebuilt): receives requests and answers.
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
