/*
 * Declares an empty final class with no fields or methods.
 */
package com.obletia.doctor.mimc.adapter;

public final class ChatAdapterDefaults {

}
