/*
 * Item layout numbers, margin, padding and spacing 10 and height 33, as mutable statics.
 */
package com.obletia.doctor.view;

public class Constants {
    public static int ITEM_MARGIN = 10;
    public static int ITEM_PADDING = 10;
    public static int ITEM_SPACING = 10;
    public static int ITEM_HEIGHT = 33;
}
