package com.zentazo.android.utils;

import android.support.annotation.Nullable;

/**
 * Strings tools.
 */
public class TextUtils {
    /**
     * Hyphen and underscore act as word breaks just like whitespace in both conversions.
     */
    private static final String DELIMITERS = "-_";

    /**
     * @param value String to check
     * @return True if string is null or doesn't contain any characters except whitespaces
     */
    public static boolean isEmpty(@Nullable String value) {
        // Whitespace-only strings count as empty because the value is trimmed first.
        return value == null || value.trim().isEmpty();
    }

    /**
     * Converts string to camel-case.
     *
     * @return String in capital camel case
     */
    public static String toCamelCase(String string) {
        // Delimiters are dropped and each word's first letter is upper-cased with the rest
        // lower-cased: "hello-big world" -> "HelloBigWorld", "iOS" -> "Ios". A null argument
        // throws NullPointerException.
        StringBuilder sb = new StringBuilder();
        boolean capNext = true;

        for (char c : string.toCharArray()) {
            if (Character.isWhitespace(c) || DELIMITERS.indexOf(c) >= 0) {
                capNext = true;
            } else {
                if (sb.length() == 0) {
                    capNext = true;
                }

                c = capNext ? Character.toUpperCase(c) : Character.toLowerCase(c);

                sb.append(c);
                capNext = false;
            }
        }

        return sb.toString();
    }

    /**
     * Converts string to snake-case.
     *
     * @return String in snake case
     */
    public static String toSnakeCase(String value) {
        return toSnakeCase(value, false);
    }

    /**
     * Converts string to snake-case.
     *
     * @return String in lower or upper snake case
     */
    public static String toSnakeCase(String value, boolean upperCase) {
        // Starting with lastCharWhitespace true keeps a leading capital from getting an
        // underscore: "MyValue id" -> "my_value_id", and with upperCase "MY_VALUE_ID". Each
        // delimiter emits its own underscore, so "a  b" -> "a__b", and every capital gets a break:
        // "ABC" -> "a_b_c".
        StringBuilder buf = new StringBuilder();
        boolean lastCharWhitespace = true;

        for (char c : value.toCharArray()) {
            if (Character.isWhitespace(c) || DELIMITERS.indexOf(c) >= 0) {
                buf.append("_");
                lastCharWhitespace = true;
            } else {
                if (!lastCharWhitespace && Character.isUpperCase(c)) {
                    buf.append("_");
                }

                lastCharWhitespace = false;
                c = upperCase ? Character.toUpperCase(c) : Character.toLowerCase(c);
                buf.append(c);
            }
        }

        return buf.toString();
    }
}
