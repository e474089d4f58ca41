/*
 * Defines a protobuf message with no declared fields. Decoding keeps every tag it meets as an
 * unknown field, and encoding writes those unknown fields back, so its byte size is exactly
 * theirs. It always counts as initialized, and both that check and the size are cached on the
 * instance.
 */
package com.calrovia.ble.protocol;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.ObjectStreamException;

public final class EmptyMessage extends GeneratedMessage implements EmptyMessageOrBuilder {
    public static Parser<EmptyMessage> PARSER = new EmptyMessageParser();
    /**
     * Created with the private constructor, which gives it the shared empty unknown-field set.
     */
    private static final EmptyMessage DEFAULT_INSTANCE = new EmptyMessage(true);
    private byte memoizedIsInitialized = (byte) -1;
    private int memoizedSerializedSize = -1;
    private final UnknownFieldSet unknownFields;

    static {
        DEFAULT_INSTANCE.initFields();
    }

    public static EmptyMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public EmptyMessage getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    /**
     * Every nonzero tag goes to parseUnknownField; the loop stops at end of input (tag 0) or when
     * that call returns false.
     */
    EmptyMessage(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        initFields();
        UnknownFieldSet.Builder newBuilder = UnknownFieldSet.newBuilder();
        boolean done = false;
        try {
            while (!done) {
                int readTag = codedInputStream.readTag();
                if (readTag != 0) {
                    if (parseUnknownField(codedInputStream, newBuilder, extensionRegistryLite, readTag)) {
                        continue;
                    }
                }
                done = true;
            }
        } catch (InvalidProtocolBufferException e) {
            // Hands the partly read message to the caller through the exception.
            throw e.setUnfinishedMessage(this);
        } catch (IOException ioException) {
            throw new InvalidProtocolBufferException(ioException.getMessage()).setUnfinishedMessage(this);
        } finally {
            // Assigned in finally so the final field is set on both the success path and the
            // failure path.
            this.unknownFields = newBuilder.build();
            makeExtensionsImmutable();
        }
    }

    EmptyMessage(GeneratedMessage.Builder builder) {
        super(builder);
        this.unknownFields = builder.getUnknownFields();
    }

    private EmptyMessage(boolean noInit) {
        this.unknownFields = UnknownFieldSet.getDefaultInstance();
    }

    private void initFields() {
    }

    @Override
    public Parser getParserForType() {
        return PARSER;
    }

    @Override
    protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
        return ProtocolDescriptors.emptyMessageAccessorTable.ensureFieldAccessorsInitialized(EmptyMessage.class, EmptyMessageBuilder.class);
    }

    @Override
    public final boolean isInitialized() {
        // memoizedIsInitialized is only ever set to 1 here, so this returns true on every call;
        // the first call just records that.
        byte memoized = this.memoizedIsInitialized;
        if (memoized == (byte) -1) {
            this.memoizedIsInitialized = (byte) 1;
            return true;
        } else if (memoized == (byte) 1) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        // Caches the size; the bytes written equal that size, since only unknown fields are
        // emitted.
        getSerializedSize();
        getUnknownFields().writeTo(codedOutputStream);
    }

    @Override
    public int getSerializedSize() {
        int i = this.memoizedSerializedSize;
        if (i != -1) {
            return i;
        }
        // Example: decoded input holding one unknown varint field 3 with value 1 gives 2 bytes,
        // one for the tag and one for the value.
        i = 0 + getUnknownFields().getSerializedSize();
        this.memoizedSerializedSize = i;
        return i;
    }

    @Override
    protected Object writeReplace() throws ObjectStreamException {
        return super.writeReplace();
    }

    public static EmptyMessageBuilder newBuilder() {
        return EmptyMessageBuilder.create();
    }

    protected EmptyMessageBuilder createBuilder(GeneratedMessage.BuilderParent builderParent) {
        return new EmptyMessageBuilder(builderParent);
    }

    @Override
    public EmptyMessageBuilder newBuilderForType() {
        return newBuilder();
    }

    /**
     * Returns a builder seeded with the message's unknown fields, the only content it can carry.
     */
    public static EmptyMessageBuilder newBuilderFrom(EmptyMessage emptyMessage) {
        return newBuilder().mergeFrom(emptyMessage);
    }

    @Override
    public EmptyMessageBuilder toBuilder() {
        return newBuilderFrom(this);
    }

    /**
     * Used when built inside a parent builder; passes the parent through to EmptyMessageBuilder.
     */
    @Override
    protected Message.Builder newBuilderForType(GeneratedMessage.BuilderParent builderParent) {
        return createBuilder(builderParent);
    }
}
