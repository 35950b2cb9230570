// Stand-in for the network library's mtop request lifecycle listener type.
package com.taobao.network.lifecycle;

public interface IMtopLifecycle {
}
