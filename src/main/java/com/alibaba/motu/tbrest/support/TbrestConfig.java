/*
 * Holds one process-wide set of send settings: sampling rates, buffer limit, enabled flag and
 * batch size. The holder class creates the instance on first getInstance. Setters replace
 * out-of-range input with the default rather than rejecting it, and getters check the range again
 * before returning.
 */
package com.alibaba.motu.tbrest.support;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * tbrest 的配置
 */
public class TbrestConfig {

    /**
     * 数据缓存区最大限制
     */
    private int maxBufferSize = 40960;

    /**
     * 全局采样率
     */
    private float globalRate = 1.0f;

    /**
     * 各topic采样率
     */
    private final Map<String, Float> rates = new ConcurrentHashMap<String, Float>();

    private TbrestConfig() {
    }

    public static TbrestConfig getInstance() {
        return Holder.instance;
    }

    /**
     * The effective rate is the lower of the topic rate and the global rate; with topic 0.5 and
     * global 0.2 it is 0.2, and an unknown topic gets min(1.0, global).
     */
    public float getRate(String topic) {
        Float result = rates.get(topic);
        return result == null ? Math.min(1.0f, globalRate) : Math.min(result.floatValue(), globalRate);
    }

    public void setRate(String topic, float rate) {
        // Values outside [0, 1], including NaN since its comparisons are false, are stored as 1.0.
        if (rate >= 0f && rate <= 1f) {
            rates.put(topic, rate);
        } else {
            rates.put(topic, 1.0f);
        }
    }

    public int getMaxBufferSize() {
        // Valid range is (0, 1 MiB]; anything else falls back to 40960.
        return maxBufferSize > 0 && maxBufferSize <= 1024 * 1024 ? maxBufferSize : 40960;
    }

    public void setMaxBufferSize(int maxBufferSize) {
        if (maxBufferSize > 0 && maxBufferSize <= 1024 * 1024) {
            this.maxBufferSize = maxBufferSize;
        } else {
            this.maxBufferSize = 40960;
        }
    }

    public void setGlobalRate(float rate) {
        if (rate >= 0f && rate <= 1f) {
            this.globalRate = rate;
        } else {
            this.globalRate = 1.0f;
        }
    }

    private boolean enabled = false;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private int batchSize = 50;

    public int getBatchSize() {
        // Valid range is (0, 500]; anything else falls back to 50.
        return batchSize > 0 && batchSize <= 500 ? batchSize : 50;
    }

    public void setBatchSize(int batchSize) {
        if (batchSize > 0 && batchSize <= 500) {
            this.batchSize = batchSize;
        } else {
            this.batchSize = 50;
        }
    }

    private static class Holder {

        static final TbrestConfig instance = new TbrestConfig();
    }
}
