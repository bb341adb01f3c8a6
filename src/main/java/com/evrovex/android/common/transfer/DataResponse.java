package com.evrovex.android.common.transfer;

/**
 * 从远程返回的数据接口，既传送返回数据；
 * 
 *
 */
public interface DataResponse extends DataFrame {

}
