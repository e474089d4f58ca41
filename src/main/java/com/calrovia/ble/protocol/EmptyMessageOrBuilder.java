package com.calrovia.ble.protocol;

import com.google.protobuf.MessageOrBuilder;

/**
 * Read accessors shared by EmptyMessage and its builder.
 */
public interface EmptyMessageOrBuilder extends MessageOrBuilder {
}
