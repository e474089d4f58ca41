/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.calrovia.ble.call;

class EnumSwitchMap {
}
