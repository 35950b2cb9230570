// Stand-in for Orange's listener: told when a namespace's config arrives.
package com.taobao.orange;

public interface OrangeConfigListenerV1 {

    void onConfigUpdate(String namespace, boolean isFromCache);
}
