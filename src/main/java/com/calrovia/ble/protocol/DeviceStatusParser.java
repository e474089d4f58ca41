package com.calrovia.ble.protocol;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * Parser of DeviceStatus: reads it from the wire with the message's own parsing constructor.
 */
public final class DeviceStatusParser extends AbstractParser<DeviceStatus> {

    @Override
    public DeviceStatus parsePartialFrom(CodedInputStream input, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
        // Parsing is done by the message's constructor. A malformed stream surfaces as
        // InvalidProtocolBufferException.
        return new DeviceStatus(input, registry);
    }
}

