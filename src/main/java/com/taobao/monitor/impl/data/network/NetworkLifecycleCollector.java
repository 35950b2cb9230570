/*
 * Resolves the activity-network and network-stage dispatchers from the registry by name and keeps
 * them in fields. A registry entry of the wrong type leaves its field null.
 */
package com.taobao.monitor.impl.data.network;

import com.taobao.monitor.impl.trace.ActivityNetworkDispatcher;
import com.taobao.monitor.impl.trace.Dispatcher;
import com.taobao.monitor.impl.common.DispatcherRegistry;
import com.taobao.monitor.impl.trace.NetworkStageDispatcher;
import com.taobao.network.lifecycle.IMtopLifecycle;
import com.taobao.network.lifecycle.INetworkLifecycle;

public class NetworkLifecycleCollector implements IMtopLifecycle, INetworkLifecycle {

    private ActivityNetworkDispatcher activityDispatcher = null;
    private NetworkStageDispatcher stageDispatcher = null;

    public NetworkLifecycleCollector() {
        // Dispatchers are resolved once, at construction, so entries registered in the registry
        // later are not picked up by this instance.
        initDispatchers();
    }

    private void initDispatchers() {
        final Dispatcher dispatcher = DispatcherRegistry.getDispatcher("ACTIVITY_NETWORK_DISPATCHER");
        if (dispatcher instanceof ActivityNetworkDispatcher) {
            activityDispatcher = (ActivityNetworkDispatcher) dispatcher;
        }

        final Dispatcher stageDispatcherTemp = DispatcherRegistry.getDispatcher("NETWORK_STAGE_DISPATCHER");
        if (stageDispatcherTemp instanceof NetworkStageDispatcher) {
            stageDispatcher = (NetworkStageDispatcher) stageDispatcherTemp;
        }

    }


}
