// Stand-in for the WeChat SDK's IWXAPI (sign-in/share service, not rebuilt).
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

    boolean sendReq(BaseReq req);
}
