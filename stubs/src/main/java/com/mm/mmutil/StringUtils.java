package com.mm.mmutil;

/**
 * Stand-in for the SDK's string helpers.
 */
public class StringUtils {
    public static boolean notEmpty(CharSequence text) {
        return text != null && text.length() > 0;
    }
}
