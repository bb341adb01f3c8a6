/*
 * Extends the shared result response with the outcome of a data request: query results as Gson
 * JSON, an update count and a record count. The producer builds it with createSuccess and the
 * append methods, and the reader decodes the JSON with toList or toObject into a class of its
 * choice.
 */
package com.evrovex.android.mobile.seat.service;

import com.evrovex.android.common.GsonBuilder;
import com.evrovex.android.common.JsonCollectionType;
import com.evrovex.android.common.transfer.DefaultResultResponse;

import java.util.List;

public class CommonSerializeResult extends DefaultResultResponse {

    private String queryResultJson;

    private Integer updateCount;

    private Long recordCount;

    public CommonSerializeResult() {
    }

    public CommonSerializeResult(String code, String message) {
        super(code, message);
    }

    public static CommonSerializeResult createSuccess() {
        // Success is represented by code "0" with message "SUCCESS".
        return new CommonSerializeResult("0", "SUCCESS");
    }

    public CommonSerializeResult appendRecordCount(long recordCount) {
        setRecordCount(recordCount);
        return this;
    }

    public CommonSerializeResult appendUpdateCount(int updateCount) {
        setUpdateCount(updateCount);
        return this;
    }

    public CommonSerializeResult appendQueryResult(Object queryResult) {
        // A null result leaves queryResultJson as it was, so a new result then decodes to null.
        if (queryResult != null) {
            this.queryResultJson = GsonBuilder.create().toJson(queryResult);
        }
        return this;
    }

    public <T> List<T> toList(Class<T> clazz) {
        // Missing or empty JSON gives null, not an empty list.
        if (queryResultJson == null || queryResultJson.length() == 0)
            return null;

        // The type built from List.class and clazz names the element class for Gson, so the
        // entries are decoded as clazz objects.
        return GsonBuilder.create().fromJson(queryResultJson, new JsonCollectionType(List.class, clazz));
    }

    public <T> T toObject(Class<T> clazz) {
        if (queryResultJson == null || queryResultJson.length() == 0)
            return null;
        return GsonBuilder.create().fromJson(queryResultJson, clazz);
    }

    public String getQueryResultJson() {
        return queryResultJson;
    }

    public void setQueryResultJson(String queryResultJson) {
        this.queryResultJson = queryResultJson;
    }

    public Integer getUpdateCount() {
        return updateCount;
    }

    public void setUpdateCount(Integer updateCount) {
        this.updateCount = updateCount;
    }

    public Long getRecordCount() {
        return recordCount;
    }

    public void setRecordCount(Long recordCount) {
        this.recordCount = recordCount;
    }
}
