/*
 * Assembles EmptyMessage instances, whose descriptor in ProtocolDescriptors declares no fields, so
 * the builder adds no fields to those of its protobuf-java base class. Input arrives through the
 * mergeFrom overloads, either from another message or from a CodedInputStream read by
 * EmptyMessage.PARSER. buildPartial then hands the builder to the EmptyMessage constructor to
 * produce the result. build and isInitialized both rest on buildPartial.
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
 * Builder of EmptyMessage (the protobuf-java builder its message class names; fields as EmptyMessage declares them).
 */
public final class EmptyMessageBuilder extends GeneratedMessage.Builder<EmptyMessageBuilder> {


    EmptyMessageBuilder() {
    }

    EmptyMessageBuilder(Object parent) {
        // Sub-message builders are not handed out, so no parent builder is told of changes.
    }

    static EmptyMessageBuilder create() {
        return new EmptyMessageBuilder();
    }

    @Override
    protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
        // The table is bound to the message and builder classes on the first call; its field-name
        // list is empty.
        return ProtocolDescriptors.emptyMessageAccessorTable.ensureFieldAccessorsInitialized(EmptyMessage.class, EmptyMessageBuilder.class);
    }

    @Override
    public Descriptors.Descriptor getDescriptorForType() {
        return ProtocolDescriptors.emptyMessageDescriptor;
    }

    @Override
    public EmptyMessage getDefaultInstanceForType() {
        return EmptyMessage.getDefaultInstance();
    }

    @Override
    public EmptyMessageBuilder clear() {
        super.clear();
        return this;
    }

    @Override
    public EmptyMessageBuilder clone() {
        // Copying goes through a built snapshot merged into a fresh builder rather than
        // field-by-field assignment.
        return create().mergeFrom(buildPartial());
    }

    @Override
    public EmptyMessage build() {
        EmptyMessage result = buildPartial();
        if (!result.isInitialized()) {
            throw newUninitializedMessageException(result);
        }
        return result;
    }

    @Override
    public EmptyMessage buildPartial() {
        EmptyMessage result = new EmptyMessage(this);
        onBuilt();
        return result;
    }

    @Override
    public final boolean isInitialized() {
        // Each call builds a partial message, which also runs onBuilt, and asks that message.
        return buildPartial().isInitialized();
    }

    @Override
    public EmptyMessageBuilder mergeFrom(Message other) {
        // An EmptyMessage takes the typed overload; any other Message type falls back to the base
        // class's reflective merge.
        if (other instanceof EmptyMessage) {
            return mergeFrom((EmptyMessage) other);
        }
        super.mergeFrom(other);
        return this;
    }

    public EmptyMessageBuilder mergeFrom(EmptyMessage other) {
        // Reference comparison: merging the shared default instance would add nothing, so it
        // returns at once.
        if (other == EmptyMessage.getDefaultInstance()) {
            return this;
        }
        mergeUnknownFields(other.getUnknownFields());
        return this;
    }

    @Override
    public EmptyMessageBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite registry) throws IOException {
        EmptyMessage parsed = null;
        try {
            // On a parse error the unfinished message is taken from the exception and merged in
            // the finally block before the exception propagates, so whatever was read stays in
            // this builder.
            parsed = EmptyMessage.PARSER.parsePartialFrom(input, registry);
        } catch (InvalidProtocolBufferException e) {
            parsed = (EmptyMessage) e.getUnfinishedMessage();
            throw e;
        } finally {
            if (parsed != null) {
                mergeFrom(parsed);
            }
        }
        return this;
    }
}
