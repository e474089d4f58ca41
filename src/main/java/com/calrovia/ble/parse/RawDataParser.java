package com.calrovia.ble.parse;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Reads the fields and the record matrix of a record packet (hex text) by its layout (DataCursor). A field reads as
 * its kind says: u an unsigned big-endian number (decimal text), h hex text, a ASCII text, p the bytes as decimal
 * numbers joined by commas ("80,1,3"), v millivolts as volts ("3.9"), t an hour and a minute ("07:30").
 */
public final class RawDataParser {

    private RawDataParser() {
    }

    /** The field's value, or null when the packet is too short for it or the layout has no such field. */
    public static String getFieldValue(String rawData, DataCursor cursor, String name) {
        if (rawData == null || cursor == null) {
            return null;
        }
        // Positions are in hex characters, two per byte, counted from the cursor's offset.
        int pos = cursor.offset;
        for (DataCursor.Field f : cursor.items) {
            if (f == null) {
                // The matrix marker skips every row before reaching the fields after it.
                pos += rows(rawData, cursor) * cursor.rowSize() * 2;
            } else if (f.name.equals(name)) {
                return read(rawData, pos, f);
            } else {
                pos += f.length * 2;
            }
        }
        return null;
    }

    /** The matrix rows, one string per column; null when the layout has no matrix. */
    public static String[][] getDataMatrix(String rawData, DataCursor cursor) {
        // No columns means no matrix: null rather than an empty array.
        if (rawData == null || cursor == null || cursor.columns.isEmpty()) {
            return null;
        }
        int pos = cursor.offset;
        for (DataCursor.Field f : cursor.items) {
            if (f == null) {
                // Only the fields before the marker come ahead of the rows.
                break;
            }
            pos += f.length * 2;
        }
        int count = rows(rawData, cursor);
        String[][] matrix = new String[count][cursor.columns.size()];
        for (int r = 0; r < count; r++) {
            for (int c = 0; c < cursor.columns.size(); c++) {
                DataCursor.Field col = cursor.columns.get(c);
                // When a set row count exceeds what the packet holds, the missing rows read as
                // null cells.
                matrix[r][c] = read(rawData, pos, col);
                pos += col.length * 2;
            }
        }
        return matrix;
    }

    /** The rows set by the parser, or as many as fit before the fields that follow the matrix. */
    private static int rows(String rawData, DataCursor cursor) {
        if (cursor.rowCount >= 0) {
            return cursor.rowCount;
        }
        int fixed = 0;
        for (DataCursor.Field f : cursor.items) {
            if (f != null) {
                fixed += f.length;
            }
        }
        int size = cursor.rowSize();
        // Bytes left after the offset and all fixed fields; a partial last row is dropped by the
        // division.
        int free = (rawData.length() - cursor.offset) / 2 - fixed;
        // Zero rows when nothing is left or the layout has no columns, which also avoids dividing
        // by zero.
        return size == 0 || free <= 0 ? 0 : free / size;
    }

    private static String read(String rawData, int pos, DataCursor.Field f) {
        int end = pos + f.length * 2;
        // Null rather than an exception for a field the packet is too short for.
        if (pos < 0 || end > rawData.length()) {
            return null;
        }
        String hex = rawData.substring(pos, end);
        switch (f.kind) {
            case 'h':
                return hex.toUpperCase(Locale.ROOT);
            case 'a':
                byte[] bytes = new byte[f.length];
                for (int i = 0; i < f.length; i++) {
                    bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
                }
                // trim also drops padding NULs and spaces, so "M1" followed by 00 bytes reads as
                // "M1".
                return new String(bytes, StandardCharsets.US_ASCII).trim();
            case 'p':
                StringBuilder parts = new StringBuilder();
                for (int i = 0; i < f.length; i++) {
                    // Example: 50 01 03 reads as "80,1,3".
                    parts.append(i == 0 ? "" : ",").append(Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16));
                }
                return parts.toString();
            case 'v':
                // Example: 0F3C is 3900 mV and reads as "3.9".
                return String.valueOf(Long.parseLong(hex, 16) / 1000f);
            case 't':
                // First byte hour, second minute: 07 1E reads as "07:30"; bytes after the second
                // are ignored.
                return String.format(Locale.ROOT, "%02d:%02d", Integer.parseInt(hex.substring(0, 2), 16), Integer.parseInt(hex.substring(2, 4), 16));
            default:
                // Unsigned big endian: 01 00 reads as 256; a non-hex character throws
                // NumberFormatException.
                return String.valueOf(Long.parseLong(hex, 16));
        }
    }
}
