/*
 * Prints, rather than asserts, a walk through the library. The manager is initialised with the
 * application, a pipe-separated experiment row is parsed, and both this device's UTDID and a
 * white-listed user are bucketed. A rule request's parameters are built, and a resource cache
 * resolves one present and one absent text against a resource fallback.
 */
package com.youku.nobelsdk;

import android.app.Application;

import com.alibaba.verificationsdk.resource.ResourceCache;
import com.youku.nobelsdk.http.MtopRuleRequest;
import com.youku.nobelsdk.util.NobelUtil;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Library example: an A/B experiment row, this device's bucket, the rule request; verify texts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NobelExample {
    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        NobelManager.getInstance().init(app);
        // Expid,Expstatus,rule_id,rate,rate_names,rate_ranges,hash_type,spm_ab,type,tag,white_lists
        ExpInfo exp = ExpInfo.parse(NobelUtil.split("100|1|r9|100|A,B|0-50,50-100|1|a2h0.b|t|tag|,tester", "|"));
        // Both lookups share this map under experiment key 100, so the second result replaces the
        // first.
        Map<String, String> track = new HashMap<>();
        String utdid = NobelUtil.getUtdid(app);
        System.out.println("utdid " + utdid + " -> " + exp.getCurExpInfo(utdid, track));
        System.out.println("tester (whitelist) -> " + exp.getCurExpInfo("tester", track));
        MtopRuleRequest request = new MtopRuleRequest();
        request.ruleIdList = "r9";
        System.out.println(request.API_NAME + " " + request.VERSION + " " + request.buildRequestParams());

        ResourceCache cache = new ResourceCache(app, app.getFilesDir().getPath());
        // The text section holds only title, so the hint lookup has to fall back.
        cache.parseJson("{\"image\":{},\"text\":{\"title\":\"Slide to verify\"}}");
        // getIdentifier returns 0 when no string resource of that name exists.
        int fallback = app.getResources().getIdentifier("verificationsdk_default_text", "string", app.getPackageName());
        System.out.println("verify texts: " + cache.getTextOrDefault("title", fallback) + " / " + cache.getTextOrDefault("hint", fallback));
    }
}
