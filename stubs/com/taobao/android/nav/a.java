// Stand-in for Nav's URI builder: a.a(scheme).a(host) gives scheme://host.
package com.taobao.android.nav;

import android.net.Uri;

public class a {

    public static Builder a(String scheme) {
        return new Builder(scheme);
    }

    public static class Builder {

        private final String scheme;

        Builder(String scheme) {
            this.scheme = scheme;
        }

        public Uri a(String host) {
            return new Uri.Builder().scheme(scheme).authority(host).build();
        }
    }
}
