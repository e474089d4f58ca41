/*
 * Read-only reply to an upload, holding a description message and a type code, both as strings.
 */
package com.obletia.doctor.entity;

public class PostResultEntity {

    /**
     *description : 上传成功
     *type : 1
     */

    private String description;
    private String type;

    public String getDescription() {
        return description;
    }

    public String getType() {
        return type;
    }
}
