package android.taobao.windvane.callback;

/**
 * A package-app hook that CallbackRegistry holds.
 */
public interface ZipHandler {
}
