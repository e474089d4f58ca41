// Stand-in for the Contec CMS50D-J oximeter SDK (com.contec.cms50dj_jar, not served): the SpO2 records of
// one data frame, as FrameDecoder.getResult() hands them to msg.spo.ContecSpoMessage.
package com.contec.cms50dj_jar;

import java.util.ArrayList;
import java.util.List;

public class Spo2Data {
    private final List<byte[]> records = new ArrayList<>();

    /** The 8-byte records in the order they came; byte 6 of each is the SpO2 value. */
    public List<byte[]> getRecords() {
        return records;
    }
}
