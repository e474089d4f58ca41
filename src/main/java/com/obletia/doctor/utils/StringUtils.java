package com.obletia.doctor.utils;

import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.Patterns;
import android.widget.EditText;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.regex.Pattern;

/**
 * Text checks and number input helpers.
 */
public class StringUtils {

    public static boolean isEmpty(String text) {
        // The literal text "null" also counts as empty, as when a null value has been turned into
        // a string.
        return text == null || text.length() == 0 || "null".equals(text);
    }

    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }

    /** Rounded half-up to one decimal place. */
    public static double round(double value) {
        // NaN and infinity have no BigDecimal form, so they are returned unchanged.
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return value;
        }
        // new BigDecimal(double) takes the double's exact binary value. 0.25 rounds to 0.3, but
        // 0.15, stored just under, rounds to 0.1.
        return new BigDecimal(value).setScale(1, RoundingMode.HALF_UP).doubleValue();
    }

    public static boolean isMobile(String text) {
        // 11 digits, where the first is 1 and the second is 3 to 9.
        return text != null && Pattern.matches("^1[3-9]\\d{9}$", text);
    }

    public static boolean isEmail(String text) {
        return text != null && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    public static boolean isValidUrl(String text) {
        return text != null && Patterns.WEB_URL.matcher(text).matches();
    }

    /** Letters, digits and underscores, 4 to 20 of them, starting with a letter. */
    public static boolean isValidUserName(String text) {
        return text != null && Pattern.matches("^[A-Za-z][A-Za-z0-9_]{3,19}$", text);
    }

    /** Chinese characters and letters only. */
    public static boolean isNameValid(String text) {
        // The range is the common CJK ideograph block. A space or middle dot in a name fails the
        // check.
        return text != null && Pattern.matches("^[\\u4e00-\\u9fa5A-Za-z]+$", text);
    }

    public static boolean isValidRealName(String text) {
        return isNameValid(text);
    }

    /** Chinese characters, letters and digits only. */
    public static boolean isChineseLetterOrDigit(String text) {
        return text != null && Pattern.matches("^[\\u4e00-\\u9fa5A-Za-z0-9]+$", text);
    }

    public static boolean isValidName(String text) {
        return isChineseLetterOrDigit(text);
    }

    /** An ID number with all but the first 6 and last 4 characters starred; short ones as given. */
    public static String maskIdCard(String idNumber) {
        // At 10 characters or fewer, nothing would be left to star. An 18-character number shows 6
        // characters, 8 stars, then 4.
        if (idNumber == null || idNumber.length() <= 10) {
            return idNumber;
        }
        StringBuilder sb = new StringBuilder(idNumber.substring(0, 6));
        for (int i = 6; i < idNumber.length() - 4; i++) {
            sb.append('*');
        }
        return sb.append(idNumber.substring(idNumber.length() - 4)).toString();
    }

    /** Limits a number field to the given digits after the point (AlertMemberInfoActivity's weight: 1). */
    public static void setMaxLength(EditText editText, int maxLength) {
        // The number given is digits after the point, not a text length.
        limitDecimalPlaces(editText, maxLength);
    }

    /** Refuses input that would give more than the given number of digits after the point. */
    public static void limitDecimalPlaces(EditText editText, final int places) {
        // setFilters replaces any filters the field already had, a length limit included.
        editText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Rebuilds the text as it would read after the edit, so typing or pasting in the
                // middle is checked too, not just appending.
                String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                        + dest.subSequence(dend, dest.length());
                int dot = result.indexOf('.');
                // With places 1, "65.5" is accepted and one more digit is refused. Returning ""
                // drops the insertion; null accepts it.
                if (dot >= 0 && result.length() - dot - 1 > places) {
                    return "";
                }
                return null;
            }
        }});
    }

    /** A decimal number field with at most the given digits after the point. */
    public static void configureNumberInput(EditText editText, int places) {
        // Without the signed flag, the keyboard offers no minus sign.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        limitDecimalPlaces(editText, places);
    }
}
