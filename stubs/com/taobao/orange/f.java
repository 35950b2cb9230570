// Stand-in for Orange's listener as the obfuscated callers name it: told the namespace and its
// configs.
package com.taobao.orange;

import java.util.Map;

public interface f {

    void onConfigUpdate(String namespace, Map<String, String> configs);
}
