/*
 * Collects the three MeasurementPacket fields, each tracked by a bit in a presence mask: a header
 * sub-message of type EmptyMessage, a ByteString payload and an int count. Setters and clear
 * methods keep the mask and values in step and call onChanged, and buildPartial copies both into a
 * new MeasurementPacket. Merging copies the source's set scalar fields over these ones. The header
 * is instead combined through mergeHeader, which merges into an existing non-default header rather
 * than replacing it. Input comes from another message or from bytes read by
 * MeasurementPacket.PARSER.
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
 * Builder of MeasurementPacket (the protobuf-java builder its message class names; fields as MeasurementPacket declares them).
 */
public final class MeasurementPacketBuilder extends GeneratedMessage.Builder<MeasurementPacketBuilder> {

    /**
     * Presence mask: 1 is header, 2 is payload and 4 is count; for example, setPayload followed by
     * setCount gives 6.
     */
    private int bits;
    /**
     * Starts at the shared default instance, which mergeHeader treats as having nothing to merge
     * into.
     */
    private EmptyMessage header = EmptyMessage.getDefaultInstance();
    private ByteString payload = ByteString.EMPTY;
    private int count = 0;

    MeasurementPacketBuilder() {
    }

    MeasurementPacketBuilder(Object parent) {
        // Sub-message builders are not handed out, so no parent builder is told of changes.
    }

    static MeasurementPacketBuilder create() {
        return new MeasurementPacketBuilder();
    }

    @Override
    protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
        return ProtocolDescriptors.measurementPacketAccessorTable.ensureFieldAccessorsInitialized(MeasurementPacket.class, MeasurementPacketBuilder.class);
    }

    @Override
    public Descriptors.Descriptor getDescriptorForType() {
        return ProtocolDescriptors.measurementPacketDescriptor;
    }

    @Override
    public MeasurementPacket getDefaultInstanceForType() {
        return MeasurementPacket.getDefaultInstance();
    }

    @Override
    public MeasurementPacketBuilder clear() {
        super.clear();
        // Clearing resets the mask along with the values, so the has-methods report nothing set
        // afterwards.
        bits = 0;
        header = EmptyMessage.getDefaultInstance();
        payload = ByteString.EMPTY;
        count = 0;
        return this;
    }

    @Override
    public MeasurementPacketBuilder clone() {
        return create().mergeFrom(buildPartial());
    }

    @Override
    public MeasurementPacket build() {
        MeasurementPacket result = buildPartial();
        if (!result.isInitialized()) {
            throw newUninitializedMessageException(result);
        }
        return result;
    }

    @Override
    public MeasurementPacket buildPartial() {
        MeasurementPacket result = new MeasurementPacket(this);
        // The message receives the field values and the mask under its own field names.
        result.header_ = header;
        result.payload_ = payload;
        result.count_ = count;
        result.bitField0_ = bits;
        onBuilt();
        return result;
    }

    @Override
    public final boolean isInitialized() {
        return buildPartial().isInitialized();
    }

    @Override
    public MeasurementPacketBuilder mergeFrom(Message other) {
        if (other instanceof MeasurementPacket) {
            return mergeFrom((MeasurementPacket) other);
        }
        super.mergeFrom(other);
        return this;
    }

    public MeasurementPacketBuilder mergeFrom(MeasurementPacket other) {
        // Merging the default instance is skipped by reference, since it has nothing set.
        if (other == MeasurementPacket.getDefaultInstance()) {
            return this;
        }
        // The header is merged, not replaced, while payload and count below simply overwrite when
        // present.
        if (other.hasHeader()) {
            mergeHeader(other.getHeader());
        }
        if (other.hasPayload()) {
            setPayload(other.getPayload());
        }
        if (other.hasCount()) {
            setCount(other.getCount());
        }
        mergeUnknownFields(other.getUnknownFields());
        return this;
    }

    @Override
    public MeasurementPacketBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite registry) throws IOException {
        MeasurementPacket parsed = null;
        try {
            // If parsing fails midway, the partial message from the exception is merged in the
            // finally block and the exception still propagates.
            parsed = MeasurementPacket.PARSER.parsePartialFrom(input, registry);
        } catch (InvalidProtocolBufferException e) {
            parsed = (MeasurementPacket) e.getUnfinishedMessage();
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

    public EmptyMessage getHeader() {
        return header;
    }

    public MeasurementPacketBuilder setHeader(EmptyMessage value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bits |= 1;
        this.header = value;
        onChanged();
        return this;
    }

    public MeasurementPacketBuilder setHeader(EmptyMessageBuilder builder) {
        // The given builder is built first, so an uninitialized header throws from build before
        // this builder changes.
        return setHeader(builder.build());
    }

    public MeasurementPacketBuilder mergeHeader(EmptyMessage value) {
        // Both conditions are needed: with the bit clear, or with the header still the default
        // instance, there is nothing to combine with, so the incoming value is taken as is.
        if ((bits & 1) != 0 && header != EmptyMessage.getDefaultInstance()) {
            // Combining goes through a builder started from the current header, merged with the
            // new value and built partially.
            header = EmptyMessage.newBuilderFrom(header).mergeFrom(value).buildPartial();
        } else {
            header = value;
        }
        // The bit is set in both branches, so after mergeHeader hasHeader is true even if the
        // merged value is the default instance.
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

    public MeasurementPacketBuilder setPayload(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bits |= 2;
        this.payload = value;
        onChanged();
        return this;
    }

    public boolean hasCount() {
        return (bits & 4) != 0;
    }

    public int getCount() {
        return count;
    }

    public MeasurementPacketBuilder setCount(int value) {
        bits |= 4;
        this.count = value;
        onChanged();
        return this;
    }

    public MeasurementPacketBuilder clearHeader() {
        // Unsets only bit 1; payload and count presence stay as they were.
        bits &= ~1;
        header = EmptyMessage.getDefaultInstance();
        onChanged();
        return this;
    }

    /** A builder holding a copy of the field; set it back with setHeader to change the field. */
    public EmptyMessageBuilder getHeaderBuilder() {
        return EmptyMessage.newBuilderFrom(header);
    }

    public MeasurementPacketBuilder clearPayload() {
        bits &= ~2;
        payload = ByteString.EMPTY;
        onChanged();
        return this;
    }

    public MeasurementPacketBuilder clearCount() {
        bits &= ~4;
        count = 0;
        onChanged();
        return this;
    }
}
