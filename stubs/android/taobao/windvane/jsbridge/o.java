// Stand-in for WindVane's call result: the values handed back to the page.
package android.taobao.windvane.jsbridge;

import com.alibaba.fastjson.JSONObject;

public class o {

    final JSONObject data = new JSONObject(true);

    public void a(String key, String value) {
        data.put(key, value);
    }
}
