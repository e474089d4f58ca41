/*
 * Marker interface for header messages and their builders; adds nothing to MessageOrBuilder.
 */
package com.calrovia.ble.protocol;

import com.google.protobuf.MessageOrBuilder;

public interface HeaderOrBuilder extends
        MessageOrBuilder {

}
