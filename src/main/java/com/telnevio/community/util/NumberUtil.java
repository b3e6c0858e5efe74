package com.telnevio.community.util;

import java.text.DecimalFormat;

/**
 * Number formatting.
 */
public class NumberUtil {

    /**
     * The number in a DecimalFormat pattern, e.g. format(5, "00") is "05".
     */
    public static String format(long number, String pattern) {
        return new DecimalFormat(pattern).format(number);
    }
}
