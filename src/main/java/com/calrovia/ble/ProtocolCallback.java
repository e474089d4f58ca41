/*
 * Abstract BlockOps subtype with no members of its own, taken by BleManager's writeValue and
 * transferData.
 */
package com.calrovia.ble;

public abstract class ProtocolCallback extends BlockOps {
}
