/*
 * Collects the three fields of a DataPacket (header, payload, sequence) together with a presence
 * mask, then builds immutable messages from them. Each setter stores the value, sets the field's
 * bit and calls onChanged. buildPartial copies the values and the mask into a new DataPacket.
 * Merging from a DataPacket merges a present header field by field and overwrites a present
 * payload or sequence. Merging from a stream parses a partial message and merges whatever was
 * read, even when parsing fails, before the failure is passed on.
 */
package com.calrovia.ble.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;

import java.io.IOException;

/**
 * Builder of DataPacket (the protobuf-java builder its message class names; fields as DataPacket declares them).
 */
public final class DataPacketBuilder extends GeneratedMessage.Builder<DataPacketBuilder> {

    /**
     * Presence mask: bit 1 is header, 2 is payload and 4 is sequence. buildPartial copies it into
     * the message's bitField.
     */
    private int bits;
    /**
     * These start values match what clear restores, so a fresh builder and a cleared one build the
     * same message.
     */
    private EmptyResponse header = EmptyResponse.getDefaultInstance();
    private ByteString payload = ByteString.EMPTY;
    private int sequence = 0;

    DataPacketBuilder() {
    }

    /**
     * The parent argument is ignored.
     */
    DataPacketBuilder(Object parent) {
        // Sub-message builders are not handed out, so no parent builder is told of changes.
    }

    static DataPacketBuilder create() {
        return new DataPacketBuilder();
    }

    @Override
    protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
        // Binds the reflective accessors for this message and builder pair on first use; later
        // calls reuse them.
        return ProtocolDescriptors.dataPacketAccessorTable.ensureFieldAccessorsInitialized(DataPacket.class, DataPacketBuilder.class);
    }

    @Override
    public Descriptors.Descriptor getDescriptorForType() {
        return ProtocolDescriptors.dataPacketDescriptor;
    }

    @Override
    public DataPacket getDefaultInstanceForType() {
        return DataPacket.getDefaultInstance();
    }

    @Override
    public DataPacketBuilder clear() {
        // super.clear resets the state kept by the library, such as unknown fields, before the
        // fields here go back to their defaults.
        super.clear();
        bits = 0;
        header = EmptyResponse.getDefaultInstance();
        payload = ByteString.EMPTY;
        sequence = 0;
        return this;
    }

    @Override
    public DataPacketBuilder clone() {
        // Copies by building a partial message and merging it into a new builder, so the copy does
        // not depend on required fields being set.
        return create().mergeFrom(buildPartial());
    }

    @Override
    public DataPacket build() {
        DataPacket result = buildPartial();
        // Only build enforces initialization; buildPartial returns the message as it is.
        if (!result.isInitialized()) {
            throw newUninitializedMessageException(result);
        }
        return result;
    }

    @Override
    public DataPacket buildPartial() {
        DataPacket result = new DataPacket(this);
        result.header = header;
        result.payload = payload;
        result.sequence = sequence;
        // Copying the mask lets the message report which fields were set, not just their values.
        result.bitField = bits;
        onBuilt();
        return result;
    }

    @Override
    public final boolean isInitialized() {
        // Each call builds a throwaway partial message and asks it.
        return buildPartial().isInitialized();
    }

    @Override
    public DataPacketBuilder mergeFrom(Message other) {
        if (other instanceof DataPacket) {
            return mergeFrom((DataPacket) other);
        }
        super.mergeFrom(other);
        return this;
    }

    public DataPacketBuilder mergeFrom(DataPacket other) {
        // An identity check against the default instance. There is nothing to merge, so even
        // unknown fields are skipped.
        if (other == DataPacket.getDefaultInstance()) {
            return this;
        }
        if (other.hasHeader()) {
            // header is merged field by field, while payload and sequence below simply replace the
            // current values.
            mergeHeader(other.getHeader());
        }
        if (other.hasPayload()) {
            setPayload(other.getPayload());
        }
        if (other.hasSequence()) {
            setSequence(other.getSequence());
        }
        // Keeps fields this code does not know, so they survive a parse and rebuild.
        mergeUnknownFields(other.getUnknownFields());
        return this;
    }

    @Override
    public DataPacketBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite registry) throws IOException {
        DataPacket parsed = null;
        try {
            parsed = DataPacket.PARSER.parsePartialFrom(input, registry);
        } catch (InvalidProtocolBufferException e) {
            // Whatever part of the message was read before the error is merged in finally, then
            // the exception propagates. If nothing was read, parsed stays null and the builder is
            // left unchanged.
            parsed = (DataPacket) e.getUnfinishedMessage();
            throw e;
        } finally {
            if (parsed != null) {
                mergeFrom(parsed);
            }
        }
        return this;
    }

    public boolean hasHeader() {
        return (bits & 1) != 0;
    }

    public EmptyResponse getHeader() {
        return header;
    }

    public DataPacketBuilder setHeader(EmptyResponse value) {
        // Fields never hold null; use clearHeader to unset one.
        if (value == null) {
            throw new NullPointerException();
        }
        bits |= 1;
        this.header = value;
        onChanged();
        return this;
    }

    public DataPacketBuilder setHeader(EmptyResponseBuilder builder) {
        // The sub-builder is built with build(), so an uninitialized header throws here.
        return setHeader(builder.build());
    }

    public DataPacketBuilder mergeHeader(EmptyResponse value) {
        // The current header and the new value are merged only when a header is already set and
        // differs from the default. Otherwise the value replaces it, so merging V into an unset
        // header gives exactly V.
        if ((bits & 1) != 0 && header != EmptyResponse.getDefaultInstance()) {
            header = EmptyResponse.newBuilderFrom(header).mergeFrom(value).buildPartial();
        } else {
            header = value;
        }
        bits |= 1;
        onChanged();
        return this;
    }

    public boolean hasPayload() {
        return (bits & 2) != 0;
    }

    public ByteString getPayload() {
        return payload;
    }

    public DataPacketBuilder setPayload(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bits |= 2;
        this.payload = value;
        onChanged();
        return this;
    }

    public boolean hasSequence() {
        return (bits & 4) != 0;
    }

    public int getSequence() {
        return sequence;
    }

    public DataPacketBuilder setSequence(int value) {
        // Any int is accepted. Presence comes from the bit, not the value, so after setSequence(0)
        // hasSequence is true.
        bits |= 4;
        this.sequence = value;
        onChanged();
        return this;
    }

    public DataPacketBuilder clearHeader() {
        // Clearing drops the bit as well as the value, so a later merge from the built message
        // skips this field.
        bits &= ~1;
        header = EmptyResponse.getDefaultInstance();
        onChanged();
        return this;
    }

    /** A builder holding a copy of the field; set it back with setHeader to change the field. */
    public EmptyResponseBuilder getHeaderBuilder() {
        return EmptyResponse.newBuilderFrom(header);
    }

    public DataPacketBuilder clearPayload() {
        bits &= ~2;
        payload = ByteString.EMPTY;
        onChanged();
        return this;
    }

    public DataPacketBuilder clearSequence() {
        bits &= ~4;
        sequence = 0;
        onChanged();
        return this;
    }
}
