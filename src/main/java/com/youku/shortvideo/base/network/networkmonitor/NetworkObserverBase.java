/*
 * Base for observers of NetworkObservable, along with the read-only NetworkState value they
 * receive.
 */
package com.youku.shortvideo.base.network.networkmonitor;

import java.util.Observer;

/**
 * Declares no update method, so subclasses implement Observer.update and cast its data argument to
 * NetworkState.
 */
public abstract class NetworkObserverBase implements Observer {
    /**
     * In every state built by NetMonitor and NetworkObservable, wifi is true only when available
     * is also true.
     */
    public static class NetworkState {
        private boolean available;
        private boolean wifi;
        private Network.Type networkType;

        public NetworkState(boolean available, boolean isWifi, Network.Type networkType) {
            this.available = available;
            this.wifi = isWifi;
            this.networkType = networkType;
        }

        public boolean isAvailable() {
            return available;
        }

        public boolean isWifi() {
            return wifi;
        }

        public Network.Type getNetworkType() {
            return networkType;
        }
    }
}
