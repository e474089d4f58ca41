/*
 * Read-side interface DeviceMessage implements; adds nothing to protobuf's MessageOrBuilder.
 */
package com.calrovia.ble.protocol;

import com.google.protobuf.MessageOrBuilder;

public interface DeviceMessageOrBuilder extends MessageOrBuilder {
}
