/*
 * Declares no methods of its own beyond those of MessageOrBuilder.
 */
package com.calrovia.ble.protocol;

import com.google.protobuf.MessageOrBuilder;

public interface SessionOrBuilder extends MessageOrBuilder {
}
