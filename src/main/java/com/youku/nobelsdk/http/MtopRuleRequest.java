/*
 * Describes one rule-matching request: fixed API name and version fields plus a rule id list.
 */
package com.youku.nobelsdk.http;

import com.youku.nobelsdk.NobelManager;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 策略平台的mtop请求
 */
public class MtopRuleRequest implements IMTOPDataObject {
    public String API_NAME = "mtop.youku.rules.match.json";
    public String VERSION = "1.0";

    public String ruleIdList;

    /**
     * Builds the call parameters: the rule ids, and the property string read from the NobelManager
     * singleton's property provider at call time.
     */
    public Map<String, String> buildRequestParams() {
        Map<String, String> dataParams = new HashMap<String, String>(1);
        dataParams.put("ruleIdList", ruleIdList);
        dataParams.put("propertyStr", NobelManager.getInstance().getPropertyProvider().getPropertyStr());
        return dataParams;
    }
}
