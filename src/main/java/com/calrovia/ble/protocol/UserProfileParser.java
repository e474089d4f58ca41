package com.calrovia.ble.protocol;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * Parser of UserProfile: reads it from the wire with the message's own parsing constructor.
 */
public final class UserProfileParser extends AbstractParser<UserProfile> {

    @Override
    public UserProfile parsePartialFrom(CodedInputStream input, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
        // Reads the whole message from input. Required fields are not checked here.
        return new UserProfile(input, registry);
    }
}

