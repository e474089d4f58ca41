/*
 * Holds a code, a message and a data string, and carries them through an Android Parcel as three
 * strings in that order.
 */
package com.dortano.multicriteriasdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a handler broadcasts to the app: a result code (see ResultStatus: "04" real-time result, "02" device
 * notice...), its message, and the data as JSON.
 */
public class BaseDetectionData implements Parcelable {
    private String code;
    private String msg;
    private String data;

    public BaseDetectionData() {
    }

    /**
     * Reads the strings in the same order writeToParcel writes them; changing one order without
     * the other would swap the fields.
     */
    protected BaseDetectionData(Parcel in) {
        code = in.readString();
        msg = in.readString();
        data = in.readString();
    }

    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public String getData() { return data; }
    public void setData(String data) { this.data = data; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(msg);
        dest.writeString(data);
    }

    @Override
    public int describeContents() {
        // 0: the contents hold no file descriptors.
        return 0;
    }

    @Override
    public String toString() {
        return "BaseDetectionData{code='" + code + "', msg='" + msg + "', data=" + data + "}";
    }

    /**
     * Parcelable needs this CREATOR; it rebuilds instances through the Parcel constructor, and
     * newArray returns an array of nulls.
     */
    public static final Creator<BaseDetectionData> CREATOR = new Creator<BaseDetectionData>() {
        @Override
        public BaseDetectionData createFromParcel(Parcel in) { return new BaseDetectionData(in); }
        @Override
        public BaseDetectionData[] newArray(int size) { return new BaseDetectionData[size]; }
    };
}
