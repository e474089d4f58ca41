/*
 * Declares an empty final class with no fields or methods.
 */
package com.obletia.doctor.adapter;

public final class PlaceholderAdapter {
}
