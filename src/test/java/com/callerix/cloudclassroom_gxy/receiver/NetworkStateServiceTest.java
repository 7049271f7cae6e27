/*
 * Robolectric tests of how network changes reach the app. The first test installs a main-looper
 * handler as MyApplication's study handler, creates NetworkStateService, and switches the shadowed
 * active network from mobile data to none. After each change it sends a connectivity broadcast and
 * idles the looper, then checks which message codes arrived and in what order. The second test
 * asks NetWorkUtil which mode a device with no mobile data info but a connected Wi-Fi network is
 * in.
 */
package com.callerix.cloudclassroom_gxy.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.callerix.cloudclassroom_gxy.MyApplication;
import com.callerix.cloudclassroom_gxy.tools.NetWorkUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetworkStateServiceTest {

    /** While the service runs, the playing screen hears 999 on mobile data and 998 when the network is lost. */
    @Test
    public void networkChangesReachThePlayingScreen() {
        // Codes are kept in arrival order, and the assertion compares the whole list, so a
        // repeated or extra message fails the test as surely as a missing one.
        final List<Integer> heard = new ArrayList<>();
        // Installed before the service is created so that anything posted from the broadcast
        // handling lands here; since it runs on the main looper, messages arrive only when that
        // looper is idled.
        MyApplication.setStudyhandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                heard.add(msg.what);
            }
        });
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only create() is run, so whatever the service sets up on creation is what lets the
        // broadcasts below reach it; the service is not destroyed in this test.
        Robolectric.buildService(NetworkStateService.class).create();

        // A connected mobile network as the active one; this is the state expected to produce 999.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // The intent carries no extras, so the reaction can only come from the active network set
        // just before it.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Delivers the broadcast and the resulting handler message before the state is changed
        // again; without it both broadcasts would be handled against the last state.
        shadowOf(Looper.getMainLooper()).idle();
        // A null active network stands for no connection at all, the state expected to produce
        // 998.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(java.util.Arrays.asList(999, 998), heard);
        // The handler is static on MyApplication, so it is cleared to keep later tests in the same
        // process from posting into this list.
        MyApplication.setStudyhandler(null);
    }

    /** A device without mobile data plays on Wi-Fi without the mobile-data question. */
    @Test
    public void aWifiOnlyDeviceOnWifiPlaysWithoutAsking() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null entry for the mobile type makes the device look as if it has no mobile data at
        // all.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // 1 is the answer for this Wi-Fi-only, Wi-Fi-connected case, and it is the value the
        // playing path treats as allowed without a prompt.
        assertEquals(1, NetWorkUtil.getInstance(app).isMPNetwork());
    }
}
