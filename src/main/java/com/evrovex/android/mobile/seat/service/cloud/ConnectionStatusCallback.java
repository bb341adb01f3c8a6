package com.evrovex.android.mobile.seat.service.cloud;

public interface ConnectionStatusCallback
{
	/**
	 * Fires only after the server's first message is accepted.
	 */
	void onHandshakeSuccess();// Handshake with server success
	
	/**
	 * Fires when the socket opens, before the handshake.
	 */
	void onConnect();
	
	void onDisconnect();
}
