/*
 * Unchecked exception for data-access failures, with or without a wrapped cause.
 * CommonParam.deepClone throws it.
 */
package com.evrovex.android.common.dao;

/**
 * 数据库操作异常
 */
public class DaoException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public DaoException(String message) {
		super(message);
	}

	public DaoException(String message, Throwable cause) {
		super(message, cause);
	}

}
