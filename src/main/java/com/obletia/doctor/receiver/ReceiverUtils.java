/*
 * Final class with no members, so it holds no state or behavior.
 */
package com.obletia.doctor.receiver;

public final class ReceiverUtils {
}
