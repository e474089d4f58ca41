package com.obletia.doctor.entity;

/**
 * What /rest/sendMessage/send answers for a stored chat message: its id and its content (the text, or the URL of
 * the uploaded picture or voice file).
 */
public class ChatBean {
    private String id;
    /**
     * Holds either the message text or a file URL; nothing in this class says which.
     */
    private String data;

    public String getId() {
        return id;
    }

    public String getData() {
        return data;
    }
}
