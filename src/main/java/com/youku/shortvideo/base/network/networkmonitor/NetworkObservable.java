/*
 * Observable that distributes NetworkState values and gives each new observer the current state as
 * soon as it registers. addObserver registers the observer first. It then builds a state from the
 * active network by the same rules NetMonitor uses and calls that observer's update directly.
 * notifyObservers marks the observable as changed before delegating, so pushed values reach all
 * observers. Exceptions on either path are printed and swallowed.
 */
package com.youku.shortvideo.base.network.networkmonitor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Observable;
import java.util.Observer;

public class NetworkObservable extends Observable {
    /**
     * Used only for network lookups when an observer is added.
     */
    private Context context;

    public NetworkObservable(Context context) {
        this.context = context;
    }

    @Override
    public void addObserver(Observer observer) {
        try {
            // Registering first means that if the lookup or update below throws, the observer
            // stays registered and still gets later broadcasts.
            super.addObserver(observer);
            // Push the current network state to the new observer right away
            NetworkInfo mCurrentNetwork = Network.getNetworkInfo(context);
            if (mCurrentNetwork != null) {
                if (!mCurrentNetwork.isAvailable()) {
                    // Delivered only to the new observer, not to those already registered.
                    observer.update(this, new NetworkObserverBase.
                            NetworkState(false, false, Network.getNetworkType(context)));
                } else {
                    if (mCurrentNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                        observer.update(this, new NetworkObserverBase.
                                NetworkState(true, true, Network.getNetworkType(context)));
                    } else {
                        observer.update(this, new NetworkObserverBase.
                                NetworkState(true, false, Network.getNetworkType(context)));
                    }
                }
            } else {
                observer.update(this, new NetworkObserverBase.
                        NetworkState(false, false, Network.getNetworkType(context)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void notifyObservers(Object data) {
        try {
            // java.util.Observable skips notification unless the changed flag is set and clears it
            // on each notify, so the flag is set again on every call.
            setChanged();
            super.notifyObservers(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
