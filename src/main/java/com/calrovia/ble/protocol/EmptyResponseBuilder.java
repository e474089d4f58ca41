/*
 * Assembles EmptyResponse instances, a message type with no declared fields, so unknown fields
 * kept by the protobuf-java base builder are its only content. mergeFrom accepts another message
 * or reads from a CodedInputStream via EmptyResponse.PARSER. buildPartial passes the builder to
 * the EmptyResponse constructor, and build adds the initialization check on top. The descriptor
 * and accessor table come from ProtocolDescriptors, so its static initializer runs before any
 * reflective use.
 */
package com.calrovia.ble.protocol;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;

import java.io.IOException;

/**
 * Builder of EmptyResponse (the protobuf-java builder its message class names; fields as EmptyResponse declares them).
 */
public final class EmptyResponseBuilder extends GeneratedMessage.Builder<EmptyResponseBuilder> {


    EmptyResponseBuilder() {
    }

    EmptyResponseBuilder(Object parent) {
        // Sub-message builders are not handed out, so no parent builder is told of changes.
    }

    static EmptyResponseBuilder create() {
        return new EmptyResponseBuilder();
    }

    @Override
    protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
        // Field accessors are resolved against EmptyResponse and this builder on the first call;
        // the empty name list leaves nothing to resolve.
        return ProtocolDescriptors.emptyResponseAccessorTable.ensureFieldAccessorsInitialized(EmptyResponse.class, EmptyResponseBuilder.class);
    }

    @Override
    public Descriptors.Descriptor getDescriptorForType() {
        return ProtocolDescriptors.emptyResponseDescriptor;
    }

    @Override
    public EmptyResponse getDefaultInstanceForType() {
        return EmptyResponse.getDefaultInstance();
    }

    @Override
    public EmptyResponseBuilder clear() {
        super.clear();
        return this;
    }

    @Override
    public EmptyResponseBuilder clone() {
        // A clone is a fresh builder fed with a partial build of this one.
        return create().mergeFrom(buildPartial());
    }

    @Override
    public EmptyResponse build() {
        EmptyResponse result = buildPartial();
        if (!result.isInitialized()) {
            throw newUninitializedMessageException(result);
        }
        return result;
    }

    @Override
    public EmptyResponse buildPartial() {
        EmptyResponse result = new EmptyResponse(this);
        onBuilt();
        return result;
    }

    @Override
    public final boolean isInitialized() {
        // Asks a freshly built partial message each time, so every check costs a build and an
        // onBuilt call.
        return buildPartial().isInitialized();
    }

    @Override
    public EmptyResponseBuilder mergeFrom(Message other) {
        if (other instanceof EmptyResponse) {
            return mergeFrom((EmptyResponse) other);
        }
        super.mergeFrom(other);
        return this;
    }

    public EmptyResponseBuilder mergeFrom(EmptyResponse other) {
        // An identity check against the shared default instance skips a merge that could add
        // nothing.
        if (other == EmptyResponse.getDefaultInstance()) {
            return this;
        }
        // Unknown fields are all an EmptyResponse can carry, so they are the only thing merged.
        mergeUnknownFields(other.getUnknownFields());
        return this;
    }

    @Override
    public EmptyResponseBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite registry) throws IOException {
        EmptyResponse parsed = null;
        try {
            // Whatever was parsed before an InvalidProtocolBufferException is recovered from the
            // exception and merged in the finally block, and then the exception is rethrown to the
            // caller.
            parsed = (EmptyResponse) EmptyResponse.PARSER.parsePartialFrom(input, registry);
        } catch (InvalidProtocolBufferException e) {
            parsed = (EmptyResponse) e.getUnfinishedMessage();
            throw e;
        } finally {
            if (parsed != null) {
                mergeFrom(parsed);
            }
        }
        return this;
    }
}
