package com.calrovia.ble.message.format;

import com.calrovia.ble.bean.AppMessage;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import constant.AppMessageType;

/**
 * The phone's messages (SMS, calls, app notifications) in the form the band reads, and back.
 * <ul>
 * <li>encode: [type code][title length][title, UTF-8][content length][content, UTF-8], each text cut to
 * MAX_TEXT bytes;</li>
 * <li>parse: the band's answer to a pushed message, [.., .., 4, app id (4 bytes, little endian), status] (status 0:
 * shown).</li>
 * </ul>
 */
public final class MessageFormatter {

    public static final int MAX_TEXT = 64;
    /**
     * Ids start at 1 and are shared by every message made in the process.
     */
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private MessageFormatter() {
    }

    /** A new message from the phone, with its own id. */
    public static AppMessage create(AppMessageType type, String packageName, String title, String content) {
        AppMessage message = new AppMessage(type);
        message.setAppId(NEXT_ID.getAndIncrement());
        message.setPackageName(packageName);
        message.setTitle(title);
        message.setContent(content);
        message.setEnable(true);
        return message;
    }

    /** The kind of message an app's notification is (null for the apps the band does not know). */
    public static AppMessageType typeOf(String packageName) {
        if (packageName == null) {
            return null;
        }
        switch (packageName) {
            case "com.facebook.katana":
            case "com.facebook.orca":
                return AppMessageType.FACEBOOK;
            case "com.google.android.gm":
                return AppMessageType.GMAIL;
            case "com.instagram.android":
                return AppMessageType.INSTAGRAM;
            case "jp.naver.line.android":
                return AppMessageType.LINE;
            case "com.tencent.mobileqq":
                return AppMessageType.QQ;
            case "com.twitter.android":
                return AppMessageType.TWITTER;
            case "com.tencent.mm":
                return AppMessageType.WECHAT;
            case "com.kakao.talk":
                return AppMessageType.KAKAO;
            case "com.whatsapp":
                return AppMessageType.WHATSAPP;
            default:
                return null;
        }
    }

    public static byte[] encode(AppMessage message) {
        // Null without a type, since the type code is the first byte.
        if (message == null || message.getType() == null) {
            return null;
        }
        byte[] title = text(message.getTitle());
        byte[] content = text(message.getContent());
        // One byte of type and two length bytes; each text is at most MAX_TEXT (64) bytes, so its
        // length always fits in one byte.
        ByteBuffer buffer = ByteBuffer.allocate(3 + title.length + content.length);
        buffer.put((byte) message.getType().getCode());
        buffer.put((byte) title.length).put(title);
        buffer.put((byte) content.length).put(content);
        return buffer.array();
    }

    /** The band's answer to a pushed message (null when it is too short). */
    public static AppMessage parse(byte[] data) {
        // Eight bytes are the fewest that hold both the id and the status.
        if (data == null || data.length < 8) {
            return null;
        }
        AppMessage answer = new AppMessage();
        // Bytes 3 to 6 hold the id, low byte first: 01 00 00 00 reads as 1.
        answer.setAppId(ByteBuffer.wrap(data, 3, 4).order(ByteOrder.LITTLE_ENDIAN).getInt());
        // Byte 7 is the status; only 0 counts as shown.
        answer.setResponseStatus(data[7] == 0);
        return answer;
    }

    private static byte[] text(String s) {
        // Null text encodes as zero bytes, so its length byte is 0.
        byte[] bytes = s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
        if (bytes.length <= MAX_TEXT) {
            return bytes;
        }
        int end = MAX_TEXT;
        // UTF-8 continuation bytes are 10xxxxxx; backing off to the lead byte drops the whole
        // character. Example: a 3-byte character at bytes 63 to 65 cuts the text to 63 bytes.
        while (end > 0 && (bytes[end] & 0xC0) == 0x80) {
            end--;                      // do not cut a character in two
        }
        return Arrays.copyOf(bytes, end);
    }
}
