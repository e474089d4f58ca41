// Stand-in for the Gprinter label-printer SDK's byte helper (vendor jar, not served): turns a label command's
// bytes (LabelCommand.getCommand) into the array the dortano SDK's printer plug-in writes to the printer.
package com.gprinter.command;

import java.util.Vector;

public class ByteVectors {
    public static byte[] toArray(Vector<Byte> bytes) {
        byte[] array = new byte[bytes.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = bytes.get(i);
        }
        return array;
    }
}
