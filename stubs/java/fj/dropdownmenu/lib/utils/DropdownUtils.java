package fj.dropdownmenu.lib.utils;

import android.content.Context;
import android.view.View;

import fj.dropdownmenu.lib.view.DropdownColumnView;

/**
 * Stand-in for DropdownMenu's helper (fj.dropdownmenu.lib, not on Maven Central): holds the
 * screen's dimming mask, shown under an open menu; a tap on it closes the menu.
 */
public class DropdownUtils {

    private static View mask;
    private static DropdownColumnView open;

    public static void init(Context context, View maskView) {
        mask = maskView;
        open = null;
        if (mask != null) {
            mask.setVisibility(View.GONE);
            mask.setOnClickListener(v -> hide());
        }
    }

    /** Called by a menu as it opens: the one open before closes. */
    public static void opened(DropdownColumnView view) {
        if (open != null && open != view) {
            open.setVisibility(View.GONE);
        }
        open = view;
        if (mask != null) {
            mask.setVisibility(View.VISIBLE);
        }
    }

    public static void hide() {
        if (open != null) {
            open.setVisibility(View.GONE);
            open = null;
        }
        if (mask != null) {
            mask.setVisibility(View.GONE);
        }
    }
}
