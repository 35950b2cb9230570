// Stand-in for the network library's request lifecycle listener type.
package com.taobao.network.lifecycle;

public interface INetworkLifecycle {
}
