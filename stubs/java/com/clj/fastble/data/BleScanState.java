// Stand-in for FastBle (com.clj.fastble:FastBleLib 2.3.4, not served): only the members the dortano SDK calls.
package com.clj.fastble.data;

public enum BleScanState {
    STATE_IDLE, STATE_SCANNING
}
