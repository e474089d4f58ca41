package com.calrovia.ble.protocol;

import com.google.protobuf.MessageOrBuilder;

/**
 * Read-side interface EmptyResponse implements; adds nothing to protobuf's MessageOrBuilder.
 */
public interface EmptyResponseOrBuilder extends MessageOrBuilder {
}
