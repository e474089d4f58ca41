package com.obletia.doctor.utils;

import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Reads and writes the NFC check-in tags: writeTag puts a URI record on the tag (formatting it when it has no NDEF
 * yet) and answers "success" or what went wrong; readTag answers the text of the tag's first record, or what went
 * wrong. The web page of NfcVerifyActivity receives these answers.
 */
public final class NfcTagUtils {
    private NfcTagUtils() {
    }

    public static String writeTag(Tag tag, String uri) {
        // Built before connecting so its size can be compared with the tag's capacity.
        NdefMessage message = new NdefMessage(new NdefRecord[]{NdefRecord.createUri(uri)});
        try {
            Ndef ndef = Ndef.get(tag);
            if (ndef != null) {
                // connect and the tag I/O that follows block. Losing the tag mid-way throws an
                // IOException, which becomes the failure answer.
                ndef.connect();
                try {
                    if (!ndef.isWritable()) {
                        return "标签只读";
                    }
                    if (ndef.getMaxSize() < message.toByteArray().length) {
                        return "标签容量不足";
                    }
                    ndef.writeNdefMessage(message);
                    return "success";
                } finally {
                    // Closed on every way out, the read-only and too-small answers included.
                    ndef.close();
                }
            }
            // Reached only when the tag has no NDEF. Formatting writes the message in the same
            // step.
            NdefFormatable format = NdefFormatable.get(tag);
            if (format == null) {
                return "标签不支持NDEF";
            }
            format.connect();
            try {
                format.format(message);
                return "success";
            } finally {
                format.close();
            }
        } catch (IOException | FormatException e) {
            // The answer ends with the exception's message, which can be "null".
            return "写入失败:" + e.getMessage();
        }
    }

    public static String readTag(Tag tag) {
        Ndef ndef = Ndef.get(tag);
        if (ndef == null) {
            return "标签不支持NDEF";
        }
        try {
            ndef.connect();
            try {
                NdefMessage message = ndef.getNdefMessage();
                if (message == null || message.getRecords().length == 0) {
                    // A tag with no records answers an empty string, not an error text.
                    return "";
                }
                NdefRecord record = message.getRecords()[0];
                // A URI record, as writeTag writes, answers the URI. Any other record answers its
                // raw payload as UTF-8, which for an NDEF text record includes the status byte and
                // language code.
                if (record.toUri() != null) {
                    return record.toUri().toString();
                }
                return new String(record.getPayload(), StandardCharsets.UTF_8);
            } finally {
                ndef.close();
            }
        } catch (IOException | FormatException e) {
            return "读取失败:" + e.getMessage();
        }
    }
}
