/*
 * Registers a ConnectionChangeReceiver for connectivity broadcasts for as long as the service
 * lives and unregisters it on destroy.
 */
package com.callerix.cloudclassroom_gxy.receiver;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

/**
 * Watches the network while the user is logged in, through a ConnectionChangeReceiver.
 */
public class NetworkStateService extends Service {

    private ConnectionChangeReceiver receiver;

    @Override
    public void onCreate() {
        super.onCreate();
        // A fresh receiver is made on each creation; onDestroy must unregister this same instance,
        // or Android reports a leaked receiver.
        receiver = new ConnectionChangeReceiver();
        registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can only be started, not bound.
        return null;
    }
}
