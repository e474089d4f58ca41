package com.obletia.doctor.entity;

import java.util.List;

/**
 * The reply of /rest/userAccount/listSecurityQuestion: status, error message and the security questions.
 */
public class SecurityBaseEntity {
    /**
     * An older reply shape: status and errorMsg, not MBaseEntity's code and description.
     */
    private String status;
    private String errorMsg;
    private List<PersonInfoEntity> data;

    public String getStatus() {
        return status;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public List<PersonInfoEntity> getData() {
        return data;
    }
}
