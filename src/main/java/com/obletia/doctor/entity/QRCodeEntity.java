/*
 * Read-only content of a scanned QR code: app and web URLs, a qrCodeType, and ids for the elderly
 * person, the organisation, the place, the plan, the user and the vip. Every field is a String
 * with a getter and no setter.
 */
package com.obletia.doctor.entity;

public class QRCodeEntity {

    /**
     *appUrl :
     *elderlyId :
     *elderlyNum :
     *orgId :
     *placeId :
     *planId :
     *qrCodeType :
     *userId :
     *vipId :
     *webUrl :
     */
    private String appUrl;
    private String elderlyId;
    private String elderlyNum;
    private String orgId;
    private String placeId;
    private String planId;
    private String qrCodeType;
    private String userId;
    private String vipId;
    private String webUrl;

    public String getAppUrl() {
        return appUrl;
    }

    public String getElderlyId() {
        return elderlyId;
    }

    public String getElderlyNum() {
        return elderlyNum;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getPlaceId() {
        return placeId;
    }

    public String getPlanId() {
        return planId;
    }

    public String getQrCodeType() {
        return qrCodeType;
    }
    /**
     * Returns the same field as getQrCodeType, so the two calls always give the same value.
     */
    public String getType() {
        return qrCodeType;
    }

    public String getUserId() {
        return userId;
    }

    public String getVipId() {
        return vipId;
    }

    public String getWebUrl() {
        return webUrl;
    }

}
