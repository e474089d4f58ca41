/*
 * Holds four base addresses the app connects to: the system server, the web side, the IoT server
 * and the lj service. There are only getters, so the values are set by filling the fields
 * directly.
 */
package com.obletia.doctor.entity;

public class ServerUrlEntity {
    //系统连接服务端地址
    private String systemUrl;
    //web端服务地址
    private String webUrl;
    //物联网服务端地址
    private String iotUrl;
    //lj服务地址
    private String ljUrl;

    public String getIotUrl() {
        return iotUrl;
    }

    public String getLjUrl() {
        return ljUrl;
    }

    public String getSystemUrl() {
        return systemUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }
}
