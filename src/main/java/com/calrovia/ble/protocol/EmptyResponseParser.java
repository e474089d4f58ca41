package com.calrovia.ble.protocol;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * Parser of EmptyResponse: reads it from the wire with the message's own parsing constructor.
 */
public final class EmptyResponseParser extends AbstractParser<EmptyResponse> {

    @Override
    public EmptyResponse parsePartialFrom(CodedInputStream input, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
        // Parsing is done by the message's constructor. A malformed stream surfaces as
        // InvalidProtocolBufferException.
        return new EmptyResponse(input, registry);
    }
}

