/*
 * Holds a protobuf message pairing an optional int32 key (field 1) with an optional byte value
 * (field 2); DeviceMessage embeds it as its info field. Decoding fills the fields and records
 * presence in presenceBits, and writeTo, getSerializedSize and isInitialized consult those bits,
 * so only present fields reach the wire. The value field holds either a String or a ByteString,
 * and getValue settles it into bytes. Only the key is required for isInitialized.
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

public final class KeyValue extends GeneratedMessage implements KeyValueOrBuilder {
    public static final int KEY_FIELD_NUMBER = 1;
    public static final int VALUE_FIELD_NUMBER = 2;
    public static Parser PARSER = new KeyValueParser();
    private static final KeyValue DEFAULT_INSTANCE = new KeyValue(true);
    private byte memoizedIsInitialized = (byte) -1;
    private int memoizedSerializedSize = -1;
    /**
     * Read as a plain varint-encoded int32; 0 when absent.
     */
    int key;
    /**
     * Bit 1 marks key, bit 2 marks value.
     */
    int presenceBits;
    /**
     * Either the String default from initFields or the ByteString read by the decoder; read it
     * through getValue, not directly.
     */
    Object value;
    private final UnknownFieldSet unknownFields;

    static {
        DEFAULT_INSTANCE.initFields();
    }

    public static KeyValue getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public KeyValue getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    KeyValue(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        initFields();
        UnknownFieldSet.Builder newBuilder = UnknownFieldSet.newBuilder();
        boolean done = false;
        try {
            while (!done) {
                int readTag = codedInputStream.readTag();
                if (readTag != 0) {
                    // Tag 8 is field 1 with varint wire type ((1 << 3) | 0); a later occurrence
                    // overwrites the earlier key.
                    if (readTag == 8) {
                        this.presenceBits |= 1;
                        this.key = codedInputStream.readInt32();
                        continue;
                    } else if (readTag == 18) {
                        this.presenceBits |= 2;
                        this.value = codedInputStream.readBytes();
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
            // Set in finally so the unknown fields are present on the partial message attached to
            // a thrown exception as well.
            this.unknownFields = newBuilder.build();
            makeExtensionsImmutable();
        }
    }

    KeyValue(GeneratedMessage.Builder builder) {
        super(builder);
        this.unknownFields = builder.getUnknownFields();
    }

    private KeyValue(boolean noInit) {
        this.unknownFields = UnknownFieldSet.getDefaultInstance();
    }

    private void initFields() {
        this.key = 0;
        // An empty String default, which getValue later yields as zero bytes.
        this.value = "";
    }

    @Override
    public Parser getParserForType() {
        return PARSER;
    }

    @Override
    protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
        return ProtocolDescriptors.keyValueAccessorTable.ensureFieldAccessorsInitialized(KeyValue.class, KeyValueBuilder.class);
    }

    public boolean hasKey() {
        return (this.presenceBits & 1) == 1;
    }

    public int getKey() {
        return this.key;
    }

    public boolean hasValue() {
        return (this.presenceBits & 2) == 2;
    }

    // The value may still hold its String default; it is converted and cached as bytes on first access.
    public ByteString getValue() {
        Object obj = this.value;
        if (!(obj instanceof String)) {
            return (ByteString) obj;
        }
        ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
        this.value = copyFromUtf8;
        return copyFromUtf8;
    }

    /**
     * A message holding only a value fails this check, which also fails the enclosing
     * DeviceMessage check; the result is cached after the first call.
     */
    @Override
    public final boolean isInitialized() {
        byte memoized = this.memoizedIsInitialized;
        if (memoized != (byte) -1) {
            return memoized == (byte) 1;
        } else {
            if (!hasKey()) {
                this.memoizedIsInitialized = (byte) 0;
                return false;
            }
            this.memoizedIsInitialized = (byte) 1;
            return true;
        }
    }

    @Override
    public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        getSerializedSize();
        if ((this.presenceBits & 1) == 1) {
            codedOutputStream.writeInt32(1, this.key);
        }
        if ((this.presenceBits & 2) == 2) {
            // Goes through getValue so a String-held value is written as its UTF-8 bytes.
            codedOutputStream.writeBytes(2, getValue());
        }
        getUnknownFields().writeTo(codedOutputStream);
    }

    /**
     * Example: key 300 with a 2-byte value gives 1 tag + 2 varint bytes for the key and 1 + 1 + 2
     * for the value, 7 bytes in all; a negative key takes a 10-byte varint, so field 1 alone costs
     * 11 bytes.
     */
    @Override
    public int getSerializedSize() {
        int i = this.memoizedSerializedSize;
        if (i != -1) {
            return i;
        }
        i = 0;
        if ((this.presenceBits & 1) == 1) {
            i = 0 + CodedOutputStream.computeInt32Size(1, this.key);
        }
        if ((this.presenceBits & 2) == 2) {
            i += CodedOutputStream.computeBytesSize(2, getValue());
        }
        i += getUnknownFields().getSerializedSize();
        this.memoizedSerializedSize = i;
        return i;
    }

    @Override
    protected Object writeReplace() throws ObjectStreamException {
        return super.writeReplace();
    }

    public static KeyValueBuilder newBuilder() {
        return KeyValueBuilder.create();
    }

    protected KeyValueBuilder createBuilder(GeneratedMessage.BuilderParent builderParent) {
        return new KeyValueBuilder(builderParent);
    }

    @Override
    public KeyValueBuilder newBuilderForType() {
        return newBuilder();
    }

    /**
     * Starts an empty builder and merges the given message's present fields into it; toBuilder
     * uses it to copy the current instance.
     */
    public static KeyValueBuilder newBuilderFrom(KeyValue keyValue) {
        return newBuilder().mergeFrom(keyValue);
    }

    @Override
    public KeyValueBuilder toBuilder() {
        return newBuilderFrom(this);
    }

    @Override
    protected Message.Builder newBuilderForType(GeneratedMessage.BuilderParent builderParent) {
        return createBuilder(builderParent);
    }
}
