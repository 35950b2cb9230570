// Stand-in for the APM SDK's dispatcher of network request stages.
package com.taobao.monitor.impl.trace;

public class NetworkStageDispatcher extends Dispatcher {
}
