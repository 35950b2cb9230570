/*
 * Broadcast receiver that reads the active network on every broadcast it gets and pushes a
 * NetworkState to all observers of the NetworkObservable. The state is (available, wifi, type). A
 * missing or unavailable network gives false, false. An available one gives true, with wifi true
 * only for TYPE_WIFI. The intent's action is not checked, so every broadcast the receiver is
 * registered for triggers a refresh.
 */
package com.youku.shortvideo.base.network.networkmonitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetMonitor extends BroadcastReceiver {

    private NetworkObservable monitor;

    public NetMonitor(NetworkObservable monitor) {
        this.monitor = monitor;
    }

    private void dispatchNetworkState(Context context) {
        // Any exception from the lookup or from an observer is printed and dropped, so it does not
        // escape onReceive.
        try {
            NetworkInfo mCurrentNetwork = Network.getNetworkInfo(context);
            if (mCurrentNetwork != null) {
                // getNetworkType queries the active network again instead of reusing
                // mCurrentNetwork, so the type comes from a second lookup.
                if (!mCurrentNetwork.isAvailable()) {
                    monitor.notifyObservers(new NetworkObserverBase.
                            NetworkState(false, false, Network.getNetworkType(context)));
                } else {
                    if (mCurrentNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                        monitor.notifyObservers(new NetworkObserverBase.
                                NetworkState(true, true, Network.getNetworkType(context)));
                    } else {
                        monitor.notifyObservers(new NetworkObserverBase.
                                NetworkState(true, false, Network.getNetworkType(context)));
                    }
                }
            } else {
                monitor.notifyObservers(new NetworkObserverBase.
                        NetworkState(false, false, Network.getNetworkType(context)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        dispatchNetworkState(context);
    }
}
