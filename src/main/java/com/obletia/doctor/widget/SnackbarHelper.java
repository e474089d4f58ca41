package com.obletia.doctor.widget;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;

/**
 * The notes that explain why a permission is asked, shown over the screen while the system
 * request is up: a long Snackbar whose text may take maxLines lines, at the top (position 2) or
 * at the bottom (any other position).
 */
public class SnackbarHelper {
    /**
     * Only this value moves the bar to the top; any other position leaves it at the bottom, where
     * Snackbar.make places it.
     */
    public static final int POSITION_TOP = 2;

    public static Snackbar makeSnackbarAtPosition(View view, String text, int maxLines, int position) {
        Snackbar snackbar = Snackbar.make(view, text, Snackbar.LENGTH_LONG);
        View snackView = snackbar.getView();
        TextView textView = snackView.findViewById(com.google.android.material.R.id.snackbar_text);
        // If the Snackbar layout has no text view with that id, the text keeps its default line
        // limit.
        if (textView != null) {
            textView.setMaxLines(maxLines);
        }
        if (position == POSITION_TOP) {
            ViewGroup.LayoutParams lp = snackView.getLayoutParams();
            // Only these two parent types carry a gravity; under any other parent the bar stays
            // where it was.
            if (lp instanceof CoordinatorLayout.LayoutParams) {
                ((CoordinatorLayout.LayoutParams) lp).gravity = Gravity.TOP;
            } else if (lp instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) lp).gravity = Gravity.TOP;
            }
            // Setting the params again makes the changed gravity take effect on the next layout.
            snackView.setLayoutParams(lp);
        }
        return snackbar;
    }

    /**
     * Same as makeSnackbarAtPosition.
     */
    public static Snackbar make(View view, String text, int maxLines, int position) {
        return makeSnackbarAtPosition(view, text, maxLines, position);
    }
}
