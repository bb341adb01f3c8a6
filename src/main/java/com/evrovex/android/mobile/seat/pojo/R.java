package com.evrovex.android.mobile.seat.pojo;

public final class R {

    private R() {
    }
}
