/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package com.obletia.doctor.fragment;

final public class EmptyFragmentHolder {
}
