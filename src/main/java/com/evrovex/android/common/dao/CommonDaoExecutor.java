package com.evrovex.android.common.dao;

import java.util.Map;

/**
 * Unit of work run against a CommonDao, returning its own result.
 */
public interface CommonDaoExecutor<R>{
	
  
    /** 
     * 执行方法 
     * @param dao SQL基本操作接口
     * @param params 自定义附带参数 
     * @return 数据操作结果 
     */  
    R execute(CommonDao dao,Map<String,Object> params);  
}
