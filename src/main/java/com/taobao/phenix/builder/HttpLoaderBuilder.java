/*
 * Builds the HTTP loader once: a loader set beforehand is used, otherwise a DefaultHttpLoader is
 * made, and it receives the configured or default connect and read timeouts. Later build calls
 * return that same loader.
 */
package com.taobao.phenix.builder;

import com.taobao.common.util.Preconditions;
import com.taobao.phenix.loader.network.DefaultHttpLoader;
import com.taobao.phenix.loader.network.HttpLoader;

/**
 * it is a builder of {@link HttpLoader}
 * if no loader is given, a {@link DefaultHttpLoader} is built; unset timeouts take the default values
 *
 */
public class HttpLoaderBuilder {
    public static final int DEFAULT_CONNECT_TIMEOUT = 15 * 1000; // 15s
    public static final int DEFAULT_READ_TIMEOUT = 10 * 1000; // 10s

    private HttpLoader networkLoader;
    private Integer connectTimeout;
    private Integer readTimeout;

    private boolean initialized;

    public HttpLoaderBuilder withNetworkLoader(HttpLoader loader) {
        // Setting a loader after build fails this check, since build would keep returning the
        // earlier loader.
        Preconditions.checkState(!initialized, "HttpLoaderBuilder has been built, not allow with() now");
        this.networkLoader = loader;
        return this;
    }

    public synchronized HttpLoader build() {
        if (initialized) {
            return networkLoader;
        }
        initialized = true;
        if (networkLoader == null) {
            networkLoader = new DefaultHttpLoader();
        }
        // Timeouts are in milliseconds; an unset value falls back to 15000 for connect and 10000
        // for read.
        networkLoader.setConnectTimeout((connectTimeout != null ? connectTimeout : DEFAULT_CONNECT_TIMEOUT));
        networkLoader.setReadTimeout((readTimeout != null ? readTimeout : DEFAULT_READ_TIMEOUT));
        return networkLoader;
    }
}
