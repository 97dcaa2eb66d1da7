/*
 * Stand-in for the host point-of-sale program's string utilities: the program that loads this
 * library is not available here. Null pads as empty; longer text is cut to the width.
 */
package com.bririren.epbutl.string;

public class EpbStringUtil {

    public static String lpad(String text, int width, char padding) {
        String value = text == null ? "" : text;
        if (value.length() >= width) {
            return value.substring(0, width);
        }
        return String.valueOf(padding).repeat(width - value.length()) + value;
    }

    public static String rpad(String text, int width, char padding) {
        String value = text == null ? "" : text;
        if (value.length() >= width) {
            return value.substring(0, width);
        }
        return value + String.valueOf(padding).repeat(width - value.length());
    }
}
