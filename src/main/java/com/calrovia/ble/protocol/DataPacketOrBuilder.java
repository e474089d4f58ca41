/*
 * The type DataPacket implements; it declares nothing beyond MessageOrBuilder's methods.
 */
package com.calrovia.ble.protocol;

import com.google.protobuf.MessageOrBuilder;

public interface DataPacketOrBuilder  extends MessageOrBuilder {
}
