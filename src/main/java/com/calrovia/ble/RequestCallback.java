/*
 * Abstract BlockOps subtype with no members of its own, taken as the result callback by many
 * BleManager operations.
 */
package com.calrovia.ble;

public abstract class RequestCallback extends BlockOps {
}
