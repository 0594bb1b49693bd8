/*
 * Turns a dash-separated date string into display text: the first part, a localised month name,
 * then the third part, joined by spaces. The month comes from the second part, padded to two
 * digits and mapped to a string resource.
 */
package com.soltador.dainikkatha.util;

import android.app.Activity;

import com.soltador.dainikkatha.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class DateFormatter {
    public static final DateFormatter INSTANCE = new DateFormatter();
    private DateFormatter() {}

    /**
     * Example: "2021-3-15" splits into ["2021", "3", "15"] and returns "2021 " plus the march
     * string plus " 15". Fewer than three parts throws ArrayIndexOutOfBoundsException, and a
     * non-numeric month throws NumberFormatException from parseInt.
     */
    public static String formatDate(Activity act, String date) {
        // split the date on "-"
        String delimiter = "-";
        List<String> parts = new ArrayList<>(10);
        int start = 0;
        int index = date.indexOf(delimiter, start);
        // This split keeps empty pieces, including a trailing one: "2021-03-" yields ["2021",
        // "03", ""]. Parts after the third are ignored.
        while (index != -1) {
            parts.add(date.substring(start, index));
            start = index + delimiter.length();
            index = date.indexOf(delimiter, start);
        }
        parts.add(date.substring(start));
        String[] arr = parts.toArray(new String[0]);
        StringBuilder sb = new StringBuilder().append(arr[0]).append(' ');

        String monthNumber = "00";
        // The "00" pattern pads to two digits, so "3", "03" and "003" all become "03" and match
        // the case strings. US symbols keep the digits ASCII whatever the device locale.
        DecimalFormat monthFormat = new DecimalFormat(monthNumber, DecimalFormatSymbols.getInstance(Locale.US));

        // Negative numbers keep their sign, so "-1" formats as "-01", which matches no case.
        monthNumber = monthFormat.format(Integer.parseInt(arr[1]));

        // Each case value is the String hashCode of its label, checked again with equals to rule
        // out collisions: "01" is 48*31+49 = 1537 and "10" is 49*31+48 = 1567.
        switch (monthNumber.hashCode()) {
            case 1537:
                if (monthNumber.equals("01")) {
                    monthNumber = act.getString(R.string.jan);
                    break;
                }
                monthNumber = "";
                break;
            case 1538:
                if (monthNumber.equals("02")) {
                    monthNumber = act.getString(R.string.feb);
                    break;
                }
                monthNumber = "";
                break;
            case 1539:
                if (monthNumber.equals("03")) {
                    monthNumber = act.getString(R.string.march);
                    break;
                }
                monthNumber = "";
                break;
            case 1540:
                if (monthNumber.equals("04")) {
                    monthNumber = act.getString(R.string.april);
                    break;
                }
                monthNumber = "";
                break;
            case 1541:
                if (monthNumber.equals("05")) {
                    monthNumber = act.getString(R.string.may);
                    break;
                }
                monthNumber = "";
                break;
            case 1542:
                if (monthNumber.equals("06")) {
                    monthNumber = act.getString(R.string.june);
                    break;
                }
                monthNumber = "";
                break;
            case 1543:
                if (monthNumber.equals("07")) {
                    monthNumber = act.getString(R.string.july);
                    break;
                }
                monthNumber = "";
                break;
            case 1544:
                if (monthNumber.equals("08")) {
                    monthNumber = act.getString(R.string.aug);
                    break;
                }
                monthNumber = "";
                break;
            case 1545:
                if (monthNumber.equals("09")) {
                    monthNumber = act.getString(R.string.sep);
                    break;
                }
                monthNumber = "";
                break;
            case 1567:
                if (monthNumber.equals("10")) {
                    monthNumber = act.getString(R.string.october);
                    break;
                }
                monthNumber = "";
                break;
            case 1568:
                if (monthNumber.equals("11")) {
                    monthNumber = act.getString(R.string.nov);
                    break;
                }
                monthNumber = "";
                break;
            case 1569:
                if (monthNumber.equals("12")) {
                    monthNumber = act.getString(R.string.dec);
                    break;
                }
                monthNumber = "";
                break;
            // Months outside 1 to 12 (0 gives "00", 13 gives "13") leave an empty month, so the
            // result holds two adjacent spaces, as in "2021  15".
            default:
                monthNumber = "";
                break;
        }

        // The day part is appended exactly as given, with no padding, so "5" stays "5".
        return sb.append(monthNumber).append(' ').append(arr[2]).toString();
    }
}
