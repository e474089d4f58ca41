package com.obletia.doctor.mimc.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * One notice to the doctor (/rest/userNotice/list rows and /rest/userNotice/getLastNotice): its type routes a tap
 * to a screen (NoticeListFragment), paramsJson carries that screen's ids, status 0 is unread. As the "latest notice"
 * kept by DemoHelper it also carries the number of unread notices (notReadCount), shown as the first row of the
 * conversation list; notiCreateTime is its time in epoch milliseconds when createTime is absent.
 */
public class EaseNotification implements Serializable {
    private String id;
    private String userId;
    private String title;
    private String extraTitle;
    private String content;
    private String url;
    private int type;
    private String paramsJson;
    private int status;
    private Date createTime;
    private long notiCreateTime;
    private int notReadCount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getExtraTitle() {
        return extraTitle;
    }

    public void setExtraTitle(String extraTitle) {
        this.extraTitle = extraTitle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getParamsJson() {
        return paramsJson;
    }

    public void setParamsJson(String paramsJson) {
        this.paramsJson = paramsJson;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public long getNotiCreateTime() {
        return notiCreateTime;
    }

    public void setNotiCreateTime(long notiCreateTime) {
        this.notiCreateTime = notiCreateTime;
    }

    public int getNotReadCount() {
        return notReadCount;
    }

    public void setNotReadCount(int notReadCount) {
        this.notReadCount = notReadCount;
    }
}
