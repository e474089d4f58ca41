package com.calrovia.ble.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

/**
 * Read access to a KeyValue: its required int32 key (field 1) and optional bytes value (field 2).
 */
public interface KeyValueOrBuilder extends MessageOrBuilder {

    /**
     * Check hasKey before getKey to tell an unset key from zero.
     */
    boolean hasKey();

    int getKey();

    boolean hasValue();

    ByteString getValue();
}
