/*
 * Sink that LogFacade forwards messages and their arguments to.
 */
package com.taobao.monitor.impl.logger;

public interface Logger {
    void log(String msg,Object ... objects);
}
