/*
 * Each method packs its arguments into a CommonSerializeParam through fluent append calls, then
 * sends it to the AidlDbService method of the same name with a null second argument. The result
 * passes through checkCommonSerializeResult before rows, a count or an update count are unpacked.
 * A failed result becomes a DaoException. The paginated calls also write the remote record count
 * back into the caller's Pagination and recompute its pages.
 */
package com.evrovex.android.mobile.seat;

import com.evrovex.android.common.dao.CommonParam;
import com.evrovex.android.common.dao.DaoException;
import com.evrovex.android.common.dao.Pagination;
import com.evrovex.android.common.dao.SearchParam;
import com.evrovex.android.mobile.seat.service.CommonSerializeParam;
import com.evrovex.android.mobile.seat.service.CommonSerializeResult;
import com.evrovex.android.mobile.seat.service.SeatDaoService;
import com.evrovex.android.mobile.seat.service.remote.AidlDbService;

import java.util.List;

/**
 * SeatDaoService that forwards every call over the seat message connection to AidlDbService and
 * unpacks the result; no local database is used.
 */
public class AppRemoteInvokeSeatDaoService implements SeatDaoService {


    /**
     * Fetched from the app context on every call rather than cached, so each operation uses
     * whatever connection is current.
     */
    private AidlDbService getAidlDbService(){
        return AppUtil.getAppContext().getSeatMessageServiceConnection()
                .getRpcService(AidlDbService.class);
    }

    /**
     * Any result whose isSuccess is false becomes a DaoException, for example code "404" with
     * message "not found" gives "404: not found".
     */
    private void checkCommonSerializeResult(CommonSerializeResult result){
        if(!result.isSuccess()){
            throw new DaoException(result.getResponseCode() + ": " + result.getResponseMsg());
        }
    }


    /**
     * The list is converted with toList(clazz) only after the success check, so a failed call
     * never reaches the conversion.
     */
    @Override
    public <T> List<T> selectList(SearchParam searchParam, Class<T> clazz, Pagination p) {
        CommonSerializeParam commonSerializeParam = CommonSerializeParam.create()
                        .appendSearchParam(searchParam)
                        .appendClassType(clazz)
                        .appendPagination(p);
        CommonSerializeResult result = getAidlDbService().selectList(commonSerializeParam, null);
        checkCommonSerializeResult(result);
        // 设置分页信息
        if(p != null){
            p.setRecordsCount(result.getRecordCount());
            p.calculatePage();
        }
        // 解析 并返回列表
        return result.toList(clazz);
    }

    @Override
    public long selectCount(SearchParam searchParam, Class<?> clazz) {
        CommonSerializeParam commonSerializeParam = CommonSerializeParam.create()
                .appendSearchParam(searchParam)
                .appendClassType(clazz);
        CommonSerializeResult result = getAidlDbService().selectCount(commonSerializeParam, null);
        checkCommonSerializeResult(result);

        // The count is read from the same record-count field that the paginated queries use for
        // totals.
        return result.getRecordCount();
    }

    @Override
    public <T> T selectOne(SearchParam searchParam, Class<T> clazz) {
        CommonSerializeParam commonSerializeParam = CommonSerializeParam.create()
                .appendSearchParam(searchParam)
                .appendClassType(clazz);
        CommonSerializeResult result = getAidlDbService().selectOne(commonSerializeParam, null);
        checkCommonSerializeResult(result);

        // 解析
        return result.toObject(clazz);
    }

    /**
     * Same as the two-argument selectOne, except that it also sends the Pagination and updates it
     * from the result.
     */
    @Override
    public <T> T selectOne(SearchParam searchParam, Class<T> clazz, Pagination p) {
        CommonSerializeParam commonSerializeParam = CommonSerializeParam.create()
                .appendSearchParam(searchParam)
                .appendClassType(clazz)
                .appendPagination(p);
        CommonSerializeResult result = getAidlDbService().selectOne(commonSerializeParam, null);
        checkCommonSerializeResult(result);
        // 设置分页信息
        if(p != null){
            p.setRecordsCount(result.getRecordCount());
            p.calculatePage();
        }
        // 解析
        return result.toObject(clazz);
    }

    @Override
    public int delete(SearchParam searchParam, Class<?> clazz) {
        CommonSerializeParam commonSerializeParam = CommonSerializeParam.create()
                .appendSearchParam(searchParam)
                .appendClassType(clazz);
        CommonSerializeResult result = getAidlDbService().delete(commonSerializeParam, null);
        checkCommonSerializeResult(result);
        // Returns the affected-row count reported in the result.
        return result.getUpdateCount();
    }

    @Override
    public int insert(Object po) {
        // Sends only the object; unlike the search-based methods, no class type is appended.
        CommonSerializeParam commonSerializeParam = CommonSerializeParam.create()
                .appendPo(po);
        CommonSerializeResult result = getAidlDbService().insert(commonSerializeParam, null);
        checkCommonSerializeResult(result);
        return result.getUpdateCount();
    }

    /**
     * Sends a CommonParam together with the target class instead of an object.
     */
    @Override
    public int update(CommonParam commonParam, Class<?> clazz) {
        CommonSerializeParam commonSerializeParam = CommonSerializeParam.create()
                .appendCommonParam(commonParam)
                .appendClassType(clazz);
        CommonSerializeResult result = getAidlDbService().update(commonSerializeParam, null);
        checkCommonSerializeResult(result);
        return result.getUpdateCount();
    }

    @Override
    public int updateByPrimaryKey(Object po) {
        CommonSerializeParam commonSerializeParam = CommonSerializeParam.create()
                .appendPo(po);
        CommonSerializeResult result = getAidlDbService().updateByPrimaryKey(commonSerializeParam, null);
        checkCommonSerializeResult(result);
        return result.getUpdateCount();
    }

    @Override
    public int updateIfChangedByPrimaryKey(Object po, String[] notCheckFields) {
        // Sends the object plus the field names to leave out of the change check.
        CommonSerializeParam commonSerializeParam = CommonSerializeParam.create()
                .appendPo(po)
                .appendNotCheckFields(notCheckFields);
        CommonSerializeResult result = getAidlDbService().updateIfChangedByPrimaryKey(commonSerializeParam, null);
        checkCommonSerializeResult(result);
        return result.getUpdateCount();
    }

    @Override
    public int updateIfChangedByUniqueKeyNames(Object po, String[] notCheckFields, String[] keys) {
        // Sends the object, the field names to leave out of the change check, and the unique key
        // names.
        CommonSerializeParam commonSerializeParam = CommonSerializeParam.create()
                .appendPo(po)
                .appendNotCheckFields(notCheckFields)
                .appendUniqueKeyNames(keys);
        CommonSerializeResult result = getAidlDbService().updateIfChangedByUniqueKeyNames(commonSerializeParam, null);
        checkCommonSerializeResult(result);
        return result.getUpdateCount();
    }

    @Override
    public boolean synDataByPrimaryKey(Object po) {
        CommonSerializeParam commonSerializeParam = CommonSerializeParam.create()
                .appendPo(po);
        CommonSerializeResult result = getAidlDbService().synDataByPrimaryKey(commonSerializeParam, null);
        checkCommonSerializeResult(result);
        // True only when exactly one row is reported; 0 or more than 1 gives false.
        return result.getUpdateCount() == 1;
    }
}
