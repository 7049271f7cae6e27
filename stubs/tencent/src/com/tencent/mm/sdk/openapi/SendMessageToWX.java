// Stand-in for the WeChat SDK's SendMessageToWX (sign-in/share service, not rebuilt): a share request.
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;

        public String transaction;
        public WXMediaMessage message;
        public int scene;
    }
}
