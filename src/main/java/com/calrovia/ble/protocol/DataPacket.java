/*
 * Holds one protobuf message with a nested EmptyResponse header (field 1), a byte payload (field
 * 2) and an unsigned 32-bit sequence (field 3), and converts it to and from the wire format. The
 * stream constructor reads tags into the fields and sets one presence bit per field. writeTo and
 * getSerializedSize test the same bits, so only fields that were present are written back,
 * followed by any unknown fields kept from parsing. The required-field check and the size are each
 * computed once and then cached.
 */
package com.calrovia.ble.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.ObjectStreamException;

public final class DataPacket extends GeneratedMessage implements DataPacketOrBuilder {
    public static final int HEADER_FIELD_NUMBER = 1;
    public static final int PAYLOAD_FIELD_NUMBER = 2;
    public static final int SEQUENCE_FIELD_NUMBER = 3;
    public static Parser<DataPacket> PARSER = new DataPacketParser();
    /**
     * Built with the no-init constructor and given field defaults by the static block. Its bit
     * field is 0, so every has method on it returns false.
     */
    private static final DataPacket DEFAULT_INSTANCE = new DataPacket(true);
    /**
     * Tri-state cache for isInitialized: -1 means not yet computed, 0 means false and 1 means
     * true.
     */
    private byte memoizedIsInitialized = -1;
    /**
     * -1 means not yet computed. It is filled on the first getSerializedSize call, so it stays
     * correct only while the fields do not change afterwards.
     */
    private int memoizedSerializedSize = -1;
    // Presence bits of the optional fields
    int bitField;
    /**
     * Bit 1 of bitField marks header present, bit 2 payload and bit 4 sequence. While a bit is
     * clear, the field keeps its initFields default.
     */
    EmptyResponse header;
    ByteString payload;
    int sequence;
    private final UnknownFieldSet unknownFields;

    static {
        DEFAULT_INSTANCE.initFields();
    }

    /**
     * Reads tags until tag 0 or a false return from parseUnknownField. A tag is the field number
     * shifted left by 3 plus the wire type, so 10 is field 1 length-delimited, 18 is field 2
     * length-delimited and 24 is field 3 varint. For scalars the last value read wins.
     */
    DataPacket(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        // Defaults must be set before reading so that absent fields hold empty values rather than
        // null.
        initFields();
        UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                int tag = input.readTag();
                if (tag == 0) {
                    done = true;
                } else if (tag == 10) {
                    EmptyResponseBuilder subBuilder = null;
                    // If field 1 was already read, the earlier header becomes a builder so the new
                    // occurrence is merged into it rather than replacing it.
                    if ((this.bitField & 1) == 1) {
                        subBuilder = this.header.toBuilder();
                    }
                    this.header = (EmptyResponse) input.readMessage(EmptyResponse.PARSER, extensionRegistry);
                    if (subBuilder != null) {
                        subBuilder.mergeFrom(this.header);
                        this.header = subBuilder.buildPartial();
                    }
                    this.bitField |= 1;
                } else if (tag == 18) {
                    this.bitField |= 2;
                    this.payload = input.readBytes();
                } else if (tag != 24) {
                    if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                        done = true;
                    }
                } else {
                    this.bitField |= 4;
                    this.sequence = input.readUInt32();
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // The partly filled message is attached so callers can see what was read before the
            // failure.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e2) {
            throw new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this);
        } finally {
            // Runs on success and on failure, because the final unknownFields field must be
            // assigned on every path.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }

    DataPacket(GeneratedMessage.Builder<?> builder) {
        super(builder);
        this.unknownFields = builder.getUnknownFields();
    }

    private DataPacket(boolean noInit) {
        this.unknownFields = UnknownFieldSet.getDefaultInstance();
    }

    public static DataPacket getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static DataPacket parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static DataPacketBuilder newBuilderFrom(DataPacket prototype) {
        return newBuilder().mergeFrom(prototype);
    }

    public static DataPacketBuilder newBuilder() {
        return DataPacketBuilder.create();
    }

    private void initFields() {
        this.header = EmptyResponse.getDefaultInstance();
        this.payload = ByteString.EMPTY;
        this.sequence = 0;
    }

    public boolean hasHeader() {
        return (this.bitField & 1) == 1;
    }

    public EmptyResponse getHeader() {
        return this.header;
    }

    public boolean hasPayload() {
        return (this.bitField & 2) == 2;
    }

    public ByteString getPayload() {
        return this.payload;
    }

    public boolean hasSequence() {
        return (this.bitField & 4) == 4;
    }

    public int getSequence() {
        return this.sequence;
    }

    /**
     * The required fields are header and payload; sequence is optional. Example: with a header but
     * no payload, 0 is stored and every later call returns false without rechecking.
     */
    public final boolean isInitialized() {
        boolean z = true;
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized != (byte) -1) {
            if (isInitialized != 1) {
                z = false;
            }
            return z;
        }
        if (!hasHeader()) {
            this.memoizedIsInitialized = (byte) 0;
            return false;
        } else if (hasPayload()) {
            this.memoizedIsInitialized = (byte) 1;
            return true;
        } else {
            this.memoizedIsInitialized = (byte) 0;
            return false;
        }
    }

    /**
     * The size is computed first so that nested sizes are cached for the length prefixes. Fields
     * are written in field-number order.
     */
    public void writeTo(CodedOutputStream output) throws IOException {
        getSerializedSize();
        if ((this.bitField & 1) == 1) {
            output.writeMessage(1, this.header);
        }
        if ((this.bitField & 2) == 2) {
            output.writeBytes(2, this.payload);
        }
        if ((this.bitField & 4) == 4) {
            output.writeUInt32(3, this.sequence);
        }
        getUnknownFields().writeTo(output);
    }

    /**
     * Adds the tag, length and value bytes of each present field. Example: a 3-byte payload costs
     * 1 + 1 + 3 = 5 bytes, and sequence 300 costs 1 tag byte + 2 varint bytes = 3 bytes.
     */
    public int getSerializedSize() {
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        if ((this.bitField & 1) == 1) {
            size = 0 + CodedOutputStream.computeMessageSize(1, this.header);
        }
        if ((this.bitField & 2) == 2) {
            size += CodedOutputStream.computeBytesSize(2, this.payload);
        }
        if ((this.bitField & 4) == 4) {
            size += CodedOutputStream.computeUInt32Size(3, this.sequence);
        }
        size += getUnknownFields().getSerializedSize();
        this.memoizedSerializedSize = size;
        return size;
    }

    public Parser<DataPacket> getParserForType() {
        return PARSER;
    }

    public DataPacketBuilder newBuilderForType() {
        return newBuilder();
    }

    public DataPacketBuilder toBuilder() {
        return newBuilderFrom(this);
    }

    protected DataPacketBuilder newBuilderForType(BuilderParent parent) {
        return new DataPacketBuilder(parent);
    }

    public DataPacket getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    /**
     * Binds the reflection descriptor to this class and its builder on first use.
     */
    protected FieldAccessorTable internalGetFieldAccessorTable() {
        return ProtocolDescriptors.dataPacketAccessorTable.ensureFieldAccessorsInitialized(DataPacket.class, DataPacketBuilder.class);
    }

    protected Object writeReplace() throws ObjectStreamException {
        return super.writeReplace();
    }
}
