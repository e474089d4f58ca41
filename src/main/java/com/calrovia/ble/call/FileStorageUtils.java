/*
 * Two independent file helpers with no shared state. One reads back a single Java-serialized
 * object from a file. The other builds a directory path under external storage when the storage
 * state is MEDIA_MOUNTED, or under the app's internal files directory otherwise, and creates that
 * directory if it is missing.
 */
package com.calrovia.ble.call;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

public class FileStorageUtils {
    public static Object readObjectFromFile(File file) {
        // Returns null for a null, missing or non-regular file, and also when reading fails with
        // an I/O or class-lookup error.
        if (file != null && file.isFile() && file.exists()) {
            try {
                FileInputStream fileIn = new FileInputStream(file);
                ObjectInputStream objectIn = new ObjectInputStream(fileIn);
                Object object = objectIn.readObject();
                objectIn.close();
                fileIn.close();
                return object;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static String getStoragePath(Context context, String dir) {
        StringBuffer fileSB = new StringBuffer();
        try {
            boolean androidSDExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            if (androidSDExist) {
                fileSB.append(Environment.getExternalStorageDirectory().getPath() + File.separator);
            } else {
                fileSB.append(context.getFilesDir().getAbsolutePath() + File.separator);
            }
            // The returned path always ends with a separator, so callers can append a file name
            // directly.
            fileSB.append(dir + File.separator);
            File file = new File(fileSB.toString());
            if (!file.exists()) {
                file.mkdirs();
                System.err.println("dev-test,create file path >>" + fileSB.toString());
            }
            return fileSB.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
