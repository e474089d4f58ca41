/*
 * Marker interface for MeasurementPacket and its builder; adds no members.
 */
package com.calrovia.ble.protocol;

import com.google.protobuf.MessageOrBuilder;

public interface MeasurementPacketOrBuilder extends
        MessageOrBuilder {

}
