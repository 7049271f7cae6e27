/*
 * Activity that the WeChat SDK sends results to. onCreate builds an IWXAPI for the app ID and
 * passes the launching intent to handleIntent, with this activity as the handler. The SDK then
 * calls onReq or onResp. onResp shows a toast for the share result and closes the activity.
 */
package com.callerix.cloudclassroom_gxy.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivityWXGF extends Activity implements IWXAPIEventHandler {

    public static class Constants {
        //微信应用ID
        public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
        //微信应用密钥
        public static final String WECHAT_App_Secret = "YOUR_WECHAT_APP_SECRET";
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The false argument turns off the SDK's signature check. The intent must be handled after
        // mWxApi is set, because handling dispatches to the callbacks below.
        mWxApi = WXAPIFactory.createWXAPI(this, Constants.WECHAT_APP_ID,false);
        mWxApi.handleIntent(this.getIntent(), this);
    }

    /**
     * Set in onCreate and null until it runs.
     */
    private IWXAPI mWxApi;
    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Denied, cancelled and success get fixed messages; any other code shows the numeric code
        // and errStr.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Toast.makeText(this, "分享拒绝！", Toast.LENGTH_SHORT).show();
                break;

            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Toast.makeText(this, "分享已取消！", Toast.LENGTH_SHORT).show();
                break;
            case BaseResp.ErrCode.ERR_OK:
                Toast.makeText(this, "分享成功！", Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(this, "分享失败：" + resp.errCode + "；errMesg："
                        + resp.errStr, Toast.LENGTH_SHORT).show();
                break;
        }
        // The activity closes after every result, so it does not stay on screen once the toast is
        // shown.
        finish();
    }
}
