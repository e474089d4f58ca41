/*
 * The type UserProfile implements; it adds nothing to MessageOrBuilder's methods.
 */
package com.calrovia.ble.protocol;

import com.google.protobuf.MessageOrBuilder;

public interface UserProfileOrBuilder extends MessageOrBuilder {
}
