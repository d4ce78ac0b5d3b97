// Stand-in for the ad SDK's string helper (the SDK is not served by any registry).
package com.lorratec.util;

public class StringUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
