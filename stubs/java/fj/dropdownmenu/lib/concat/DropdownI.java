package fj.dropdownmenu.lib.concat;

import fj.dropdownmenu.lib.pojo.DropdownItemObject;

/** Stand-in for DropdownMenu's listener interfaces (fj.dropdownmenu.lib, not on Maven Central). */
public interface DropdownI {

    /** A one-column menu: the chosen row. */
    interface SingleRow {
        void onSingleChanged(DropdownItemObject item);
    }

    /** A two-column menu: a row of the left column, then a row of the right column. */
    interface DoubleRow {
        void onDoubleSingleChanged(DropdownItemObject item);

        void onDoubleChanged(DropdownItemObject item);
    }
}
