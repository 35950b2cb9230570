/*
 * Checks that a rule request carries the rule ids as given, plus a propertyStr JSON holding the
 * device's UTDID and the app version cut to two segments.
 */
package com.youku.nobelsdk.http;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.youku.nobelsdk.NobelManager;
import com.youku.nobelsdk.util.NobelUtil;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MtopRuleRequestTest {

    @Test
    public void sendsRuleIdsWithTheDeviceProperties() {
        Application app = RuntimeEnvironment.getApplication();
        // The version is set before init, so 7.2.1 should appear trimmed to 7.2.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "7.2.1";
        NobelManager.getInstance().init(app);
        MtopRuleRequest request = new MtopRuleRequest();
        request.ruleIdList = "r1,r2";
        Map<String, String> params = request.buildRequestParams();
        assertEquals("r1,r2", params.get("ruleIdList"));
        // propertyStr is a JSON string inside the flat parameter map, so it is parsed back before
        // its fields are compared.
        JSONObject properties = JSON.parseObject(params.get("propertyStr"));
        assertEquals(NobelUtil.getUtdid(app), properties.getString("utdid"));
        assertEquals("7.2", properties.getString("appVersion"));
    }
}
