/*
 * Implements the generic database remote service by forwarding each request to the common DAO
 * service, fetched from the seat service context on every call, and wrapping the outcome in a
 * CommonSerializeResult created as a success. Query and condition-based methods convert the
 * parameter with toCommonParam(true) and resolve the entity class with toClass(). Record-based
 * writes pass the object built by toPo(). Reads return the data found and, when a pagination is
 * given, its record count; writes return an affected-row count. Any exception thrown by the DAO
 * propagates to the caller.
 */
package com.evrovex.android.mobile.seat.service.remote.impl;

import com.evrovex.android.common.Service;
import com.evrovex.android.common.dao.CommonParam;
import com.evrovex.android.common.dao.Pagination;
import com.evrovex.android.mobile.seat.service.CommonSerializeParam;
import com.evrovex.android.mobile.seat.service.CommonSerializeResult;
import com.evrovex.android.mobile.seat.service.SeatServiceContextUtil;
import com.evrovex.android.mobile.seat.service.remote.AidlDbService;

import java.util.List;
import java.util.Map;

@Service("aidlDbService")
public class AidlDbServiceImpl implements AidlDbService {

    @Override
    public CommonSerializeResult selectList(CommonSerializeParam queryParam, Map<String, Object> connectionParam){
        // The same pagination object is passed to the DAO and then read for its record count, so
        // any count the DAO stores in it during the query reaches the caller.
        Pagination page = queryParam.getPagination();
        List<?> dataList = SeatServiceContextUtil.getSeatServiceContext().getCommonDaoService().selectList(queryParam.toCommonParam(true),
                queryParam.toClass(), page);
        CommonSerializeResult result = CommonSerializeResult.createSuccess().appendQueryResult(dataList);
        // Without a pagination, no record count is set on the result.
        if(page != null){
            result.setRecordCount(page.getRecordsCount());
        }
        return result;
    }

    @Override
    public CommonSerializeResult selectCount(CommonSerializeParam queryParam, Map<String, Object> connectionParam) {
        // Unlike selectList, this DAO call receives no entity class, so the table name is resolved
        // from toClass() and set on the parameter first.
        long totalCount = SeatServiceContextUtil.getSeatServiceContext().getCommonDaoService().selectCount(queryParam.toCommonParam(true)
                .setTableName(SeatServiceContextUtil.getSeatServiceContext().getCommonDaoService().getTableName(queryParam.toClass())));
        return CommonSerializeResult.createSuccess().appendRecordCount(totalCount);
    }

    @Override
    public CommonSerializeResult selectOne(CommonSerializeParam queryParam, Map<String, Object> connectionParam){
        Object result = null;
        // With a pagination, the paged overload is used and its record count is copied onto the
        // result afterwards; without one, the plain overload is used and no count is set.
        if(queryParam.getPagination() == null){
            result = SeatServiceContextUtil.getSeatServiceContext().getCommonDaoService().selectOne(queryParam.toCommonParam(true), queryParam.toClass());
        }else{
            result = SeatServiceContextUtil.getSeatServiceContext().getCommonDaoService().selectOne(queryParam.toCommonParam(true), queryParam.toClass(),
                    queryParam.getPagination());
        }
        CommonSerializeResult serializeResult =  CommonSerializeResult.createSuccess().appendQueryResult(result);
        if(queryParam.getPagination() != null){
            serializeResult.setRecordCount(queryParam.getPagination().getRecordsCount());
        }
        return serializeResult;
    }


    @Override
    public CommonSerializeResult delete(CommonSerializeParam queryParam, Map<String, Object> connectionParam){
        // The table name is set from the entity class, as in selectCount, and the returned int
        // becomes the update count.
        int result = SeatServiceContextUtil.getSeatServiceContext().getCommonDaoService().delete(queryParam.toCommonParam(true)
                .setTableName(SeatServiceContextUtil.getSeatServiceContext().getCommonDaoService().getTableName(queryParam.toClass())));
        return CommonSerializeResult.createSuccess().appendUpdateCount(result);
    }
    @Override
    public CommonSerializeResult insert(CommonSerializeParam queryParam, Map<String, Object> connectionParam){
        // Insert works from the full record built by toPo(), so no table name is set here; the
        // DAO's return value becomes the update count.
        int insertCount = SeatServiceContextUtil.getSeatServiceContext().getCommonDaoService().insert(queryParam.toPo());
        return CommonSerializeResult.createSuccess().appendUpdateCount(insertCount);
    }

    @Override
    public CommonSerializeResult update(CommonSerializeParam queryParam, Map<String, Object> connectionParam){
        // As in delete, the table name must be set on the parameter before the DAO update runs,
        // because only the parameter is passed.
        CommonParam param = queryParam.toCommonParam(true);
        param.setTableName(SeatServiceContextUtil.getSeatServiceContext().getCommonDaoService().getTableName(queryParam.toClass()));
        int updateCount = SeatServiceContextUtil.getSeatServiceContext().getCommonDaoService().update(param);
        return CommonSerializeResult.createSuccess().appendUpdateCount(updateCount);
    }

    @Override
    public CommonSerializeResult updateByPrimaryKey(CommonSerializeParam queryParam, Map<String, Object> connectionParam){
        int updateCount = SeatServiceContextUtil.getSeatServiceContext().getCommonDaoService().updateByPrimaryKey(queryParam.toPo());
        return  CommonSerializeResult.createSuccess().appendUpdateCount(updateCount);
    }

    @Override
    public CommonSerializeResult updateIfChangedByPrimaryKey(CommonSerializeParam queryParam, Map<String, Object> connectionParam){
        // The record and the not-check field list from the parameter are both handed to the DAO;
        // its int result becomes the update count.
        int updateCount = SeatServiceContextUtil.getSeatServiceContext().getCommonDaoService().updateIfChangedByPrimaryKey(queryParam.toPo(),
                queryParam.getNotCheckFields());
        return  CommonSerializeResult.createSuccess().appendUpdateCount(updateCount);
    }

    @Override
    public CommonSerializeResult updateIfChangedByUniqueKeyNames(CommonSerializeParam queryParam, Map<String, Object> connectionParam){
        // This passes the record, the not-check fields and the unique key names from the parameter
        // to the DAO's updateIfChangedByUniqueKey.
        int updateCount = SeatServiceContextUtil.getSeatServiceContext().getCommonDaoService().updateIfChangedByUniqueKey(queryParam.toPo(),
                queryParam.getNotCheckFields(), queryParam.getUniqueKeyNames());
        return  CommonSerializeResult.createSuccess().appendUpdateCount(updateCount);

    }

    @Override
    public CommonSerializeResult synDataByPrimaryKey(CommonSerializeParam queryParam, Map<String, Object> connectionParam){
        boolean result = SeatServiceContextUtil.getSeatServiceContext().getCommonDaoService().synDataByPrimaryKey(queryParam.toPo());
        // The DAO's boolean result is mapped so that the sync result has the same shape as the
        // other writes: true gives 1 and false gives 0.
        int updateCount = result ? 1 : 0;
        return  CommonSerializeResult.createSuccess().appendUpdateCount(updateCount);
    }
}
