/*
 * Parses strings into numeric values and returns zero instead of throwing when the text is null or
 * not a valid number, after printing the stack trace.
 */
package com.minofen.appbasemodule.utils;

public class NumberConverter {
    public static float toFloat(String numberStr) {
        float number = 0f;
        try {
            number = Float.valueOf(numberStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return number;
    }

    /**
     * Double.parseDouble and Float.valueOf accept surrounding whitespace, so " 2.5 " gives 2.5,
     * whereas the integer parsers below reject it and give 0.
     */
    public static double toDouble(String numberStr) {
        double number = 0;
        try {
            number = Double.parseDouble(numberStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return number;
    }

    public static int toInteger(String numberStr) {
        int number = 0;

        try {
            number = Integer.valueOf(numberStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return number;
    }

    /**
     * Text outside -32768..32767, such as "40000", fails to parse and so gives 0 rather than
     * wrapping around.
     */
    public static short toShort(String numberStr) {
        short number = 0;
        try {
            number = Short.valueOf(numberStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return number;
    }

    /**
     * The primitive result is boxed into a Long, so the return is never null; "abc" gives 0L.
     */
    public static Long toLong(String numberStr) {
        long number = 0;
        try {
            number = Long.valueOf(numberStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return number;
    }
}
