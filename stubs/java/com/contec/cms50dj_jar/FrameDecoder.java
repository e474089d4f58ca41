// Stand-in for the Contec CMS50D-J oximeter SDK (com.contec.cms50dj_jar, not served): decodes the frames
// that msg.spo.ContecSpoMessage receives into the status codes it acts on. The layout is this stand-in's
// own (byte 0 is the frame type):
//   01 ...                    device number             -> 1
//   02 ss                     clock set, ss 00 = ok      -> 2, else 3
//   03 nn r1..rn              nn SpO2 records of 8 bytes -> 6 (records in getResult()), 7 if cut short
//   05                        transfer finished          -> 5
//   08 ...                    pedometer set              -> 8
// Anything else gives 0.
package com.contec.cms50dj_jar;

public class FrameDecoder {
    private static final int RECORD_LENGTH = 8;
    private final Spo2Data result = new Spo2Data();

    public int decode(byte[] frame, int length) {
        if (length < 1) return 0;
        switch (frame[0]) {
            case 0x01:
                return 1;
            case 0x02:
                return length > 1 && frame[1] == 0 ? 2 : 3;
            case 0x03:
                if (length < 2) return 7;
                int count = frame[1] & 0xFF;
                if (length < 2 + count * RECORD_LENGTH) return 7;
                for (int i = 0; i < count; i++) {
                    byte[] record = new byte[RECORD_LENGTH];
                    System.arraycopy(frame, 2 + i * RECORD_LENGTH, record, 0, RECORD_LENGTH);
                    result.getRecords().add(record);
                }
                return 6;
            case 0x05:
                return 5;
            case 0x08:
                return 8;
            default:
                return 0;
        }
    }

    public Spo2Data getResult() {
        return result;
    }
}
