/*
 * Builds the query-string URL for a REST report and, once enabled, signs it. buildUrl joins the
 * sorted keys of objectData with the encoded bytes of each value into one string and passes it to
 * buildSignedUrl. If that call throws, buildUrl retries once with the fallback URL. Signing
 * depends on two static fields shared by every call: enable() must have been called, and
 * setAppContext must have been given a non-null context. The context argument of buildUrl is not
 * used for signing.
 */
package com.alibaba.motu.tbrest.rest;

import android.content.Context;

import com.alibaba.motu.tbrest.util.ByteEncoder;
import com.alibaba.motu.tbrest.util.ErrorLogger;
import com.alibaba.motu.tbrest.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RestUrlBuilder {
    /**
     * Stays false until enable() is called; no shown code sets it back to false.
     */
    static boolean enabled = false;
    static Context appContext;

    public static final String FIELD_APPKEY = "appkey";
    public static final String FIELD_UTDID = "utdid";
    public static final String FIELD_APPVERSION = "app_version";
    public static final String FIELD_CHANNEL = "channel";
    public static final String FIELD_SDK_VERSION = "sdk_version";
    public static final String FIELD_PLATFORM = "platform";

    public static final String FIELD_V = "v";
    public  static final String FIELD_T = "t";

    /**
     * Enables signing of the request URL.
     */
    public static void enable() {
        enabled = true;
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }

    /**
     * Builds the request URL; the sorted keys and encoded values of the object data are signed with it.
     * If building with the given base URL fails, the fallback URL is used.
     *
     * @param tbrestUrl  base URL for rest request
     * @param pathParams not used
     * @param objectData data whose keys and values are signed
     * @param context    current context of application
     * @return request URL with parameters
     * @throws Exception
     */
    public static String buildUrl(final String tbrestUrl, Map<String, Object> pathParams, Map<String, Object> objectData,
                                  Context context, final String appKey, final String channel, final String appVersion, final String platform,
                                  final String sdkVersion, final String utdid) throws Exception {
        String prefix = "";
        // A null or empty map leaves the prefix empty, so only the fixed fields are signed.
        if (objectData != null && objectData.size() > 0) {
            Set<String> dataKeys = objectData.keySet();
            String[] filterKeys = new String[dataKeys.size()];
            dataKeys.toArray(filterKeys);

            // Key order decides the order of the concatenation, so it must be stable for a
            // signature to be repeatable.
            List<String> sortedKeys = ParamSorter.getInstance().sort(filterKeys, true);
            for (String key : sortedKeys) {
                // Each value must be a byte array. Any other type throws ClassCastException here,
                // outside the try, so no URL is built. The data goes only into the signature,
                // never into the URL itself.
                prefix += key + ByteEncoder.encode((byte[]) objectData.get(key));
            }
        }

        try {
            return buildSignedUrl(tbrestUrl, null, null, prefix, context,
                    appKey, channel, appVersion, platform, sdkVersion, utdid);
        } catch (Exception e) {
            // This retry is not guarded, so an exception here reaches the caller. It also takes a
            // fresh timestamp.
            return buildSignedUrl(FallbackHelper.getFallbackUrl(), null, null, prefix, context,
                    appKey, channel, appVersion, platform, sdkVersion, utdid);
        }
    }

    private static String buildSignedUrl(String rawServerUrl, String paraString, String signString, String otherParas, Context context,
                                         final String appKey, final String channel, final String appVersion, final String platform,
                                         final String sdkVersion, final String utdid) throws Exception {

        // The same timestamp is both signed and sent as t, which ties the two together.
        String timestamp = String.valueOf(System.currentTimeMillis());

        String signature = "";
        String securityToken = "";
        String doSignatureFrontCheck = "";

        // When either condition fails, signature and doSignatureFrontCheck stay empty, so s and is
        // are sent as empty values.
        if (enabled && appContext != null) {
            try {
                // The field order here is part of the signed data, so reordering it changes the
                // signature. A null argument is concatenated as the text "null".
                String signData = ByteEncoder.encode(
                        (appKey + channel + appVersion + platform + "4.1.0" + utdid + timestamp + "3.0" + securityToken
                                + (signString == null ? "" : signString) + (otherParas == null ? "" : otherParas)).getBytes());

                SignatureGenerator sGenerator = new SignatureGenerator(appContext, appKey);
                signature = sGenerator.sign(signData);

                if (StringUtils.isNotBlank("4.1.0")) {
                    doSignatureFrontCheck = "1";
                }
            } catch (Exception e) {
                ErrorLogger.error("security sdk signed", e);
                doSignatureFrontCheck = "";
            }
        }

        // A non-empty paraString is placed before ak with a trailing "&". sv, p and t are inserted
        // without URL encoding, and u is always empty.
        return String.format("%s?%sak=%s&av=%s&c=%s&v=%s&s=%s&d=%s&sv=%s&p=%s&t=%s&u=%s&is=%s", rawServerUrl,
                StringUtils.isEmpty(paraString) ? "" : paraString + "&",
                urlEncode(appKey),
                urlEncode(appVersion),
                urlEncode(channel),
                urlEncode("3.0"),
                urlEncode(signature),
                urlEncode(utdid),
                "4.1.0",
                platform,
                timestamp,
                "",
                doSignatureFrontCheck);
    }

    /**
     * Returns "" for null and falls back to the raw string if UTF-8 encoding is unavailable.
     */
    private static String urlEncode(String str) {
        if (null != str) {
            try {
                return URLEncoder.encode(str, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            return str;
        } else {
            return "";
        }
    }
}
