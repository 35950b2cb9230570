/*
 * Holds one process-wide instance of each of five callback types in static fields, so code can
 * register a handler once through a setter and fetch it later through the matching getter. Each
 * getter returns null until its setter has been called, and a later set replaces the earlier one.
 */
package android.taobao.windvane.callback;

public class CallbackRegistry {

    private static ZipHandler zipHandler;
    private static CacheHandler cacheHandler;
    private static ResourceHandler resourceHandler;
    private static PackageEventListener eventListener;

    /**
     * Kept apart from the four handler fields but managed the same way: a plain static reference
     * with no locking.
     */
    private static ResourceCallback resourceCallback;

    public static ResourceCallback getResourceCallback() {
        return resourceCallback;
    }

    public static void setResourceCallback(ResourceCallback resourceCallback) {
        CallbackRegistry.resourceCallback = resourceCallback;
    }

    public static ZipHandler getZipHandler() {
        return zipHandler;
    }

    public static void setZipHandler(ZipHandler zipHandler) {
        CallbackRegistry.zipHandler = zipHandler;
    }

    public static CacheHandler getCacheHandler() {
        return cacheHandler;
    }

    public static void setCacheHandler(CacheHandler cacheHandler) {
        CallbackRegistry.cacheHandler = cacheHandler;
    }

    public static ResourceHandler getResourceHandler() {
        return resourceHandler;
    }

    public static void setResourceHandler(ResourceHandler resourceHandler) {
        CallbackRegistry.resourceHandler = resourceHandler;
    }

    public static PackageEventListener getEventListener() {
        return eventListener;
    }

    public static void setEventListener(PackageEventListener eventListener) {
        CallbackRegistry.eventListener = eventListener;
    }
}
