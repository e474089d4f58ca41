// Stand-in for the Gprinter label-printer SDK's label command builder (vendor jar, not served): the members the
// dortano SDK's printer plug-in (msg.printer) calls. Each add* call appends one TSC-style label command line
// (SIZE, GAP, DIRECTION, REFERENCE, SET TEAR, DENSITY, CLS, TEXT, BAR, QRCODE, PRINT, SOUND, CASHDRAWER), encoded
// in GB18030 so that the printer's simplified-Chinese font reads the text; getCommand returns the bytes so far.
package com.gprinter.command;

import java.nio.charset.Charset;
import java.util.Vector;

public class LabelCommand {
    private static final Charset CHARSET = Charset.forName("GB18030");

    private final Vector<Byte> command = new Vector<>();

    /** Print density (DENSITY n, 0 to 15). */
    public enum Density {
        DENSITY12(12);

        final int value;

        Density(int value) {
            this.value = value;
        }
    }

    /** Print direction, first argument of DIRECTION. */
    public enum Direction {
        FORWARD(0);

        final int value;

        Direction(int value) {
            this.value = value;
        }
    }

    /** Mirror image, second argument of DIRECTION. */
    public enum Mirror {
        NORMAL(0);

        final int value;

        Mirror(int value) {
            this.value = value;
        }
    }

    /** QR code error-correction level. */
    public enum ErrorCorrection {
        LEVEL_M("M");

        final String value;

        ErrorCorrection(String value) {
            this.value = value;
        }
    }

    /** Horizontal or vertical magnification of a TEXT font. */
    public enum FontMultiple {
        MUL_1(1), MUL_2(2);

        final int value;

        FontMultiple(int value) {
            this.value = value;
        }
    }

    /** The printer's font for TEXT; simplified Chinese is its 24-dot GB font. */
    public enum Font {
        SIMPLIFIED_CHINESE("TSS24.BF2");

        final String value;

        Font(String value) {
            this.value = value;
        }
    }

    /** Rotation of a TEXT or QRCODE, in degrees. */
    public enum Rotation {
        ROTATION_0(0);

        final int value;

        Rotation(int value) {
            this.value = value;
        }
    }

    /** Cash-drawer connector pin that CASHDRAWER pulses (0 = pin 2, 1 = pin 5). */
    public enum DrawerPin {
        F5(1);

        final int value;

        DrawerPin(int value) {
            this.value = value;
        }
    }

    /** A printer setting that is on or off. */
    public enum Switch {
        ON;
    }

    /** Label width and height in millimetres. */
    public void addSize(int widthMm, int heightMm) {
        add("SIZE " + widthMm + " mm," + heightMm + " mm");
    }

    /** Gap between two labels in millimetres. */
    public void addGap(int gapMm) {
        add("GAP " + gapMm + " mm,0 mm");
    }

    public void addDirection(Direction direction, Mirror mirror) {
        add("DIRECTION " + direction.value + "," + mirror.value);
    }

    /** Origin of the label's coordinates, in dots. */
    public void addReference(int x, int y) {
        add("REFERENCE " + x + "," + y);
    }

    /** Feeds the printed label out to the tear bar. */
    public void addTear(Switch tear) {
        add("SET TEAR " + tear.name());
    }

    public void addDensity(Density density) {
        add("DENSITY " + density.value);
    }

    /** Clears the image buffer. */
    public void addCls() {
        add("CLS");
    }

    public void addText(int x, int y, Font font, Rotation rotation, FontMultiple xMultiple, FontMultiple yMultiple,
                        String text) {
        add("TEXT " + x + "," + y + ",\"" + font.value + "\"," + rotation.value + "," + xMultiple.value + ","
                + yMultiple.value + ",\"" + text + "\"");
    }

    /** A filled rectangle, used for the label's rules. */
    public void addBar(int x, int y, int width, int height) {
        add("BAR " + x + "," + y + "," + width + "," + height);
    }

    /** A QR code at x, y with cells of cellWidth dots, in automatic encoding mode. */
    public void addQrCode(int x, int y, ErrorCorrection level, int cellWidth, Rotation rotation, String content) {
        add("QRCODE " + x + "," + y + "," + level.value + "," + cellWidth + ",A," + rotation.value + ",\"" + content
                + "\"");
    }

    /** Prints the buffer: sets labels, each copies times. */
    public void addPrint(int sets, int copies) {
        add("PRINT " + sets + "," + copies);
    }

    /** Beeps: level 0 to 9, interval 1 to 4095. */
    public void addSound(int level, int interval) {
        add("SOUND " + level + "," + interval);
    }

    /** Pulses a cash-drawer pin on for onTime and off for offTime (units of 2 ms). */
    public void addCashDrawer(DrawerPin pin, int onTime, int offTime) {
        add("CASHDRAWER " + pin.value + "," + onTime + "," + offTime);
    }

    /** The command bytes added so far. */
    public Vector<Byte> getCommand() {
        return command;
    }

    private void add(String line) {
        for (byte b : (line + "\r\n").getBytes(CHARSET)) {
            command.add(b);
        }
    }
}
