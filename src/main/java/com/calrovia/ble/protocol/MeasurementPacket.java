/*
 * Immutable protobuf message with three optional fields: an embedded EmptyMessage header (field
 * 1), a bytes payload (field 2) and a uint32 count (field 3). The bits in bitField0_ record which
 * fields are present; they are set while parsing and tested by the has* methods, writeTo and
 * getSerializedSize. The stream constructor reads tags until end of input and keeps unrecognised
 * fields in unknownFields so they are written back out unchanged. isInitialized demands header and
 * payload, and both it and the serialized size are computed once and cached. Instances come from
 * MeasurementPacketBuilder, from PARSER or from the shared default instance.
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

public final class MeasurementPacket extends GeneratedMessage
        implements MeasurementPacketOrBuilder {
    // Use MeasurementPacket.newBuilder() to construct.
    MeasurementPacket(GeneratedMessage.Builder<?> builder) {
        // Fields and presence bits come from the builder through the superclass; only the unknown
        // fields are taken here.
        super(builder);
        this.unknownFields = builder.getUnknownFields();
    }
    /**
     * Used only by the static block to make the default instance; it does not call initFields, so
     * that block must call it afterwards.
     */
    private MeasurementPacket(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }

    private static final MeasurementPacket defaultInstance;
    public static MeasurementPacket getDefaultInstance() {
        return defaultInstance;
    }

    @Override
    public MeasurementPacket getDefaultInstanceForType() {
        return defaultInstance;
    }

    private final UnknownFieldSet unknownFields;
    @Override
    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }
    /**
     * Parsing constructor: initFields runs first so any field absent from the input keeps its
     * default value.
     */
    MeasurementPacket(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        initFields();
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                // A tag is (field number << 3) | wire type, so 10 = field 1 length-delimited, 18 =
                // field 2 length-delimited, 24 = field 3 varint; 0 means end of input.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    default: {
                        // parseUnknownField stores the field in unknownFields and returns false
                        // only on an end-group tag, which stops the loop.
                        if (!parseUnknownField(input, unknownFields,
                                extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                    case 10: {
                        EmptyMessageBuilder subBuilder = null;
                        // If a header was already read, the new occurrence is merged into it, so a
                        // header split across repeated field-1 entries is combined.
                        if (((bitField0_ & 0x00000001) == 0x00000001)) {
                            subBuilder = header_.toBuilder();
                        }
                        header_ = input.readMessage(EmptyMessage.PARSER, extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(header_);
                            header_ = subBuilder.buildPartial();
                        }
                        bitField0_ |= 0x00000001;
                        break;
                    }
                    case 18: {
                        bitField0_ |= 0x00000002;
                        payload_ = input.readBytes();
                        break;
                    }
                    case 24: {
                        bitField0_ |= 0x00000004;
                        // uint32 values above 2147483647 come back as negative Java ints.
                        count_ = input.readUInt32();
                        break;
                    }
                }
            }
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            // The partly parsed message is attached so callers can inspect what was read before
            // the error.
            throw e.setUnfinishedMessage(this);
        } catch (java.io.IOException e) {
            throw new com.google.protobuf.InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this);
        } finally {
            // Runs on success and failure alike, so the unfinished message attached above still
            // has its unknown fields set.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }

    @Override
    protected GeneratedMessage.FieldAccessorTable
    internalGetFieldAccessorTable() {
        // The accessor table ties reflection-based field access to this class and its builder and
        // is initialised lazily on first use.
        return ProtocolDescriptors.measurementPacketAccessorTable
                .ensureFieldAccessorsInitialized(
                        MeasurementPacket.class, MeasurementPacketBuilder.class);
    }

    /**
     * Returned by getParserForType and used to parse nested or top-level MeasurementPacket bytes.
     */
    public static Parser<MeasurementPacket> PARSER =
            new MeasurementPacketParser();

    @Override
    public Parser<MeasurementPacket> getParserForType() {
        return PARSER;
    }

    /**
     * Bit 0x1 marks header, 0x2 payload and 0x4 count as present.
     */
    int bitField0_;
    public static final int HEADER_FIELD_NUMBER = 1;
    EmptyMessage header_;
    public boolean hasHeader() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    public EmptyMessage getHeader() {
        return header_;
    }

    public static final int PAYLOAD_FIELD_NUMBER = 2;
    ByteString payload_;
    public boolean hasPayload() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    public ByteString getPayload() {
        return payload_;
    }

    public static final int COUNT_FIELD_NUMBER = 3;
    int count_;
    public boolean hasCount() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
    }
    public int getCount() {
        return count_;
    }

    /**
     * Defaults that getters return for unset fields: empty header, empty bytes, count 0.
     */
    private void initFields() {
        header_ = EmptyMessage.getDefaultInstance();
        payload_ = com.google.protobuf.ByteString.EMPTY;
        count_ = 0;
    }
    /**
     * Cache state: -1 not yet checked, 0 missing a required field, 1 complete; the message is
     * immutable so the answer never changes.
     */
    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        // Header and payload must both be present; count is optional and never checked.
        if (!hasHeader()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!hasPayload()) {
            memoizedIsInitialized = 0;
            return false;
        }
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws java.io.IOException {
        // Computes and caches this message's size before writing so the size-based length prefixes
        // written later stay consistent with what is actually written.
        getSerializedSize();
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            output.writeMessage(1, header_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            output.writeBytes(2, payload_);
        }
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
            output.writeUInt32(3, count_);
        }
        getUnknownFields().writeTo(output);
    }

    /**
     * -1 means not yet computed; any other value is reused on later calls.
     */
    private int memoizedSerializedSize = -1;
    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        // Worked example: an empty header costs 1 tag byte + 1 length byte = 2, a 3-byte payload
        // costs 1 + 1 + 3 = 5, count 5 costs 1 + 1 = 2, for 9 bytes before unknown fields.
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            size += CodedOutputStream
                    .computeMessageSize(1, header_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            size += CodedOutputStream
                    .computeBytesSize(2, payload_);
        }
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
            size += CodedOutputStream
                    .computeUInt32Size(3, count_);
        }
        size += getUnknownFields().getSerializedSize();
        memoizedSerializedSize = size;
        return size;
    }

    @Override
    protected Object writeReplace()
            throws ObjectStreamException {
        // Java serialization is delegated to GeneratedMessage, which substitutes a serializable
        // form of the message.
        return super.writeReplace();
    }

    public static MeasurementPacketBuilder newBuilder() { return MeasurementPacketBuilder.create(); }
    @Override
    public MeasurementPacketBuilder newBuilderForType() { return newBuilder(); }
    public static MeasurementPacketBuilder newBuilderFrom(MeasurementPacket prototype) {
        // Copies every set field of the prototype into a fresh builder; the prototype itself is
        // not changed.
        return newBuilder().mergeFrom(prototype);
    }
    @Override
    public MeasurementPacketBuilder toBuilder() { return newBuilderFrom(this); }

    @Override
    protected MeasurementPacketBuilder newBuilderForType(
            GeneratedMessage.BuilderParent parent) {
        // Builder variant with a parent, used when this message is edited as a nested builder
        // inside another.
        MeasurementPacketBuilder builder = new MeasurementPacketBuilder(parent);
        return builder;
    }

    static {
        // bitField0_ stays 0 here, so the default instance reports every has* as false and
        // isInitialized as false.
        defaultInstance = new MeasurementPacket(true);
        defaultInstance.initFields();
    }

}
