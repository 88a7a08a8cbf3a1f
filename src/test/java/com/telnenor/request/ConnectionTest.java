/*
 * Checks the two connectivity checks, Connection.Connection and Connection.newConnection, against
 * Robolectric's ConnectivityManager shadow. The first test relies on the shadow's default
 * connected network. It then models a device whose only connected network is Wi-Fi. The second
 * test removes the active network and marks both the mobile and the Wi-Fi network disconnected,
 * and expects both methods to report false.
 */
package com.telnenor.request;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void connectedNetworkIsReported() {
        assertTrue(Connection.Connection(context));
        assertTrue(Connection.newConnection(context));
        // A device with Wi-Fi alone
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Setting mobile to null models a device without that network, so newConnection has to
        // find the connection through Wi-Fi alone.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(Connection.newConnection(context));
    }

    @Test
    public void noNetworkIsReported() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clears both the active network and each typed network, so neither method can find a
        // connection by whichever route it checks.
        shadowOf(cm).setActiveNetworkInfo(null);
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI})
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, false, NetworkInfo.State.DISCONNECTED));
        assertFalse(Connection.Connection(context));
        assertFalse(Connection.newConnection(context));
    }
}
