/*
 * Null-tolerant string checks and a converter from full-width to half-width characters.
 */
package com.jalvivan.dmp.utils;

public class StringUtils {

    /** True for null, "" and text of white space only. */
    public static boolean isEmpty(String value) {
        return value == null || value.trim().length() == 0;
    }

    /** True when no value is empty. */
    public static boolean areNotEmpty(String... values) {
        // Passing no values at all counts as false.
        if (values == null || values.length == 0) {
            return false;
        }
        for (String value : values) {
            if (isEmpty(value)) {
                return false;
            }
        }
        return true;
    }

    /** True when the text is digits only. */
    public static boolean isNumeric(String value) {
        // Requires at least one digit and digits only, so "", "-1" and "1.5" all give false.
        return value != null && value.matches("[0-9]+");
    }

    /** Full-width characters to their half-width forms, so that text lines up. */
    public static String ToDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }
}
