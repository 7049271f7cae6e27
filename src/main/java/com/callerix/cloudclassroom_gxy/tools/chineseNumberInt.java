package com.callerix.cloudclassroom_gxy.tools;

/**
 * Whole numbers in Chinese numerals, as chapter numbers are shown: 1 一, 10 十, 11 十一, 21 二十一,
 * 105 一百零五.
 */
public class chineseNumberInt {

    private static final String[] DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    private static final String[] UNITS = {"", "十", "百", "千"};

    /** Numbers from 0 to 9999. */
    public static String formatInteger(int num) {
        if (num == 0) {
            return DIGITS[0];
        }
        StringBuilder sb = new StringBuilder();
        boolean zero = false;
        for (int unit = 3, power = 1000; unit >= 0; unit--, power /= 10) {
            int digit = num / power % 10;
            if (digit == 0) {
                // A run of zeros inside the number is read as one 零; trailing zeros are silent.
                zero = sb.length() > 0;
            } else {
                if (zero) {
                    sb.append(DIGITS[0]);
                    zero = false;
                }
                sb.append(DIGITS[digit]).append(UNITS[unit]);
            }
        }
        // 10 to 19 read 十, 十一 … rather than 一十, 一十一 …
        if (sb.indexOf("一十") == 0) {
            sb.deleteCharAt(0);
        }
        return sb.toString();
    }
}
