package com.calrovia.ble.parse;

import java.util.ArrayList;
import java.util.List;

/**
 * The layout of one kind of record packet (see ParserRegistry): its fields in byte order and, at its place among
 * them, the record rows of its matrix. The parser may set how many rows the matrix has (otherwise the rows fill the
 * packet up to the fields after them), shift the whole layout (setOffset, in hex characters) or give a field another
 * length.
 */
public class DataCursor {

    /** One field (a matrix column too): its name, length in bytes and how its bytes read (see RawDataParser). */
    static final class Field {
        final String name;
        int length;
        final char kind;

        Field(String name, int length, char kind) {
            this.name = name;
            this.length = length;
            this.kind = kind;
        }
    }

    /** The fields in byte order; null stands where the matrix rows go. */
    final List<Field> items = new ArrayList<>();
    final List<Field> columns = new ArrayList<>();
    /**
     * -1 leaves the count to RawDataParser, which fits as many rows as the packet holds; 0 or more
     * is used as given.
     */
    int rowCount = -1;
    /**
     * Two hex characters per byte: an offset of 2 skips one byte.
     */
    int offset;

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    /** Shifts every position of the layout by offset hex characters. */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setFieldLength(String name, int length) {
        // Only fields outside the matrix change; a matrix column with the same name keeps its
        // length.
        for (Field f : items) {
            if (f != null && f.name.equals(name)) {
                f.length = length;
            }
        }
    }

    /**
     * Bytes per matrix row; 0 when the layout has no matrix.
     */
    int rowSize() {
        int size = 0;
        for (Field c : columns) {
            size += c.length;
        }
        return size;
    }
}
