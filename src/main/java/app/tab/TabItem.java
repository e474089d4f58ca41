package app.tab;

import androidx.annotation.v_2;

/**
 * A tab's title plus drawable resource ids for its selected and unselected states.
 */
public interface TabItem {

    String getTabTitle();

    @v_2
    int getTabSelectedIcon();

    @v_2
    int getTabUnselectedIcon();

}
