package com.vallavex.qiye.Base.Utils;

public class StringUtils {

    /** null or "" */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
