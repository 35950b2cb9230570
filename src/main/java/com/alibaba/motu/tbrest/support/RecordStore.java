package com.alibaba.motu.tbrest.support;

import java.util.HashMap;
import java.util.Map;

public class RecordStore {

    private Map<String, Record> records;

    public RecordStore() {
        this.records = new HashMap<String, Record>();
    }

    public Record getOrCreate(String key, String tag) {
        String _key = key + tag;
        Record record = records.get(_key);
        if (record == null) {
            record = new Record(key, tag);
            records.put(_key, record);
        }
        return record;
    }

    public Record remove(String key, String tag) {
        String _key = key + tag;
        return records.remove(_key);
    }

    public Map<String, Record> getRecords() {
        return records;
    }

    public void clear() {
        records.clear();
    }

    public static class Record {

        private final String key;

        private final String tag;

        private final Map<String, StringBuilder> values = new HashMap<String, StringBuilder>();

        private int totalLength = 0;

        private int count = 0;

        public Record(String key, String tag) {
            this.key = key;
            this.tag = tag;
        }

        public void append(String name, String value) {
            if (name == null || value == null) {
                throw new IllegalArgumentException();
            }
            StringBuilder builder = values.get(name);
            if (builder == null) {
                builder = new StringBuilder(value);
                values.put(name, builder);
            } else {
                builder.append('\u0001').append(value);
            }

            totalLength += value.length();
            ++count;
        }

        public int getTotalLength() {
            return totalLength;
        }

        public Map<String, String> toMap() {
            HashMap<String, String> target = new HashMap<String, String>();
            for (Map.Entry<String, StringBuilder> entry : values.entrySet()) {
                target.put(entry.getKey(), entry.getValue().toString());
            }
            return target;
        }

        public String getKey() {
            return key;
        }

        public int getCount() {
            return count;
        }

        public String getTag() {
            return tag;
        }
    }
}
