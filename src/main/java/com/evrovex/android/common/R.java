package com.evrovex.android.common;

public final class R {

	private R() {
		//final class	
	}

}
