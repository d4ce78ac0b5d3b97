package com.lorratec.resident;

public final class R {
    public static final class layout {

        public static final int layout_resident = 0x7f04004e;

    }
}
