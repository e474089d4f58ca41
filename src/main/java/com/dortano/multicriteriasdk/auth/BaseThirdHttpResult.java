/*
 * Holds a server reply as a message, an integer code and a raw JsonElement payload that the caller
 * decodes later into whatever type it needs.
 */
package com.dortano.multicriteriasdk.auth;

import com.google.gson.JsonElement;
import com.dortano.multicriteriasdk.utils.JsonInterface;

public class BaseThirdHttpResult<T> implements JsonInterface {

    private String msg;
    private int code;

    /**
     * The payload field is named obj even though its accessors are getData and setData.
     */
    private JsonElement obj;


    public int getCode() {
        return code;
    }


    public JsonElement getData() {
        return obj;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(JsonElement obj) {
        this.obj = obj;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "BaseHttpResult{" +
                "msg='" + msg + '\'' +
                ", code=" + code +
                ", obj=" + obj +
                '}';
    }
}
