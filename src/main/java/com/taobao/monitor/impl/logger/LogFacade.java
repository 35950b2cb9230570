/*
 * Forwards log calls to one settable Logger; calls are dropped while none is set.
 */
package com.taobao.monitor.impl.logger;

public class LogFacade {
    private static Logger logger;

    public static void setLogger(Logger l)
    {
        logger = l;
    }

    public static void log(String msg,Object ... objects)
    {
        if (logger != null)
        {
            logger.log(msg,objects);
        }
    }
}
