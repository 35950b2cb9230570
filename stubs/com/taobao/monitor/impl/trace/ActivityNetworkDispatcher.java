// Stand-in for the APM SDK's dispatcher of a page's network requests.
package com.taobao.monitor.impl.trace;

public class ActivityNetworkDispatcher extends Dispatcher {
}
