// Stand-in for the image loader's request: one URL, its listeners and whether only the caches may
// be used; fetch() hands it to the loader (Phenix).
package com.taobao.phenix.intf;

import com.taobao.phenix.intf.a.a;
import com.taobao.phenix.intf.a.b;
import com.taobao.phenix.intf.a.h;

public class PhenixCreator {

    final String url;
    boolean onlyCache;
    b<h> succListener;
    b<a> failListener;

    PhenixCreator(String url) {
        this.url = url;
    }

    /** Answer from the memory or disk cache only; a miss fails with RESULT_NOT_IN_CACHE. */
    public PhenixCreator onlyCache() {
        onlyCache = true;
        return this;
    }

    public PhenixCreator succListener(b<h> listener) {
        succListener = listener;
        return this;
    }

    public PhenixCreator failListener(b<a> listener) {
        failListener = listener;
        return this;
    }

    public void fetch() {
        Phenix.instance().fetch(this);
    }
}
