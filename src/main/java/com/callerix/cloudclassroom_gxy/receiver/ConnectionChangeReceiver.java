package com.callerix.cloudclassroom_gxy.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.callerix.cloudclassroom_gxy.MyApplication;

/**
 * Tells the playing screen when the network changes: 999 when it moves to mobile data (ask before
 * playing on), 998 when it is lost (pause a network stream).
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Handler handler = MyApplication.getStudyhandler();
        if (handler == null) {
            return;
        }
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            handler.sendEmptyMessage(998);
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            handler.sendEmptyMessage(999);
        }
    }
}
