package com.easemob.easeui.domain;

/**
 * An emoji of the chat input: its code in the text (e.g. "[):]") and its picture.
 */
public class EaseEmojicon {
    /**
     * icon is 0 when the object is made with the no-arg constructor.
     */
    private int icon;
    private String emojiText;
    private String name;

    public EaseEmojicon() {
    }

    /**
     * emojiText is the code as it appears in message text, such as "[):]".
     */
    public EaseEmojicon(int icon, String emojiText) {
        this.icon = icon;
        this.emojiText = emojiText;
    }

    public int getIcon() {
        return icon;
    }

    public String getEmojiText() {
        return emojiText;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
