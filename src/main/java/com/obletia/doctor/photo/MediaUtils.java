/*
 * Declares a final class in the photo package that has no members.
 */
package com.obletia.doctor.photo;

public final class MediaUtils {
}
