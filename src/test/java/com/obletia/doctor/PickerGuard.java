package com.obletia.doctor;

import java.lang.reflect.Field;

/**
 * The album picker (PictureSelector) ignores a tap within 600 ms of its last one, kept in a static that outlives a
 * test while Robolectric's clock starts again: a test that opens the picker clears it first.
 */
public final class PickerGuard {
    private PickerGuard() {
    }

    public static void clear() throws ReflectiveOperationException {
        Field last = com.luck.picture.lib.utils.DoubleUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // Halved so that subtracting it from a clock reading cannot overflow the way
        // Long.MIN_VALUE would.
        last.setLong(null, Long.MIN_VALUE / 2);
    }
}
