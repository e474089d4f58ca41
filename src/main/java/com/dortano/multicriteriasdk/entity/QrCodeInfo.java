package com.dortano.multicriteriasdk.entity;

import java.io.Serializable;

/**
 * A QR code label that the app hands to the label printer (msg.printer): the code's content and the title
 * printed under it (empty: the printer's default prompt).
 */
public class QrCodeInfo implements Serializable {
    /**
     * No setters exist; both fields arrive filled in, and either may be null.
     */
    private String content;
    private String title;

    public String getContent() { return content; }
    public String getTitle() { return title; }
}
