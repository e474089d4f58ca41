package com.calrovia.ble.core.file;

import java.util.List;

/** Told by FileParser what a firmware file holds. */
public interface FileParseListener {

    /**
     * @param imageSize  the image's length in bytes (0 on failure)
     * @param frames     the image cut into FileParser.FRAME_SIZE-byte frames, in order (byte[] each; null on failure)
     * @param frameCount how many frames there are
     * @param image      the whole image
     * @param error      why the file could not be read (null on success)
     */
    void onParseResult(int imageSize, List frames, int frameCount, byte[] image, String error);
}
