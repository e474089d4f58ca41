/*
 * hideKeyboard closes the input method for the field's window and then drops the field's focus.
 * showKeyboard focuses the field first, because the input method opens for the focused view.
 */
package com.obletia.doctor.utils;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Shows or hides the soft keyboard for a field.
 */
public class KeyboardUtils {
    public static void hideKeyboard(EditText editText, Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        // Cleared after hiding, so the field no longer holds focus once the keyboard has closed.
        editText.clearFocus();
    }

    public static void hideSoftInput(EditText editText, Activity activity) {
        hideKeyboard(editText, activity);
    }

    public static void showKeyboard(EditText editText) {
        // Focus is requested before showSoftInput, which has no effect on a view that lacks focus.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
