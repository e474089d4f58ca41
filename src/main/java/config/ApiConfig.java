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

    /** Web pages (H5) host, with the trailing slash the page paths are appended to ("pages/nfc/nfc?..."). */
    public static final String WEB_BASE_URL = ApiEndpoints.webHostUrl + "/";

    // Patrol check-in: the same operations PatrolHistoryActivity calls through ApiEndpoints, doctor records
    // (patrol type 1) under /rest/doctor, vitals records (type 2) under /rest/visit.
    /** 模板 (orgId, doctorId). */
    public static final String API_TEMPLATES = ApiEndpoints.doctorTemplateUrl;
    /** 巡诊记录 by id, type 1 (orgId, id). */
    public static final String API_PATROL_RECORD = ApiEndpoints.doctorPatrolRecordByIdUrl;
    /** 健康记录 by id, type 2 (orgId, id). */
    public static final String API_PATROL_RECORD_UPDATE = ApiEndpoints.visitPatrolRecordDetailUrl;
    /** 保存登记, type 1. */
    public static final String API_PATROL_RECORD_LIST = ApiEndpoints.doctorSaveUrl;
    /** 保存登记, type 2. */
    public static final String API_PATROL_UPDATE = ApiEndpoints.visitSaveUrl;
    /** 批量发送报警 (alarmList). */
    public static final String API_ALARM_PATROL = ApiEndpoints.visitBatchAlarmUrl;
}
