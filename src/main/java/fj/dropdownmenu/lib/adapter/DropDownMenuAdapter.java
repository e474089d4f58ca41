/*
 * Final class with no members, so it holds no state or behaviour.
 */
package fj.dropdownmenu.lib.adapter;

public final class DropDownMenuAdapter {
}
