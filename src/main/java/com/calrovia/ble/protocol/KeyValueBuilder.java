/*
 * Collects the two KeyValue fields, an int key and a ByteString value, with a presence bit for
 * each so that "set to the default" and "never set" stay distinct. Setters mark a bit and store
 * the value, clear methods unmark it and restore the default, and buildPartial copies the values
 * and the bit mask into a new KeyValue. mergeFrom copies only the fields the source has set,
 * whether the source is another KeyValue or bytes parsed by KeyValue.PARSER. Every change calls
 * onChanged.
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
 * Builder of KeyValue (the protobuf-java builder its message class names; fields as KeyValue declares them).
 */
public final class KeyValueBuilder extends GeneratedMessage.Builder<KeyValueBuilder> {

    /**
     * Presence mask: bit value 1 marks key and 2 marks value; setKey(0) followed by setValue(x)
     * gives 3, and a later clearKey leaves 2.
     */
    private int bits;
    private int key = 0;
    private ByteString value = ByteString.EMPTY;

    KeyValueBuilder() {
    }

    KeyValueBuilder(Object parent) {
        // Sub-message builders are not handed out, so no parent builder is told of changes.
    }

    static KeyValueBuilder create() {
        return new KeyValueBuilder();
    }

    @Override
    protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
        return ProtocolDescriptors.keyValueAccessorTable.ensureFieldAccessorsInitialized(KeyValue.class, KeyValueBuilder.class);
    }

    @Override
    public Descriptors.Descriptor getDescriptorForType() {
        return ProtocolDescriptors.keyValueDescriptor;
    }

    @Override
    public KeyValue getDefaultInstanceForType() {
        return KeyValue.getDefaultInstance();
    }

    @Override
    public KeyValueBuilder clear() {
        super.clear();
        // The mask is reset along with the values; without this, hasKey and hasValue would still
        // report fields the builder no longer holds.
        bits = 0;
        key = 0;
        value = ByteString.EMPTY;
        return this;
    }

    @Override
    public KeyValueBuilder clone() {
        return create().mergeFrom(buildPartial());
    }

    @Override
    public KeyValue build() {
        KeyValue result = buildPartial();
        if (!result.isInitialized()) {
            throw newUninitializedMessageException(result);
        }
        return result;
    }

    @Override
    public KeyValue buildPartial() {
        KeyValue result = new KeyValue(this);
        // The message gets the builder's current values and mask, while the builder keeps its own
        // and can go on being changed.
        result.key = key;
        result.value = value;
        result.presenceBits = bits;
        onBuilt();
        return result;
    }

    @Override
    public final boolean isInitialized() {
        return buildPartial().isInitialized();
    }

    @Override
    public KeyValueBuilder mergeFrom(Message other) {
        if (other instanceof KeyValue) {
            return mergeFrom((KeyValue) other);
        }
        super.mergeFrom(other);
        return this;
    }

    public KeyValueBuilder mergeFrom(KeyValue other) {
        if (other == KeyValue.getDefaultInstance()) {
            return this;
        }
        // Only fields present in the source overwrite; for example, a source with only key 7 set
        // changes key to 7 and leaves this builder's value untouched.
        if (other.hasKey()) {
            setKey(other.getKey());
        }
        if (other.hasValue()) {
            setValue(other.getValue());
        }
        mergeUnknownFields(other.getUnknownFields());
        return this;
    }

    @Override
    public KeyValueBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite registry) throws IOException {
        KeyValue parsed = null;
        try {
            // A partly parsed message is still merged, in the finally block, before the parse
            // exception reaches the caller.
            parsed = (KeyValue) KeyValue.PARSER.parsePartialFrom(input, registry);
        } catch (InvalidProtocolBufferException e) {
            parsed = (KeyValue) e.getUnfinishedMessage();
            throw e;
        } finally {
            if (parsed != null) {
                mergeFrom(parsed);
            }
        }
        return this;
    }

    public boolean hasKey() {
        return (bits & 1) != 0;
    }

    public int getKey() {
        return key;
    }

    public KeyValueBuilder setKey(int value) {
        bits |= 1;
        this.key = value;
        onChanged();
        return this;
    }

    public boolean hasValue() {
        return (bits & 2) != 0;
    }

    public ByteString getValue() {
        return value;
    }

    public KeyValueBuilder setValue(ByteString value) {
        // A null value is refused with NullPointerException before the mask or the field is
        // touched.
        if (value == null) {
            throw new NullPointerException();
        }
        bits |= 2;
        this.value = value;
        onChanged();
        return this;
    }

    public KeyValueBuilder clearKey() {
        // Clears bit 1 only; the value bit, if set, survives.
        bits &= ~1;
        key = 0;
        onChanged();
        return this;
    }

    public KeyValueBuilder clearValue() {
        bits &= ~2;
        value = ByteString.EMPTY;
        onChanged();
        return this;
    }
}
