/*
 * Declares an empty final class with no fields or methods.
 */
package com.obletia.doctor.ui;

public final class ReservedUiHolderU {
}
