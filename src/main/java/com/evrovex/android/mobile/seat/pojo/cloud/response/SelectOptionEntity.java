package com.evrovex.android.mobile.seat.pojo.cloud.response;

/**
 * 下拉选项: key is the value sent back, value the text shown.
 */
public class SelectOptionEntity {
    private String key;
    private String value;

    public SelectOptionEntity(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
