/*
 * Builds DeviceMessage values from two fields: a KeyValue called info and a ByteString called
 * data. A presence mask records which of them were set. Each setter stores the value, sets its bit
 * and calls onChanged. buildPartial hands the values and the mask to a new DeviceMessage. Merging
 * from another DeviceMessage merges a present info field by field and replaces data. Merging from
 * a stream parses a partial message and merges what was read even when parsing throws.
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
 * Builder of DeviceMessage (the protobuf-java builder its message class names; fields as DeviceMessage declares them).
 */
public final class DeviceMessageBuilder extends GeneratedMessage.Builder<DeviceMessageBuilder> {

    /**
     * Bit 1 marks info as set and bit 2 marks data; buildPartial stores the mask in presenceBits.
     */
    private int bits;
    /**
     * Defaults are the same values clear restores, so the getters never return null.
     */
    private KeyValue info = KeyValue.getDefaultInstance();
    private ByteString data = ByteString.EMPTY;

    DeviceMessageBuilder() {
    }

    /**
     * The parent is not kept.
     */
    DeviceMessageBuilder(Object parent) {
        // Sub-message builders are not handed out, so no parent builder is told of changes.
    }

    static DeviceMessageBuilder create() {
        return new DeviceMessageBuilder();
    }

    @Override
    protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
        // Ties the descriptor's fields to this builder's accessors the first time reflection needs
        // them.
        return ProtocolDescriptors.deviceMessageAccessorTable.ensureFieldAccessorsInitialized(DeviceMessage.class, DeviceMessageBuilder.class);
    }

    @Override
    public Descriptors.Descriptor getDescriptorForType() {
        return ProtocolDescriptors.deviceMessageDescriptor;
    }

    @Override
    public DeviceMessage getDefaultInstanceForType() {
        return DeviceMessage.getDefaultInstance();
    }

    @Override
    public DeviceMessageBuilder clear() {
        // The superclass clears its own state, including unknown fields, and then each field and
        // its bit is reset here.
        super.clear();
        bits = 0;
        info = KeyValue.getDefaultInstance();
        data = ByteString.EMPTY;
        return this;
    }

    @Override
    public DeviceMessageBuilder clone() {
        // A partial build lets clone work even while required fields are still unset.
        return create().mergeFrom(buildPartial());
    }

    @Override
    public DeviceMessage build() {
        DeviceMessage result = buildPartial();
        // Unlike buildPartial, build throws when the message reports missing required fields.
        if (!result.isInitialized()) {
            throw newUninitializedMessageException(result);
        }
        return result;
    }

    @Override
    public DeviceMessage buildPartial() {
        DeviceMessage result = new DeviceMessage(this);
        result.info = info;
        result.data = data;
        // The mask travels with the values, so hasInfo and hasData answer the same on the message
        // as on the builder.
        result.presenceBits = bits;
        onBuilt();
        return result;
    }

    @Override
    public final boolean isInitialized() {
        // Asks a freshly built partial message on each call.
        return buildPartial().isInitialized();
    }

    @Override
    public DeviceMessageBuilder mergeFrom(Message other) {
        // A DeviceMessage takes the typed path below; any other Message goes through the
        // superclass's descriptor-based merge.
        if (other instanceof DeviceMessage) {
            return mergeFrom((DeviceMessage) other);
        }
        super.mergeFrom(other);
        return this;
    }

    public DeviceMessageBuilder mergeFrom(DeviceMessage other) {
        // Merging the shared default instance changes nothing, so it returns at once.
        if (other == DeviceMessage.getDefaultInstance()) {
            return this;
        }
        if (other.hasInfo()) {
            // A set info is merged into the current one, while a set data replaces the current
            // bytes.
            mergeInfo(other.getInfo());
        }
        if (other.hasData()) {
            setData(other.getData());
        }
        // Fields unknown to this code are carried over, so a parse and rebuild keeps them.
        mergeUnknownFields(other.getUnknownFields());
        return this;
    }

    @Override
    public DeviceMessageBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite registry) throws IOException {
        DeviceMessage parsed = null;
        try {
            parsed = (DeviceMessage) DeviceMessage.PARSER.parsePartialFrom(input, registry);
        } catch (InvalidProtocolBufferException e) {
            // On a parse error, the part of the message that was read is merged in finally and the
            // error is then rethrown. When no partial message is available, nothing is merged.
            parsed = (DeviceMessage) e.getUnfinishedMessage();
            throw e;
        } finally {
            if (parsed != null) {
                mergeFrom(parsed);
            }
        }
        return this;
    }

    public boolean hasInfo() {
        return (bits & 1) != 0;
    }

    public KeyValue getInfo() {
        return info;
    }

    public DeviceMessageBuilder setInfo(KeyValue value) {
        // A null value throws; clearInfo is the way to unset the field.
        if (value == null) {
            throw new NullPointerException();
        }
        bits |= 1;
        this.info = value;
        onChanged();
        return this;
    }

    public DeviceMessageBuilder setInfo(KeyValueBuilder builder) {
        // build() on the sub-builder throws when it is not fully initialized.
        return setInfo(builder.build());
    }

    public DeviceMessageBuilder mergeInfo(KeyValue value) {
        // The values are combined only when info is set and is not the default instance. In any
        // other case the incoming value is stored as it stands, and the bit is set either way.
        if ((bits & 1) != 0 && info != KeyValue.getDefaultInstance()) {
            info = KeyValue.newBuilderFrom(info).mergeFrom(value).buildPartial();
        } else {
            info = value;
        }
        bits |= 1;
        onChanged();
        return this;
    }

    public boolean hasData() {
        return (bits & 2) != 0;
    }

    public ByteString getData() {
        return data;
    }

    public DeviceMessageBuilder setData(ByteString value) {
        // ByteString.EMPTY is a valid value and marks data as present; only null is rejected.
        if (value == null) {
            throw new NullPointerException();
        }
        bits |= 2;
        this.data = value;
        onChanged();
        return this;
    }

    public DeviceMessageBuilder clearInfo() {
        // Clearing resets the bit too, so the built message reports info as absent.
        bits &= ~1;
        info = KeyValue.getDefaultInstance();
        onChanged();
        return this;
    }

    /** A builder holding a copy of the field; set it back with setInfo to change the field. */
    public KeyValueBuilder getInfoBuilder() {
        return KeyValue.newBuilderFrom(info);
    }

    public DeviceMessageBuilder clearData() {
        // After clearing, data is absent and holds the empty byte string.
        bits &= ~2;
        data = ByteString.EMPTY;
        onChanged();
        return this;
    }
}
