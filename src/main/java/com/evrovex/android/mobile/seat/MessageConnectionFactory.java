/*
 * Supplies the current ISeatMessageConnection to the remote-call proxy.
 */
package com.evrovex.android.mobile.seat;

/**
 * ISeatMessageConnection工厂
 */
public interface MessageConnectionFactory {
	public ISeatMessageConnection getConnection();
}
