package com.obletia.doctor.mimc.bean;

/**
 * The body of a chat message as it travels in a MIMC packet (JSON): the protocol version, the backend's message
 * id, when it was sent, the payload (text, or the uploaded file's URL), and the sender's organisation, name and
 * photo; for voice messages the length in seconds and whether it was played ("0" not yet).
 */
public class Msg {
    private int version;
    private String msgId;
    private long timestamp;
    private byte[] payload;
    private String orgId;
    private String name;
    private String userPhoto;
    private String duration;
    private String status;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
