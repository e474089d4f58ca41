/*
 * Builds DeviceStatus messages from a KeyValue profile and a ByteString payload, with a bit mask
 * that tracks which of the two were set. Setters store a value, set its bit and call onChanged,
 * and clearers undo both. buildPartial moves the values and the mask into a new DeviceStatus,
 * while build also enforces initialization. Merging another DeviceStatus merges a present profile
 * field by field and overwrites a present payload. Merging from a stream merges the parsed,
 * possibly partial message and rethrows any parse error afterwards.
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
 * Builder of DeviceStatus (the protobuf-java builder its message class names; fields as DeviceStatus declares them).
 */
public final class DeviceStatusBuilder extends GeneratedMessage.Builder<DeviceStatusBuilder> {

    /**
     * Bit 1 records profile and bit 2 records payload; the mask is copied into the message's
     * bitField.
     */
    private int bits;
    /**
     * Starting values equal the ones clear sets, so unset fields read as defaults, never null.
     */
    private KeyValue profile = KeyValue.getDefaultInstance();
    private ByteString payload = ByteString.EMPTY;

    DeviceStatusBuilder() {
    }

    /**
     * The parent builder passed in is discarded.
     */
    DeviceStatusBuilder(Object parent) {
        // Sub-message builders are not handed out, so no parent builder is told of changes.
    }

    static DeviceStatusBuilder create() {
        return new DeviceStatusBuilder();
    }

    @Override
    protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
        // Prepares the reflective field accessors for DeviceStatus and this builder once;
        // afterwards the prepared table is reused.
        return ProtocolDescriptors.deviceStatusAccessorTable.ensureFieldAccessorsInitialized(DeviceStatus.class, DeviceStatusBuilder.class);
    }

    @Override
    public Descriptors.Descriptor getDescriptorForType() {
        return ProtocolDescriptors.deviceStatusDescriptor;
    }

    @Override
    public DeviceStatus getDefaultInstanceForType() {
        return DeviceStatus.getDefaultInstance();
    }

    @Override
    public DeviceStatusBuilder clear() {
        // Library-held state such as unknown fields is reset by super.clear; the lines after it
        // reset this builder's own fields.
        super.clear();
        bits = 0;
        profile = KeyValue.getDefaultInstance();
        payload = ByteString.EMPTY;
        return this;
    }

    @Override
    public DeviceStatusBuilder clone() {
        // The copy goes through a partial build, so cloning works on a builder whose required
        // fields are unset.
        return create().mergeFrom(buildPartial());
    }

    @Override
    public DeviceStatus build() {
        DeviceStatus result = buildPartial();
        // buildPartial skips this check; build throws the library's uninitialized-message
        // exception instead.
        if (!result.isInitialized()) {
            throw newUninitializedMessageException(result);
        }
        return result;
    }

    @Override
    public DeviceStatus buildPartial() {
        DeviceStatus result = new DeviceStatus(this);
        result.profile = profile;
        result.payload = payload;
        // The presence mask goes along with the values, so the message can tell a set default from
        // an unset field.
        result.bitField = bits;
        onBuilt();
        return result;
    }

    @Override
    public final boolean isInitialized() {
        // Every call allocates a partial message just to ask it.
        return buildPartial().isInitialized();
    }

    @Override
    public DeviceStatusBuilder mergeFrom(Message other) {
        // Only a DeviceStatus takes the typed merge; other message types use the generic
        // descriptor-based merge of the superclass.
        if (other instanceof DeviceStatus) {
            return mergeFrom((DeviceStatus) other);
        }
        super.mergeFrom(other);
        return this;
    }

    public DeviceStatusBuilder mergeFrom(DeviceStatus other) {
        // The default instance carries nothing to merge, not even unknown fields, so it is
        // skipped.
        if (other == DeviceStatus.getDefaultInstance()) {
            return this;
        }
        if (other.hasProfile()) {
            // profile is a sub-message and is merged into the current one; payload is replaced
            // outright.
            mergeProfile(other.getProfile());
        }
        if (other.hasPayload()) {
            setPayload(other.getPayload());
        }
        // Unknown fields are kept, so data this code cannot read survives a round trip.
        mergeUnknownFields(other.getUnknownFields());
        return this;
    }

    @Override
    public DeviceStatusBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite registry) throws IOException {
        DeviceStatus parsed = null;
        try {
            parsed = DeviceStatus.PARSER.parsePartialFrom(input, registry);
        } catch (InvalidProtocolBufferException e) {
            // Whatever was read before the failure is still merged in finally, then the error goes
            // to the caller; a null unfinished message merges nothing.
            parsed = (DeviceStatus) e.getUnfinishedMessage();
            throw e;
        } finally {
            if (parsed != null) {
                mergeFrom(parsed);
            }
        }
        return this;
    }

    public boolean hasProfile() {
        return (bits & 1) != 0;
    }

    public KeyValue getProfile() {
        return profile;
    }

    public DeviceStatusBuilder setProfile(KeyValue value) {
        // Passing null throws; clearProfile removes the field instead.
        if (value == null) {
            throw new NullPointerException();
        }
        bits |= 1;
        this.profile = value;
        onChanged();
        return this;
    }

    public DeviceStatusBuilder setProfile(KeyValueBuilder builder) {
        // The sub-builder goes through build(), which throws when it is not fully initialized.
        return setProfile(builder.build());
    }

    public DeviceStatusBuilder mergeProfile(KeyValue value) {
        // When profile is set and differs from the default instance, both are combined field by
        // field. Otherwise the value is stored as it is, and in both cases the bit is set
        // afterwards.
        if ((bits & 1) != 0 && profile != KeyValue.getDefaultInstance()) {
            profile = KeyValue.newBuilderFrom(profile).mergeFrom(value).buildPartial();
        } else {
            profile = value;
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

    public DeviceStatusBuilder setPayload(ByteString value) {
        // An empty ByteString is accepted and still sets the presence bit.
        if (value == null) {
            throw new NullPointerException();
        }
        bits |= 2;
        this.payload = value;
        onChanged();
        return this;
    }

    public DeviceStatusBuilder clearProfile() {
        // Both the value and its bit are reset, so a later merge of the built message skips
        // profile.
        bits &= ~1;
        profile = KeyValue.getDefaultInstance();
        onChanged();
        return this;
    }

    /** A builder holding a copy of the field; set it back with setProfile to change the field. */
    public KeyValueBuilder getProfileBuilder() {
        return KeyValue.newBuilderFrom(profile);
    }

    public DeviceStatusBuilder clearPayload() {
        // Clearing makes hasPayload false and leaves the empty byte string in the field.
        bits &= ~2;
        payload = ByteString.EMPTY;
        onChanged();
        return this;
    }
}
