/*
 * Formats numbers as text. A count of seconds becomes zero-padded days, hours, minutes and
 * seconds, and a decimal string is shortened with the ten-thousand and hundred-million units.
 * isNumeric checks that a string holds only digits.
 */
package com.gartetix.lib_base.utils;

import com.blankj.utilcode.util.StringUtils;

import java.math.BigDecimal;

public class NumberFormatUtils {


    public static String getTimeStr(long totalS) {
        // Each part takes what the larger units leave. For example, 90061 s gives day 1, hour
        // (90061 - 86400) / 3600 = 1, minute (3661 - 3600) / 60 = 1 and second 1, so
        // "01天01时01分01秒".
        long day = totalS / (24 * 3600);
        long hour = (totalS - day * 3600 * 24) / 3600;
        long minute = (totalS - day * 3600 * 24 - hour * 3600) / 60;
        long second = totalS - day * 3600 * 24 - hour * 3600 - minute * 60;
        String dayStr = "";
        // Padding adds at most one zero, so a day count of 100 or more prints all its digits.
        if (day < 10) {
            dayStr = "0" + day;
        } else {
            dayStr = day + "";
        }
        String hourStr = "";
        if (hour < 10) {
            hourStr = "0" + hour;
        } else {
            hourStr = hour + "";
        }
        String minuteStr = "";
        if (minute < 10) {
            minuteStr = "0" + minute;
        } else {
            minuteStr = minute + "";
        }
        String secondStr = "";
        if (second < 10) {
            secondStr = "0" + second;
        } else {
            secondStr = second + "";
        }
        StringBuilder appendStr = new StringBuilder();
        appendStr.append(dayStr).append("天");
        appendStr.append(hourStr).append("时");
        appendStr.append(minuteStr).append("分");
        appendStr.append(secondStr).append("秒");
        return appendStr.toString();
    }

    public static boolean isNumeric(String strNum) {
        // Walks from the last character back. An empty string never enters the loop and returns
        // true, and Character.isDigit also accepts non-ASCII Unicode digits.
        for (int i = strNum.length(); --i >= 0; ) {
            if (!Character.isDigit(strNum.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static String formatBigNum(String number) {
        if (StringUtils.isEmpty(number)) {
            return "0";
        }
        try {
            StringBuffer cellText = new StringBuffer();
            BigDecimal wan = new BigDecimal("10000");
            BigDecimal yi = new BigDecimal("100000000");
            String text = "";
            String wei = "";
            // Non-numeric text makes this throw NumberFormatException, which the catch turns into
            // returning the input unchanged.
            BigDecimal temp = new BigDecimal(number);
            // Values below 10000, negatives included, are appended as BigDecimal prints them, so
            // "999.50" stays "999.50".
            if (temp.compareTo(wan) == -1) {
                cellText.append(temp);
            } else if (temp.compareTo(wan) == 0 ||
                    (temp.compareTo(wan) == 1 && temp.compareTo(yi) == -1)) {
                text = temp.divide(wan).toString();
                wei = "万";
            } else if (temp.compareTo(yi) == 0 || temp.compareTo(yi) == 1) {
                text = temp.divide(yi).toString();
                wei = "亿";
            }

            // Keeps one decimal by cutting, not rounding, and drops it when it is zero. 12345 /
            // 10000 = 1.2345 gives "1.2万", 19999 gives "1.9万", and 10500 gives 1.05, so "1万".
            if (!"".equals(text)) {
                int dotIndex = text.indexOf(".");
                if (dotIndex == -1) {
                    cellText.append(text).append(wei);
                } else {
                    String s1 = text.substring(dotIndex + 1, dotIndex + 2);
                    if (!s1.equals("0"))
                        cellText.append(text.substring(0, dotIndex + 2)).append(wei);
                    else
                        cellText.append(text.substring(0, dotIndex)).append(wei);
                }
            }
            if (cellText.length() == 0) {
                return "0";
            }
            return cellText.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return number;
    }
}
