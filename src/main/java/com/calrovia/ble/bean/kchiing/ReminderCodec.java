package com.calrovia.ble.bean.kchiing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Cuts a reminder into the packets a band takes: its items (KReminder.buildCommands), smallest first, packed after a
 * 4-byte header into packets of at most MAX_PACKET_LENGTH bytes; the first packet's header has fragment sequence 0,
 * the others 1. Long texts are cut into pieces beforehand by splitBytes.
 */
public final class ReminderCodec {

    /** A header and one full text piece (tag, length and MAX_FRAGMENT_LENGTH bytes). */
    public static final int MAX_PACKET_LENGTH = 4 + 2 + KReminder.MAX_FRAGMENT_LENGTH;

    private ReminderCodec() {
    }

    /**
     * Pieces of size bytes, the last shorter: 10 bytes by 4 give 4, 4 and 2. Empty data gives an
     * empty list; size must be above 0.
     */
    public static List<byte[]> splitBytes(byte[] data, int size) {
        List<byte[]> pieces = new ArrayList<>();
        for (int i = 0; i < data.length; i += size) {
            byte[] piece = new byte[Math.min(size, data.length - i)];
            System.arraycopy(data, i, piece, 0, piece.length);
            pieces.add(piece);
        }
        return pieces;
    }

    /** The packets of a reminder, or null when it has nothing to send. */
    @SuppressWarnings("unchecked")
    public static List<byte[]> encodePackets(KReminder reminder) {
        if (reminder == null) {
            return null;
        }
        // Sorting works on this copy, never on the list buildCommands returned.
        List<KReminderCommand> commands = new ArrayList<>(reminder.buildCommands());
        // With no items the reminder's own data is the one packet, with no header added here.
        if (commands.isEmpty()) {
            byte[] only = reminder.getData();
            return only == null ? null : Collections.singletonList(only);
        }
        Collections.sort(commands);
        List<byte[]> packets = new ArrayList<>();
        List<byte[]> current = new ArrayList<>();
        int length = 4;
        for (KReminderCommand command : commands) {
            byte[] item = command.getData();
            // An oversized item still goes alone into a packet, so no packet is empty.
            if (length + item.length > MAX_PACKET_LENGTH && !current.isEmpty()) {
                packets.add(join(reminder.buildHeader(packets.isEmpty() ? 0 : 1), current));
                current.clear();
                length = 4;
            }
            current.add(item);
            length += item.length;
        }
        // Sends the last, still pending group.
        packets.add(join(reminder.buildHeader(packets.isEmpty() ? 0 : 1), current));
        return packets;
    }

    private static byte[] join(byte[] header, List<byte[]> items) {
        int length = header.length;
        for (byte[] item : items) {
            length += item.length;
        }
        byte[] out = new byte[length];
        System.arraycopy(header, 0, out, 0, header.length);
        int pos = header.length;
        for (byte[] item : items) {
            System.arraycopy(item, 0, out, pos, item.length);
            pos += item.length;
        }
        return out;
    }
}
