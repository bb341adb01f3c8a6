/*
 * Declares a remote contract for generic database access: each method takes a CommonSerializeParam
 * describing the query or record, plus a connection parameter map, and returns a
 * CommonSerializeResult. Listing, counting, single-row reads, delete, insert and several update
 * and sync variants all share this one shape, so callers in another process reach the common DAO
 * through a single interface.
 */
package com.evrovex.android.mobile.seat.service.remote;

import com.evrovex.android.common.transfer.connection.RemoteService;
import com.evrovex.android.mobile.seat.service.CommonSerializeParam;
import com.evrovex.android.mobile.seat.service.CommonSerializeResult;

import java.util.Map;

public interface AidlDbService extends RemoteService{

    CommonSerializeResult selectList(CommonSerializeParam queryParam, Map<String, Object> connectionParam);
    CommonSerializeResult selectCount(CommonSerializeParam queryParam, Map<String, Object> connectionParam);
    CommonSerializeResult selectOne(CommonSerializeParam queryParam, Map<String, Object> connectionParam);
    CommonSerializeResult delete(CommonSerializeParam queryParam, Map<String, Object> connectionParam);
    CommonSerializeResult insert(CommonSerializeParam queryParam, Map<String, Object> connectionParam);
    CommonSerializeResult update(CommonSerializeParam queryParam, Map<String, Object> connectionParam);
    CommonSerializeResult updateByPrimaryKey(CommonSerializeParam queryParam, Map<String, Object> connectionParam);
    CommonSerializeResult updateIfChangedByPrimaryKey(CommonSerializeParam queryParam, Map<String, Object> connectionParam);
    CommonSerializeResult updateIfChangedByUniqueKeyNames(CommonSerializeParam queryParam, Map<String, Object> connectionParam);
    /**
     * The implementation in AidlDbServiceImpl reports the boolean sync outcome as an update count
     * of 1 or 0.
     */
    CommonSerializeResult synDataByPrimaryKey(CommonSerializeParam queryParam, Map<String, Object> connectionParam);
}
