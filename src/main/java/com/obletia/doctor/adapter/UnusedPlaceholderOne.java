/*
 * Declares an empty final class that has no fields, methods or behaviour.
 */
package com.obletia.doctor.adapter;

public final class UnusedPlaceholderOne {

}
