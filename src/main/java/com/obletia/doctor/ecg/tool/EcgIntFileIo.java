package com.obletia.doctor.ecg.tool;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * ECG files (*.ECG): the recording's samples one after another, each a 16-bit big-endian value
 * (12-bit ADC, baseline 2048).
 */
public class EcgIntFileIo {

    /** The samples of the file, or null when it can't be read. */
    public static List<Integer> readIntList(String path) {
        List<Integer> list = new ArrayList<>();
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(path)))) {
            // Reads until end of file: an empty file gives an empty list, and a single trailing
            // byte is dropped by the EOFException.
            while (true) {
                // Read unsigned, so values are 0 to 65535.
                list.add(in.readUnsignedShort());
            }
        } catch (EOFException end) {
            return list;
        } catch (IOException e) {
            e.printStackTrace();
            // A missing or unreadable file gives null, not an empty list.
            return null;
        }
    }

    /** Writes the samples to path (its directory is made); false when it can't be written. */
    public static boolean writeIntList(String path, List<Integer> data) {
        File file = new File(path);
        File dir = file.getParentFile();
        // If the directory can't be made, nothing is written and false is returned.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)))) {
            for (Integer v : data) {
                // Only the low 16 bits are kept: 70000 is stored as 4464.
                out.writeShort(v);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
