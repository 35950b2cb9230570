/*
 * Checks how connectivity is read and passed on. setNetwork puts a fake active NetworkInfo, or
 * none, into the shadow ConnectivityManager. NetMonitor is registered for connectivity broadcasts
 * and hands each one to a NetworkObservable, whose observers record the state as availability,
 * wifi flag and network type. Observers hear the current state when added and then each change, in
 * the same order for each observer.
 */
package com.youku.shortvideo.base.network.networkmonitor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.*;
import android.net.*;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class NetMonitorTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A negative type means no active network and is stored as null. The detailed state is always
     * CONNECTED, while the coarse state follows connected.
     */
    private void setNetwork(int type, int subType, boolean connected) {
        NetworkInfo info = type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, subType, connected, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    /**
     * Flattens a state to "available wifi type" so whole lists compare as strings, e.g. "true
     * false MOBILE4G" for connected LTE.
     */
    private static String text(Object state) {
        NetworkObserverBase.NetworkState s = (NetworkObserverBase.NetworkState) state;
        return s.isAvailable() + " " + s.isWifi() + " " + s.getNetworkType();
    }

    @Test
    public void connectivityChangeReachesEachObserver() {
        setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true);
        NetworkObservable observable = new NetworkObservable(app);
        final List<String> first = new ArrayList<>();
        final List<String> second = new ArrayList<>();
        // each new observer hears the current state at once
        observable.addObserver((o, state) -> first.add(text(state)));
        observable.addObserver((o, state) -> second.add(text(state)));
        // Registered after both observers, so each broadcast below reaches both of them.
        app.registerReceiver(new NetMonitor(observable), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        setNetwork(ConnectivityManager.TYPE_WIFI, 0, true);
        // Broadcasts are delivered on the main looper, so each send is idled before the network
        // changes again.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        setNetwork(-1, 0, false);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // The three entries are: the LTE state heard on adding, then wifi, then the missing
        // network as unavailable with type UNKNOWN.
        assertEquals("[true false MOBILE4G, true true WIFI, false false UNKNOWN]", first.toString());
        assertEquals(first, second);
    }

    @Test
    public void mobileSubtypesMapToGenerationsAndAnUnavailableNetworkIsReported() {
        // EDGE, HSDPA and NR map to MOBILE2G, MOBILE3G and plain MOBILE.
        int[] subTypes = {TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_NR};
        List<Network.Type> types = new ArrayList<>();
        for (int subType : subTypes) {
            setNetwork(ConnectivityManager.TYPE_MOBILE, subType, true);
            types.add(Network.getNetworkType(app));
        }
        assertEquals("[MOBILE2G, MOBILE3G, MOBILE]", types.toString());
        // A wifi network that is not connected still reports type WIFI but is unavailable; a new
        // observer hears this once, on adding.
        setNetwork(ConnectivityManager.TYPE_WIFI, 0, false);
        List<String> heard = new ArrayList<>();
        new NetworkObservable(app).addObserver((o, state) -> heard.add(text(state)));
        assertEquals("[false false WIFI]", heard.toString());
    }
}
