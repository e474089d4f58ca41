package com.dortano.multicriteriasdk.utils;

public final class ConfigFileUtils {
    private ConfigFileUtils() {
    }

    /** Shifts each letter by shift places within its case (Caesar cipher); other characters stay. */
    public static String caesarShift(String text, int shift) {
        StringBuilder sb = new StringBuilder(text.length());
        for (char ch : text.toCharArray()) {
            // Adding 26 keeps the sum non-negative for shifts down to -26, so 'a' shifted by -1
            // gives 'z'.
            if (ch >= 'a' && ch <= 'z') sb.append((char) ('a' + (ch - 'a' + shift + 26) % 26));
            else if (ch >= 'A' && ch <= 'Z') sb.append((char) ('A' + (ch - 'A' + shift + 26) % 26));
            else sb.append(ch);
        }
        return sb.toString();
    }
}
