/*
 * Represents a protobuf message that carries an optional nested KeyValue in field 1 and an
 * optional byte payload in field 2; the stream constructor decodes it and writeTo encodes it. Each
 * field's presence is a bit in presenceBits, which the has-methods, isInitialized,
 * getSerializedSize and writeTo all read, so an absent field is left off the wire while its getter
 * still returns a default. The validation result and the byte size are each computed once and
 * cached on the instance.
 */
package com.calrovia.ble.protocol;

import com.google.protobuf.ByteString;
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

public final class DeviceMessage extends GeneratedMessage implements DeviceMessageOrBuilder {
    public static Parser PARSER = new DeviceMessageParser();
    public static final int INFO_FIELD_NUMBER = 1;
    public static final int DATA_FIELD_NUMBER = 2;
    /**
     * Built by the private constructor, which leaves the fields unset; the static block then fills
     * in defaults, and no presence bits are set.
     */
    private static final DeviceMessage DEFAULT_INSTANCE = new DeviceMessage(true);
    private byte memoizedIsInitialized = (byte) -1;
    private int memoizedSerializedSize = -1;
    /**
     * Bit 1 marks info and bit 2 marks data; decoding sets them, and the writer, size and validity
     * checks test them rather than the field values.
     */
    int presenceBits;
    ByteString data;
    KeyValue info;
    private final UnknownFieldSet unknownFields;

    static {
        DEFAULT_INSTANCE.initFields();
    }

    public static DeviceMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public DeviceMessage getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    /**
     * Reads tags until the stream ends (tag 0) or parseUnknownField declines a tag, so fields may
     * arrive in any order and may repeat.
     */
    DeviceMessage(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        initFields();
        UnknownFieldSet.Builder newBuilder = UnknownFieldSet.newBuilder();
        boolean done = false;
        try {
            while (!done) {
                int readTag = codedInputStream.readTag();
                if (readTag != 0) {
                    // Tag 10 is field 1 with length-delimited wire type ((1 << 3) | 2); if info
                    // was already seen, the new occurrence is merged into the earlier one, as
                    // protobuf requires for repeated embedded messages.
                    if (readTag == 10) {
                        KeyValueBuilder toBuilder;
                        if ((this.presenceBits & 1) == 1) {
                            toBuilder = this.info.toBuilder();
                        } else {
                            toBuilder = null;
                        }
                        this.info = (KeyValue) codedInputStream.readMessage(KeyValue.PARSER, extensionRegistryLite);
                        if (toBuilder != null) {
                            toBuilder.mergeFrom(this.info);
                            this.info = toBuilder.buildPartial();
                        }
                        this.presenceBits |= 1;
                        continue;
                    } else if (readTag == 18) {
                        this.presenceBits |= 2;
                        this.data = codedInputStream.readBytes();
                        continue;
                    } else if (parseUnknownField(codedInputStream, newBuilder, extensionRegistryLite, readTag)) {
                        continue;
                    }
                }
                done = true;
            }
        } catch (InvalidProtocolBufferException e) {
            throw e.setUnfinishedMessage(this);
        } catch (IOException ioException) {
            throw new InvalidProtocolBufferException(ioException.getMessage()).setUnfinishedMessage(this);
        } finally {
            // Runs on success and failure alike, so the final unknownFields is assigned even on
            // the unfinished message attached to the exception.
            this.unknownFields = newBuilder.build();
            makeExtensionsImmutable();
        }
    }

    DeviceMessage(GeneratedMessage.Builder builder) {
        super(builder);
        this.unknownFields = builder.getUnknownFields();
    }

    private DeviceMessage(boolean noInit) {
        this.unknownFields = UnknownFieldSet.getDefaultInstance();
    }

    /**
     * Sets defaults first, so a field absent from the input reads as the default KeyValue or as
     * empty bytes.
     */
    private void initFields() {
        this.info = KeyValue.getDefaultInstance();
        this.data = ByteString.EMPTY;
    }

    @Override
    public Parser getParserForType() {
        return PARSER;
    }

    @Override
    protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
        return ProtocolDescriptors.deviceMessageAccessorTable.ensureFieldAccessorsInitialized(DeviceMessage.class, DeviceMessageBuilder.class);
    }

    public boolean hasInfo() {
        return (this.presenceBits & 1) == 1;
    }

    public KeyValue getInfo() {
        return this.info;
    }

    public boolean hasData() {
        return (this.presenceBits & 2) == 2;
    }

    public ByteString getData() {
        return this.data;
    }

    /**
     * Needs both fields present and the nested KeyValue initialized itself; for example, info
     * holding a value but no key makes this false. The answer is cached after the first call.
     */
    @Override
    public final boolean isInitialized() {
        byte memoized = this.memoizedIsInitialized;
        if (memoized != (byte) -1) {
            return memoized == (byte) 1;
        } else {
            if (!hasInfo()) {
                this.memoizedIsInitialized = (byte) 0;
                return false;
            } else if (!hasData()) {
                this.memoizedIsInitialized = (byte) 0;
                return false;
            } else if (getInfo().isInitialized()) {
                this.memoizedIsInitialized = (byte) 1;
                return true;
            } else {
                this.memoizedIsInitialized = (byte) 0;
                return false;
            }
        }
    }

    @Override
    public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        // Computing the size first also caches the nested info's size, which writeMessage needs
        // for its length prefix.
        getSerializedSize();
        if ((this.presenceBits & 1) == 1) {
            codedOutputStream.writeMessage(1, this.info);
        }
        if ((this.presenceBits & 2) == 2) {
            codedOutputStream.writeBytes(2, this.data);
        }
        getUnknownFields().writeTo(codedOutputStream);
    }

    /**
     * Example: info holding only key 5 costs 2 bytes (tag plus one-byte varint), so field 1 costs
     * 1 tag + 1 length + 2 = 4; 3 bytes of data cost 1 + 1 + 3 = 5; the total is 9 plus any
     * unknown fields.
     */
    @Override
    public int getSerializedSize() {
        int i = this.memoizedSerializedSize;
        if (i != -1) {
            return i;
        }
        i = 0;
        if ((this.presenceBits & 1) == 1) {
            i = 0 + CodedOutputStream.computeMessageSize(1, this.info);
        }
        if ((this.presenceBits & 2) == 2) {
            i += CodedOutputStream.computeBytesSize(2, this.data);
        }
        i += getUnknownFields().getSerializedSize();
        this.memoizedSerializedSize = i;
        return i;
    }

    @Override
    protected Object writeReplace() throws ObjectStreamException {
        return super.writeReplace();
    }

    public static DeviceMessageBuilder newBuilder() {
        return DeviceMessageBuilder.create();
    }

    protected DeviceMessageBuilder createBuilder(GeneratedMessage.BuilderParent builderParent) {
        return new DeviceMessageBuilder(builderParent);
    }

    @Override
    public DeviceMessageBuilder newBuilderForType() {
        return newBuilder();
    }

    public static DeviceMessageBuilder newBuilderFrom(DeviceMessage deviceMessage) {
        return newBuilder().mergeFrom(deviceMessage);
    }

    @Override
    public DeviceMessageBuilder toBuilder() {
        return newBuilderFrom(this);
    }

    @Override
    protected Message.Builder newBuilderForType(GeneratedMessage.BuilderParent builderParent) {
        return createBuilder(builderParent);
    }
}
