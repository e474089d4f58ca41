package com.calrovia.ble.protocol;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * Parser of EmptyMessage: reads it from the wire with the message's own parsing constructor.
 */
public final class EmptyMessageParser extends AbstractParser<EmptyMessage> {

    @Override
    public EmptyMessage parsePartialFrom(CodedInputStream input, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
        // Parsing is done by the message's constructor. A malformed stream surfaces as
        // InvalidProtocolBufferException.
        return new EmptyMessage(input, registry);
    }
}

