/*
 * Burns text watermarks into a bitmap and saves the result as a JPEG. saveWithWatermark renders
 * the config's lines, writes the image at quality 100 to the target path, and broadcasts a
 * media-scan intent so the gallery sees the file. Rendering wraps each text line into chunks of
 * lineLength characters and derives a text size from the image width. It may add a dark bottom
 * band, then draws the chunks left-aligned upward from the bottom. Each drawing step returns a new
 * bitmap, so the caller's bitmap is never drawn on.
 */
package com.obletia.doctor.photo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WatermarkUtils {
    public static void saveWithWatermark(Context context, Bitmap jpgSrc, String targetPath, WatermarkConfig config) {
        // With no config or no line list, nothing is rendered, saved or broadcast.
        if (config == null || config.lines == null) return;
        // The rendered result is a separate bitmap; jpgSrc itself is left as it was.
        Bitmap jpg= renderWatermark(context, jpgSrc, config);
        saveJpeg(jpg, targetPath);

        // 最后通知图库更新路径为targetPath
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(targetPath))));
    }

    public interface WatermarkProvider {
        public WatermarkConfig onDraw();
    }

    public static class WatermarkDefaults {
        private final static String defaultText = "";
        private final static int defaultLineLength = 20;
        private final static int defaultColor = Color.WHITE;

        public final static class Position {
            public static int NONE = 0;
            public static int TOP = 1;
            public static int MIDDLE = 2;
            public static int BOTTOM = 3;
            public static int FULL = 4;
        }
    }

    /**
     * Settings for rendering: lineLength is both the characters per wrapped chunk and the divisor
     * of the image width that gives the text size, so it must be above zero.
     */
    public static class WatermarkConfig {
        public List<String> lines = new ArrayList<>();
        public int lineLength = WatermarkDefaults.defaultLineLength;
        public int color = WatermarkDefaults.defaultColor;
        public int position = WatermarkDefaults.Position.BOTTOM;

        public WatermarkConfig() {
        }

        public WatermarkConfig(List<String> lines) {
            this.lines = lines;
        }

        public WatermarkConfig(List<String> lines, int lineLength, int color) {
            this.lines = lines;
            this.lineLength = lineLength;
            this.color = color;
        }
    }

    /**
     * Only BOTTOM and FULL add the translucent band; any other position returns the same bitmap
     * unchanged.
     */
    private static Bitmap drawIfPositioned(int position, Bitmap jpg, float totalWordCount) {
        if (position != WatermarkDefaults.Position.BOTTOM && position != WatermarkDefaults.Position.FULL) {
            return jpg;
        }
        return drawBottomBand(jpg, totalWordCount);
    }

    private static Bitmap drawBottomBand(Bitmap jpgSrc, float totalWordCount) {
        // Drawing onto a fresh ARGB_8888 bitmap leaves the source untouched.
        Bitmap jpg = Bitmap.createBitmap(jpgSrc.getWidth(), jpgSrc.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(jpg);
        Paint p = new Paint();
        p.setDither(true);
        p.setFilterBitmap(true);
        p.setColor(Color.BLACK);
        p.setDither(true);
        p.setFilterBitmap(true);
        // An alpha of 100 out of 255 darkens the band while keeping the photo visible through it.
        p.setAlpha(100);
        canvas.drawBitmap(jpgSrc, 0, 0, null);
        // The band spans the full width and rises totalWordCount pixels from the bottom edge.
        canvas.drawRect(0, jpg.getHeight() - totalWordCount, jpg.getWidth(), jpg.getHeight(), p);
        return jpg;
    }

    /**
     * The text size is wordCount pixels, x is a fixed 10-pixel margin, and d_top is the baseline's
     * distance above the bottom edge.
     */
    private static Bitmap drawTextLine(Context context, Bitmap jpg, String markText, int wordCount, WatermarkConfig config, int d_top) {
        Paint paintColor = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintColor.setColor(config.color);
        paintColor.setTextSize(wordCount);
        Rect rect = new Rect();
        paintColor.getTextBounds(markText, 0, markText.length(), rect);
        Bitmap.Config bitmapConfig = jpg.getConfig();

        paintColor.setDither(true);
        paintColor.setFilterBitmap(true);
        // getConfig returns null for formats without a public Config, so ARGB_8888 is used before
        // copying.
        if (bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }
        // copy with mutable true gives a writable bitmap for the Canvas; each drawn chunk
        // therefore allocates a full-size copy.
        jpg = jpg.copy(bitmapConfig, true);
        int height = jpg.getHeight();
        Canvas canvas = new Canvas(jpg);
        int x = 10;
        int y = height - d_top;
        canvas.drawText(markText, x, y, paintColor);
        return jpg;
    }

    private static Bitmap renderWatermark(Context context, Bitmap jpg, WatermarkConfig config) {
        List<List<String>> splitedWatermarkTexts = new ArrayList<>();
        int totalLines = 0;

        for (String line : config.lines) {
            // Wrapping works like this: with lineLength 20, a 45-character line gives 45/20 = 2
            // with a remainder, so 3 chunks of 20, 20 and 5 characters. A line shorter than 20,
            // including an empty one, stays a single chunk.
            int lines = line.length() / config.lineLength;
            if (lines == 0) {
                totalLines += 1;
                List<String> singleLine = new ArrayList<>();
                singleLine.add(line);
                splitedWatermarkTexts.add(singleLine);
                continue;
            }

            boolean lineFull = line.length() % config.lineLength == 0;

            if (!lineFull) {
                lines += 1;
            }

            List<String> splitedLines = new ArrayList<>();
            for (int i = 0; i < lines; i++) {
                String lineSplit = line.substring(config.lineLength * i, i == lines - 1 ? line.length() : config.lineLength * (i + 1));
                splitedLines.add(lineSplit);
            }

            splitedWatermarkTexts.add(splitedLines);
            totalLines += lines;
        }

        // The text size in pixels comes from the width: 1080 / 20 gives 54, so roughly lineLength
        // characters span the image.
        int wordCount = jpg.getWidth() / config.lineLength;

        // temp_i counts the source lines below the current one and adds half a text size of gap
        // per such line.
        int temp_i = splitedWatermarkTexts.size() - 1;

        // The band height is two text sizes per source line, not per wrapped chunk: two source
        // lines at size 54 give a 216-pixel band.
        jpg = drawIfPositioned(config.position, jpg, splitedWatermarkTexts.size() * wordCount * 2.0F);

        for (List<String> lines : splitedWatermarkTexts) {
            for (int i = 0; i < lines.size(); i++) {
                // 距底部的偏移随剩余行数递减，首行位于最上方
                jpg = drawTextLine(context, jpg, lines.get(i), wordCount, config, totalLines * wordCount + temp_i * wordCount / 2);
                totalLines--;
            }

            temp_i--;
        }


        return jpg;
    }

    /**
     * JPEG keeps no alpha, and I/O errors are printed rather than thrown, so saveWithWatermark
     * still broadcasts the scan for targetPath.
     */
    public static void saveJpeg(Bitmap mJpg, String path) {
        File jpegFile = new File(path);
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(jpegFile);
            if (mJpg.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)) {
                fileOutputStream.flush();
                fileOutputStream.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
