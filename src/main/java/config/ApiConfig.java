package config;

import api.ApiEndpoints;

/**
 * Addresses of the rehabilitation (康复) work orders, which ApiEndpoints does not hold: the list
 * by date for all members, one member's orders of a day, and the batch execute and cancel. Named
 * after their parameters (recoveryOrderIds) beside the nursing-execute addresses.
 */
public class ApiConfig {
    /** 康复工单列表 by date (dateString, queryText). */
    public static final String URL_REHABILITATION_EXECUTION_LIST = ApiEndpoints.restServerUrl + "/rest/yyjh/recoveryExecute/getRecoveryExecuteByTimeForApp";
    /** 一位老人某天的康复项目 (elderlyId, dateString). */
    public static final String REHABILITATION_LIST = ApiEndpoints.restServerUrl + "/rest/yyjh/recoveryExecute/getRecoveryExecuteByElderlyForApp";
    /** 批量执行 (recoveryOrderIds, state 20). */
    public static final String REHABILITATION_EXECUTE = ApiEndpoints.restServerUrl + "/rest/yyjh/recoveryExecute/changeRecoveryOrderState";
    /** 批量作废 (recoveryOrderIds, cancelReason). */
    public static final String REHABILITATION_CANCEL = ApiEndpoints.restServerUrl + "/rest/yyjh/recoveryExecute/cancelRecoveryOrder";
    /** The web pages' host (NfcVerifyActivity's NFC page), ending in "/". */
    public static String WEB_BASE_URL = ApiEndpoints.webHostUrl + "/";
}
