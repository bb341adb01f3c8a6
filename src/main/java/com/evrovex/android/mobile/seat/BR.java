/*
 * Holds one int constant, _all, set to zero.
 */
package com.evrovex.android.mobile.seat;

public class BR {
	public static final int _all = 0;
}
