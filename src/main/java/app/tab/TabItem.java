/*
 * Gives a tab's title and its drawable resources for the selected and unselected states.
 */
package app.tab;

import androidx.annotation.DrawableRes;

public interface TabItem {

    String getTabTitle();

    @DrawableRes
    int getTabSelectedIcon();

    @DrawableRes
    int getTabUnselectedIcon();

}
