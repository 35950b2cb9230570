/*
 * Parses one row of experiment configuration into an experiment with named buckets, then assigns a
 * user key to a bucket either by a per-bucket white list or by hashing the key with the experiment
 * id into ranges. parse reads fixed column positions, treats missing columns as empty strings, and
 * pairs the i-th bucket name with the i-th range spec and white list. getCurExpInfo checks the
 * white lists of all buckets before any hash range, records the chosen bucket in the caller's map,
 * and returns "expId:bucket", or an empty string when no bucket matches.
 */
package com.youku.nobelsdk;

import android.text.TextUtils;

import com.youku.nobelsdk.util.NobelUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExpInfo implements Serializable {
    public static final String HASH_TYPE_UTDID = "1";
    public static final String HASH_TYPE_UID = "2";
    public String expId;
    public String expStatus;
    public String ruleId;
    /**
     * Stays -1 when column 3 is missing or not an integer, because parseInt then throws.
     */
    public int ruleRate = -1;
    public String hashType;// "1" 表示utdid "2" 表示uid
    public String spmAB;
    public String type;
    public String tag;
    public List<BucketInfo> bucketInfoList = new ArrayList<>(5);

    // Expid,Expstatus,rule_id,rate,rate_names,rate_ranges,hash_type,spm_ab,type,tag,white_lists
    public static ExpInfo parse(List<String> rowData) {
        ExpInfo expInfo = new ExpInfo();
        expInfo.expId = getValue(rowData, 0);
        expInfo.expStatus = getValue(rowData, 1);
        expInfo.ruleId = getValue(rowData, 2);
        try {
            expInfo.ruleRate = Integer.parseInt(getValue(rowData, 3));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        List<String> rateNames = NobelUtil.split(getValue(rowData, 4), ",");
        List<String> rateRanges = NobelUtil.split(getValue(rowData, 5), ",");
        List<String> rateWhiteLists = NobelUtil.split(getValue(rowData, 10), ",");

        // A bucket is made only when a range spec exists at the same index, so names "A,B,C" with
        // ranges "0-50,50-100" give buckets A and B. A missing white list entry becomes an empty
        // string.
        for (int i = 0; i < rateNames.size(); i++) {
            if (i < rateRanges.size()) {
                String whiteListStr = i < rateWhiteLists.size() ? rateWhiteLists.get(i) : "";
                expInfo.bucketInfoList.add(new BucketInfo(rateNames.get(i), rateRanges.get(i), whiteListStr));
            }
        }

        expInfo.hashType = getValue(rowData, 6);
        expInfo.spmAB = getValue(rowData, 7);
        expInfo.type = getValue(rowData, 8);
        expInfo.tag = getValue(rowData, 9);
        return expInfo;
    }

    /**
     * Returns the first bucket, in list order, whose white list contains param exactly; unlike
     * getCurExpInfo it leaves any tracking map untouched.
     */
    public String hitWhiteListExp(String param) {
        for (BucketInfo bucketInfo : bucketInfoList) {
            if (bucketInfo.whiteList.contains(param)) {
                return bucketInfo.bucketName;
            }
        }
        return "";
    }

    private static String getValue(List<String> rowData, int index) {
        if (index >= rowData.size()) {
            return "";
        }
        return rowData.get(index);
    }

    // return: expId:bucketName
    public String getCurExpInfo(String param, Map<String, String> trackExpMap) {
        // 先看看是否在白名单里了
        for (BucketInfo bucketInfo : bucketInfoList) {
            if (bucketInfo.whiteList.contains(param)) {
                // 在实验里了
                trackExpMap.put(expId, bucketInfo.bucketName);
                return expId + ":" + bucketInfo.bucketName;
            }
        }

        // Reached only when no white list matched, so a white-listed key takes precedence over its
        // hash bucket.
        for (BucketInfo bucketInfo : bucketInfoList) {
            if (bucketInfo.inRange(param, expId)) {
                // 在实验里了
                trackExpMap.put(expId, bucketInfo.bucketName);
                return expId + ":" + bucketInfo.bucketName;
            }
        }
        return "";
    }

    private static class RuleRange implements Serializable {
        public int start = -1;
        public int end = -1;

        /**
         * An unparsable start stops parsing, so both bounds stay -1; a single value such as "7"
         * gives start 70 and leaves end at -1.
         */
        public RuleRange(String rule) {
            List<String> ruleRanges = NobelUtil.split(rule, "-");
            // 区间值在内存中放大10倍，如1-5变为10-50
            try {
                if (ruleRanges.size() > 0) {
                    start = Integer.parseInt(ruleRanges.get(0)) * 10;
                }
                if (ruleRanges.size() > 1) {
                    end = Integer.parseInt(ruleRanges.get(1)) * 10;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    private static class BucketInfo implements Serializable {
        public List<RuleRange> ranges = new ArrayList<>();
        public String bucketName;
        public List<String> whiteList = new ArrayList<>();

        /**
         * A rule string may hold several ranges joined by "#", each becoming its own RuleRange;
         * empty white list entries are skipped.
         */
        public BucketInfo(String bucketName, String rules, String whiteList) {
            this.bucketName = bucketName;
            List<String> ruleSpecs = NobelUtil.split(rules, "#");
            for (String rule : ruleSpecs) {
                ranges.add(new RuleRange(rule));
            }

            if(!TextUtils.isEmpty(whiteList)){
                List<String> whiteListSpecs = NobelUtil.split(whiteList, "#");
                for (String spec : whiteListSpecs) {
                    if(TextUtils.isEmpty(spec)){
                        continue;
                    }
                    this.whiteList.add(spec);
                }
            }
        }

        /**
         * Hashes param joined to expId by "_", for example "u1_e9", and matches when the value
         * falls in any half-open range from start inclusive to end exclusive.
         */
        public boolean inRange(String param, String expId) {
            int range = NobelUtil.hashBucket(param + "_" + expId);
            for (RuleRange ruleRange : ranges) {
                if (range >= ruleRange.start && range < ruleRange.end) {
                    return true;
                }
            }
            return false;
        }
    }
}
