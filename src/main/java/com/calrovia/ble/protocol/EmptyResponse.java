/*
 * Defines a protobuf message with no declared fields, shaped like EmptyMessage but a distinct type
 * bound to emptyResponseAccessorTable. Decoding stores every tag as an unknown field and encoding
 * writes them back unchanged, so the serialized size is just theirs. It always counts as
 * initialized, and both that result and the size are cached per instance.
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

public final class EmptyResponse extends GeneratedMessage implements EmptyResponseOrBuilder {
    public static Parser PARSER = new EmptyResponseParser();
    /**
     * Made through the private constructor, which attaches the shared empty unknown-field set.
     */
    private static final EmptyResponse DEFAULT_INSTANCE = new EmptyResponse(true);
    private byte memoizedIsInitialized = (byte) -1;
    private int memoizedSerializedSize = -1;
    private final UnknownFieldSet unknownFields;

    static {
        DEFAULT_INSTANCE.initFields();
    }

    public static EmptyResponse getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public EmptyResponse getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    /**
     * Each nonzero tag is handed to parseUnknownField; tag 0 (end of input) or a false return ends
     * the loop.
     */
    EmptyResponse(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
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
            // The exception carries this partly decoded message so callers can inspect it.
            throw e.setUnfinishedMessage(this);
        } catch (IOException ioException) {
            throw new InvalidProtocolBufferException(ioException.getMessage()).setUnfinishedMessage(this);
        } finally {
            // In finally so the final field gets a value whether decoding finished or threw.
            this.unknownFields = newBuilder.build();
            makeExtensionsImmutable();
        }
    }

    EmptyResponse(GeneratedMessage.Builder builder) {
        super(builder);
        this.unknownFields = builder.getUnknownFields();
    }

    private EmptyResponse(boolean noInit) {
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
        return ProtocolDescriptors.emptyResponseAccessorTable.ensureFieldAccessorsInitialized(EmptyResponse.class, EmptyResponseBuilder.class);
    }

    @Override
    public final boolean isInitialized() {
        // This class sets memoizedIsInitialized only to 1, so every call returns true; the first
        // call merely stores that.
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
        // Fills the size cache; what follows writes exactly that many bytes, all from unknown
        // fields.
        getSerializedSize();
        getUnknownFields().writeTo(codedOutputStream);
    }

    @Override
    public int getSerializedSize() {
        int i = this.memoizedSerializedSize;
        if (i != -1) {
            return i;
        }
        // Example: an input holding one unknown varint field 2 with value 7 gives 2 bytes, a
        // one-byte tag and a one-byte value.
        i = 0 + getUnknownFields().getSerializedSize();
        this.memoizedSerializedSize = i;
        return i;
    }

    @Override
    protected Object writeReplace() throws ObjectStreamException {
        return super.writeReplace();
    }

    public static EmptyResponseBuilder newBuilder() {
        return EmptyResponseBuilder.create();
    }

    protected EmptyResponseBuilder createBuilder(GeneratedMessage.BuilderParent builderParent) {
        return new EmptyResponseBuilder(builderParent);
    }

    @Override
    public EmptyResponseBuilder newBuilderForType() {
        return newBuilder();
    }

    /**
     * Gives a builder carrying the message's unknown fields, the only data it holds.
     */
    public static EmptyResponseBuilder newBuilderFrom(EmptyResponse emptyResponse) {
        return newBuilder().mergeFrom(emptyResponse);
    }

    @Override
    public EmptyResponseBuilder toBuilder() {
        return newBuilderFrom(this);
    }

    /**
     * Used for building under a parent builder; forwards that parent to EmptyResponseBuilder.
     */
    @Override
    protected Message.Builder newBuilderForType(GeneratedMessage.BuilderParent builderParent) {
        return createBuilder(builderParent);
    }
}
