package com.evrovex.android.mobile.seat.service;

public final class R {
    private R() {}
    public static final class raw {
        public static final int ringtone = 0x7f100000;
        private raw() {}
    }
}
