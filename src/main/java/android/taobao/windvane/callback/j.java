package android.taobao.windvane.callback;

/**
 * Starts the package-app callbacks once WindVane is set up: the listener in CallbackRegistry is told
 * that the package apps are ready.
 */
public class j {

    /**
     * Created eagerly with the class, so a() never returns null.
     */
    private static final j INSTANCE = new j();

    public static j a() {
        return INSTANCE;
    }

    public void b() {
        // With no listener set in CallbackRegistry the ready event is dropped, not kept for later.
        PackageEventListener listener = CallbackRegistry.getEventListener();
        if (listener != null) {
            listener.onPackageReady(System.currentTimeMillis());
        }
    }
}
