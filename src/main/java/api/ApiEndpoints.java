/*
 * Collects the app's server addresses as public static String fields, grouped into REST endpoints
 * built on restServerUrl, web and api pages built on siteRootUrl or webHostUrl, chart pages, and
 * history paths that carry no host. Nothing is computed per call: each concatenated field is fixed
 * once during class initialization, in declaration order. Values take three shapes: complete URLs,
 * templates whose %s slots are filled in order by String.format, and strings that the caller
 * finishes, either prefixes ending in "=" that take an id or bare "/rest/..." paths that need a
 * host in front. Fields built only from final literals, such as those on siteRootUrl and
 * webHostUrl, are compile-time constants that Java copies into calling classes, so changing them
 * means rebuilding those callers.
 */
package api;

/**
 * 接口地址常量类：集中管理rest接口、api接口及网页地址。
 */
public class ApiEndpoints {
    
    // ==================== 站点根地址配置 ====================
    
    /** 站点根地址（可修改） */
    public static String siteOriginUrl = "https://www.health-portal.example";
    /** 站点根地址 */
    public static final String siteRootUrl = "https://www.health-portal.example";
    /** 网页服务地址 */
    public static final String webHostUrl = "https://web.health-portal.example";
    
    /** REST服务地址 */
    public static String restServerUrl = "https://k.health-portal.example";
    /** 另一REST服务地址 */
    public static String restServerFallbackUrl = "https://k.health-portal.example";
    
    // ==================== REST业务接口 ====================
    
    /** 用户登录 */
    public static final String loginUrl = restServerUrl + "/rest/login";
    /** 医生绑定推送 */
    public static final String doctorPushBindUrl = restServerUrl + "/rest/doctor/pushbind";
    /** 老年人列表 */
    public static final String vipPageQueryUrl = restServerUrl + "/rest/vip/queryVipByPage";
    /** 老年人详情 */
    public static final String vipQueryByIdUrl = restServerUrl + "/rest/vip/queryUserById";
    /** 老年人基础信息 */
    public static final String vipBaseInfoUrl = restServerUrl + "/rest/vipUserBaseInfo/getBaseInfo";
    /** 更新老年人基础信息 */
    public static final String vipBaseInfoUpdateUrl = restServerUrl + "/rest/vipUserBaseInfo/updateBaseInfo";
    /** 老年人护理计划 */
    public static final String vipCareListUrl = restServerUrl + "/rest/vipCare/list";
    /** 护理计划编辑 */
    public static final String vipCareEditUrl = restServerUrl + "/rest/vipCare/edit";
    
    /** ECG历史记录路径 */
    public static final String ecgHistoryPath = "/rest/historyRecord/ecg";
    /** 医生认证状态 */
    public static final String doctorVerifyStatusUrl = restServerUrl + "/rest/doctor/vetifyStatus";
    /** 咨询室详情 */
    public static final String longConsultationDetailUrl = restServerUrl + "/rest/consultation/longConsultation/consultationDetail";
    /** 发送验证码 */
    public static final String smsCodeUrl = restServerUrl + "/rest/code/smsCode";
    /** 校验验证码 */
    public static final String checkCodeUrl = restServerUrl + "/rest/code/checkCode";
    
    /** 咨询室用户信息 */
    public static final String longConsultationUserInfoUrl = restServerUrl + "/rest/consultation/longConsultation/getUserInfoById";
    // ==================== REST业务接口（长咨询） ====================
    /** 新增咨询室 */
    public static final String longConsultationAddUrl = restServerUrl + "/rest/consultation/longConsultation/consultationAdd";
    /** 咨询室列表 */
    public static final String longConsultationListUrl = restServerUrl + "/rest/consultation/longConsultation/consultationList";
    /** 重置密码 */
    public static final String resetPasswordUrl = restServerUrl + "/rest/register/resetPwd";
    /** 绑定支付宝 */
    public static final String bindAlipayUrl = restServerUrl + "/rest/userAccount/bindingAlipay";
    /** 医生模板 */
    public static final String doctorTemplateUrl = restServerUrl + "/rest/doctor/template";
    /** 新建/更新医生 */
    public static final String doctorSaveUrl = restServerUrl + "/rest/doctor/saveAndUpdate";
    /** 医生列表 */
    public static final String doctorListUrl = restServerUrl + "/rest/doctor/list";
    /** 修改支付密码 */
    public static final String updatePayPasswordUrl = restServerUrl + "/rest/userAccount/updatePayPwd";
    /** 校验支付密码 */
    public static final String verifyPayPasswordUrl = restServerUrl + "/rest/userAccount/verifyPayPwd";
    /** 个人二维码页面（带ID） */
    public static final String qrCodePagePath = restServerUrl + "/rest/qrCode/showQrPage?id=";
    /** 互动聊天记录 */
    public static final String chatHistoryUrl = restServerUrl + "/rest/sendMessage/chatHistory";
    /** 互动聊天会话列表 */
    public static final String chatSessionListUrl = restServerUrl + "/rest/sendMessage/sessionList";
    /** 发送聊天消息 */
    public static final String chatSendUrl = restServerUrl + "/rest/sendMessage/send";
    /** 检测发送错误 */
    public static final String chatCheckErrorUrl = restServerUrl + "/rest/sendMessage/checkError";
    /** 最新通知 */
    public static final String lastNoticeUrl = restServerUrl + "/rest/userNotice/getLastNotice";
    /** 用户注册 */
    public static final String registerUrl = restServerUrl + "/rest/register";

    /** 订单列表 */
    public static final String itemReservationOrderListUrl = restServerUrl + "/rest/yyjh/itemReservation/getOrderList";
    /** 订单详情（后缀拼接预约ID） */
    public static final String itemReservationOrderDetailPath = restServerUrl + "/rest/yyjh/itemReservation/getOrderDetail?reservationId=";
    /** 改变订单状态 */
    public static final String itemReservationStatusUrl = restServerUrl + "/rest/yyjh/itemReservation/changeOrderStatus";
    /** 发送定位 */
    public static final String itemReservationLocationUrl = restServerUrl + "/rest/yyjh/itemReservation/sendLocation";
    /** 出发处置 */
    public static final String itemReservationStartOffPath = restServerUrl + "/rest/yyjh/itemReservation/getStartOffOrder?userId=";

    /** 用户注销 */
    public static final String userCancelUrl = restServerUrl + "/rest/user/cancle";

    /** 主页各项数据 */
    public static final String mobileIndexByUserUrl = restServerUrl + "/rest/yyjh/mobileIndex/getMobileIndexByUser";
    /** 护士名下老人列表 */
    public static final String dietUserByNurseUrl = restServerUrl + "/rest/ylyl/dietarySet/getUserByNurseId";
    /** 食物分组 */
    public static final String dietFoodByGroupUrl = restServerUrl + "/rest/ylyl/dietarySet/getFoodByGroup";
    /** 保存要餐 */
    public static final String dietSaveOrderRecordUrl = restServerUrl + "/rest/ylyl/dietarySet/saveOrderRecord";
    /** 要餐记录 */
    public static final String dietOrderRecordUrl = restServerUrl + "/rest/ylyl/dietarySet/getOrderRecord";
    /** 餐次数据 */
    public static final String dietMealMapUrl = restServerUrl + "/rest/ylyl/dietarySet/getMealMap";
    /** 填报餐食 */
    public static final String dietSaveReportMealUrl = restServerUrl + "/rest/ylyl/dietarySet/saveReportMealRecord";
    /** 填报数量 */
    public static final String dietReportCountUrl = restServerUrl + "/rest/ylyl/dietarySet/getReportCount";

    /** 按老人查询护理执行 */
    public static final String nursingExecuteByElderlyUrl = restServerUrl + "/rest/yyjh/nursingExecute/getNursingExecuteByElderlyForApp";
    /** 按时间查询护理执行 */
    public static final String nursingExecuteByTimeUrl = restServerUrl + "/rest/yyjh/nursingExecute/getNursingExecuteByTimeForApp";
    /** 改变护理医嘱状态 */
    public static final String nursingOrderStateUrl = restServerUrl + "/rest/yyjh/nursingExecute/changeNursingOrderState";

    /** 分页查询用户列表 */
    public static final String vipPageQueryNewUrl = restServerUrl + "/rest/vip/queryVipByPageNew";
    /** 搜索用户 */
    public static final String vipSearchUrl = restServerUrl + "/rest/vip/searchVipUser";
    /** 咨询室患者列表 */
    public static final String longConsultationPatientListUrl = restServerUrl + "/rest/consultation/longConsultation/patientList";
    /** 咨询室医院列表 */
    public static final String longConsultationHospitalListUrl = restServerUrl + "/rest/consultation/longConsultation/hospitalList";
    /** 咨询室医生列表 */
    public static final String longConsultationDoctorListUrl = restServerUrl + "/rest/consultation/longConsultation/doctorList";
    /** 编辑咨询室 */
    public static final String longConsultationEditUrl = restServerUrl + "/rest/consultation/longConsultation/editConsultation";
    /** 按房间号查询咨询室 */
    public static final String longConsultationByRoomUrl = restServerUrl + "/rest/consultation/longConsultation/getConsultationByRoomId";

    /** 走访列表 */
    public static final String visitListUrl = restServerUrl + "/rest/visit/list";
    /** 楼栋数据 */
    public static final String visitBuildingDataUrl = restServerUrl + "/rest/visit/buildingData";
    /** 保存走访 */
    public static final String visitSaveUrl = restServerUrl + "/rest/visit/save";
    /** 走访详情 */
    public static final String visitDetailedDataUrl = restServerUrl + "/rest/visit/detailedData";

    /** 随访列表 */
    public static final String followupAppListUrl = restServerUrl + "/rest/followup/followupListForApp";
    /** 老人护理评估列表 */
    public static final String elderlyNursingAssessmentListUrl = restServerUrl + "/rest/nursingAssessment/elderlyNursingAssessmentList";
    /** 评估类型列表 */
    public static final String nursingAssessmentTypeListUrl = restServerUrl + "/rest/nursingAssessment/getNursingAssessmentTypeList";
    /** 评估问卷详情 */
    public static final String nursingAssessmentQuestionnaireUrl = restServerUrl + "/rest/nursingAssessment/getNursingAssessmentQuestionnaireInfo";
    /** 新增评估 */
    public static final String nursingAssessmentAddUrl = restServerUrl + "/rest/nursingAssessment/addNursingAssessment";
    /** 评估详情 */
    public static final String nursingAssessmentDetailUrl = restServerUrl + "/rest/nursingAssessment/getNursingAssessmentDetail";

    /** 报修列表 */
    public static final String repairDataUrl = restServerUrl + "/rest/repair/repairData";
    /** 保存报修 */
    public static final String repairSaveUrl = restServerUrl + "/rest/repair/saveRepair";
    /** 修改报修状态 */
    public static final String repairStateUrl = restServerUrl + "/rest/repair/updateState";
    /** 扫码首页 */
    public static final String mobileIndexQrCodeUrl = restServerUrl + "/rest/yyjh/mobileIndex/qrCodeIndex";

    /** 科室列表 */
    public static final String doctorDepartmentListUrl = restServerUrl + "/rest/doctor/listDepartment";

    /** 科室机构 */
    public static final String hospitalDeptListUrl = restServerUrl + "/rest/hospitalDept/listDept";

    /** 疾病类型列表 */
    public static final String diseaseTypeListUrl = restServerUrl + "/rest/diseaseType/list";

    /** 用户公告 */
    public static final String userNoticeListUrl = restServerUrl + "/rest/userNotice/list";

    /** 医院区域 */
    public static final String areaHospitalListUrl = restServerUrl + "/rest/area/listHospital";

    /** 新增/编辑就诊人 */
    public static final String vipMngUpdateUrl = restServerUrl + "/rest/vipMng/update";

    /** 号源列表 */
    public static final String scheduleUrl = restServerUrl + "/rest/schedule";

    /** 号源剩余数量（路径，后缀拼接医生ID） */
    public static final String scheduleViewPath = "/rest/schedule/view?doctorId=";

    /** 预约专家列表 */
    public static final String reservationExpertListUrl = restServerUrl + "/rest/reservation/expert/list";

    /** 报告列表 */
    public static final String reportListNewUrl = restServerUrl + "/rest/mobileReport/getReportListNew";

    /** 体检报告 */
    public static final String physicalReportListUrl = restServerUrl + "/rest/mobileReport/getPhysicalReportList";

    /** 医疗档案列表 */
    public static final String medicalRecordListUrl = restServerUrl + "/rest/medicalRecord/list";

    /** 新增医疗档案 */
    public static final String medicalRecordAddUrl = restServerUrl + "/rest/medicalRecord/add";

    /** 用户信息 */
    public static final String vipUserInfoUrl = restServerUrl + "/rest/vip/getUserInfo";

    /** 已填写的随访 */
    public static final String followupListFilledUrl = restServerUrl + "/rest/followup/listFilled";

    /** 开通会员 */
    public static final String vipOpenUrl = restServerUrl + "/rest/vip/open";

    /** 注册填写信息 */
    public static final String registerFillInfoUrl = restServerUrl + "/rest/register/fillInfo";

    /** 注册更新信息 */
    public static final String registerUpdateInfoUrl = restServerUrl + "/rest/register/updateInfo";

    /** 时间范围 */
    public static final String selectDurationListUrl = restServerUrl + "/rest/select/durationList";

    /** 组别 */
    public static final String selectGroupListUrl = restServerUrl + "/rest/select/groupList";







    /**
     * Built from restServerUrl followed by "/rest/doctor/patrolRecord". Because restServerUrl is a
     * non-final static, this expression is not a compile-time constant. It is evaluated once, when
     * ApiEndpoints is first initialized. If code later assigns a different server to
     * restServerUrl, this field and every other restServerUrl-based field keep the host they read
     * at that first moment. A runtime server switch therefore does not reach these fields unless
     * callers build their URLs from restServerUrl themselves.
     */
    public static final String doctorPatrolRecordUrl = restServerUrl + "/rest/doctor/patrolRecord";
    /**
     * Resolves to restServerUrl plus "/rest/doctor/patrolRecordById". The string stops at the path
     * and has no trailing "?name=" part. This differs from itemReservationOrderDetailPath or
     * qrCodePagePath, which end in "=" and are completed by appending an id. Appending an id
     * directly to this field would simply extend the path, for example
     * "/rest/doctor/patrolRecordById42", rather than add a query parameter.
     */
    public static final String doctorPatrolRecordByIdUrl = restServerUrl + "/rest/doctor/patrolRecordById";
    /**
     * Shares the "/rest/doctor" prefix with doctorSaveUrl, doctorListUrl and doctorTemplateUrl.
     * All of them read restServerUrl during the same class initialization, so they always point at
     * the same host as one another. Renaming the delete path here changes only this field. The
     * save, list and template endpoints keep their own literal suffixes.
     */
    public static final String doctorDeleteUrl = restServerUrl + "/rest/doctor/deleteById";
    /**
     * Belongs with the "/rest/visit" endpoints declared earlier, such as visitListUrl,
     * visitSaveUrl and visitDetailedDataUrl. Java rejects a simple-name reference to a static
     * field inside an initializer that appears above that field's declaration. For that reason,
     * restServerUrl must stay declared above this line and above every other field that
     * concatenates it, or the class will not compile.
     */
    public static final String visitDeletePatrolRecordUrl = restServerUrl + "/rest/visit/deletePatrolRecord";
    /**
     * Resolves to restServerUrl plus "/rest/visit/patrolRecordDetail". It pairs with
     * visitDeletePatrolRecordUrl on the line above, and both use the same "/rest/visit" prefix.
     * The visitation-plan endpoints further down use a different prefix,
     * "/rest/yyjh/visitationPlan", so they are separate paths even though their names also mention
     * visits.
     */
    public static final String visitPatrolRecordDetailUrl = restServerUrl + "/rest/visit/patrolRecordDetail";

    /**
     * Opens the "/rest/doctorOrder" group. The update, batch and per-elder execution URLs below
     * reuse the same prefix and differ only in the last path segment. For example, this field is
     * restServerUrl plus "/rest/doctorOrder/getDoctorAdviceList", and doctorAdviceUpdateUrl swaps
     * that last segment for "updateDoctorAdvice".
     */
    public static final String doctorAdviceListUrl = restServerUrl + "/rest/doctorOrder/getDoctorAdviceList";
    /// 更新医嘱
    public static final String doctorAdviceUpdateUrl = restServerUrl + "/rest/doctorOrder/updateDoctorAdvice";
    /// 医生批量执行医嘱
    public static final String doctorAdviceBatchUrl = restServerUrl + "/rest/doctorOrder/batchOperatorDoctorAdvice";
    /// 老人执行情况统计
    public static final String doctorAdviceExecuteUrl = restServerUrl + "/rest/doctorOrder/getExecuteDoctorAdviceByElderlyId";

    /**
     * Sits under "/rest/yyjh/mobileIndex", the same prefix as mobileIndexByUserUrl and
     * mobileIndexQrCodeUrl. Like those fields, it is a finished URL with no %s slot and no "="
     * suffix, so nothing is formatted or appended into it.
     */
    public static final String elderlyNursingGroupCheckUrl = restServerUrl + "/rest/yyjh/mobileIndex/checkElderlyInDoctorNursingGroup";
    /// 获取验证码
    public static final String verifyCodeUrl = restServerUrl + "/rest/code/getVerifyCode";
    /// 获取 带验证码 短信验证码
    public static final String smsCodeWithVerifyUrl = restServerUrl + "/rest/code/smsCodeWithVelidateCode";

    /// 批量发送报警
    public static final String visitBatchAlarmUrl = restServerUrl + "/rest/visit/batchSendAlarm";

    /// 走访计划
    public static final String visitationPlanListUrl = restServerUrl + "/rest/yyjh/visitationPlan/getVisitationPlanListByUserID";
    /// 走访计划
    public static final String visitationPlanByUserUrl = restServerUrl + "/rest/yyjh/visitationPlan/getVisitationPlanByUserID";
    /// 到达
    public static final String visitationClockUrl = restServerUrl + "/rest/yyjh/visitationPlan/userVisitationClock";

    /// 获取护理抽查医嘱列表
    public static final String spotCheckOrderListUrl = restServerUrl + "/rest/nursingOrderSpotCheck/getNursingOrderListWithSpotCheckForApp";
    /// 护理抽查提交
    public static final String spotCheckUrl = restServerUrl + "/rest/nursingOrderSpotCheck/nursingOrderSpotCheck";

    /// 院内评估记录ID
    public static final String intraEvaluationGroupIdsUrl = restServerUrl + "/rest/intraEvaluation/getGroupIdList";
    /// 院内评估记录
    public static final String intraEvaluationDataUrl = restServerUrl + "/rest/intraEvaluation/data";
    /// 院内评估记录删除
    public static final String intraEvaluationDeleteUrl = restServerUrl + "/rest/intraEvaluation/evaluationDelete";

    /// 用户要餐
    public static final String dietSaveReportMealByUsersUrl = restServerUrl + "/rest/ylyl/dietarySet/saveReportMealRecordByUsers";

    /// 老年人添加饮食
    public static final String dietAddUserMealUrl = restServerUrl + "/rest/ylyl/dietarySet/addUserMealByReportUserId";

    /// 提交填报餐食
    public static final String dietCommitReportMealUrl = restServerUrl + "/rest/ylyl/dietarySet/isCommitReportMeal";
    /// 获取老人餐食
    public static final String dietUserMealByReportUrl = restServerUrl + "/rest/ylyl/dietarySet/getUserMealByReportUserId";
    /** The names the meal screens use for the menu, order and record URLs above. */
    public static final String MENU_FOOD_LIST = dietFoodByGroupUrl;
    /**
     * An alias for dietSaveOrderRecordUrl. It is assigned during the same class initialization,
     * after that field already holds its value, so both names refer to the same String object and
     * compare equal with == as well as equals. If dietSaveOrderRecordUrl is edited, this name
     * follows on the next build. This line must stay below the field it copies.
     */
    public static final String SUBMIT_MENU_ORDER = dietSaveOrderRecordUrl;
    /**
     * An alias that holds the same reference as dietOrderRecordUrl, which is restServerUrl plus
     * "/rest/ylyl/dietarySet/getOrderRecord". The meal screens can use either name and reach the
     * same endpoint.
     */
    public static final String MENU_RECORD_URL = dietOrderRecordUrl;
    /**
     * Copies dietUserMealByReportUrl, declared a few lines above, so both names resolve to
     * restServerUrl plus "/rest/ylyl/dietarySet/getUserMealByReportUserId". Pointing this alias at
     * dietAddUserMealUrl instead would silently turn a lookup into the endpoint whose path begins
     * "addUserMeal", because both live under the same "/rest/ylyl/dietarySet" prefix.
     */
    public static final String STAFF_MEAL_RECORD_URL = dietUserMealByReportUrl;

    /// 修改发送状态
    public static final String sendMessageStatusUrl = restServerUrl + "/rest/sendMessage/updateStatus";

    /// 新增走访安全隐患
    public static final String visitationDangerAddUrl = restServerUrl + "/rest/yyjh/visitationPlan/addVisitationDanger";
    /// 走访安全隐患列表
    public static final String visitationDangerListUrl = restServerUrl + "/rest/yyjh/visitationPlan/listVisitationDanger";
    /// 走访安全隐患详情
    public static final String visitationDangerUrl = restServerUrl + "/rest/yyjh/visitationPlan/getVisitationDanger";
    
    // ==================== 网页地址 ====================
    
    /** 用户协议 */
    public static final String protocolUrl = "https://k.health-portal.example/html/protocol.html";
    /** 隐私政策 */
    public static final String privacyPolicyUrl = "https://k.health-portal.example/html/privacyPolicy_doctor.html";
    /** 应用下载页 */
    public static final String appDownloadUrl = "https://a.app.qq.com/o/simple.jsp?pkgname=com.example.doctor";
    /** 专家预约（带参数） */
    public static final String reservationHomeVipUrl = siteRootUrl + "/reservation/home_vip.html?userId=%s&expertId=%s&expertName=%s&eName=%s&vipId=%s";
    /** 护理质量评估 */
    public static final String nursingQualityAssessmentUrl = webHostUrl + "/pages/nursing-quality-assessment/nursing-quality-assessment";
    
    /** 帮助文章1 */
    public static final String helpArticle1Url = "https://cms.health-portal.example/front/help/article/1";
    /** 帮助文章2 */
    public static final String helpArticle2Url = "https://cms.health-portal.example/front/help/article/2";
    /** 帮助文章3 */
    public static final String helpArticle3Url = "https://cms.health-portal.example/front/help/article/3";
    /** 帮助文章4 */
    public static final String helpArticle4Url = "https://cms.health-portal.example/front/help/article/4";
    /** 帮助文章5 */
    public static final String helpArticle5Url = "https://cms.health-portal.example/front/help/article/5";
    /** 帮助文章11 */
    public static final String helpArticle11Url = "https://cms.health-portal.example/front/help/article/11";
    /** 帮助文章12 */
    public static final String helpArticle12Url = "https://cms.health-portal.example/front/help/article/12";
    /** 帮助文章13 */
    public static final String helpArticle13Url = "https://cms.health-portal.example/front/help/article/13";
    /** 帮助文章14 */
    public static final String helpArticle14Url = "https://cms.health-portal.example/front/help/article/14";
    /** 帮助文章15 */
    public static final String helpArticle15Url = "https://cms.health-portal.example/front/help/article/15";
    
    // ==================== API数据接口 ====================
    
    /** API基础地址 */
    public static final String apiBaseUrl = siteRootUrl + "/api";
    
    /** 用户信息（带参数） */
    public static final String userBasicInfoUrl = siteRootUrl + "/api/user/basicInfo/%s/%s";
    
    /** 评估（带参数） */
    public static final String evaluationUrl = siteRootUrl + "/api/home/evaluation/%s/%s";
    
    /** 检测（带参数） */
    public static final String detectionUrl = siteRootUrl + "/api/home/detection/%s/%s";
    
    /** 居家日常（带参数） */
    public static final String everyDayUrl = siteRootUrl + "/api/everyDay/%s/%s";
    
    /** 心理测试（带参数） */
    public static final String mentalTestUrl = siteRootUrl + "/api/home/mentalTest/%s/%s";
    
    /** 血压设备 */
    public static final String bloodPressureDeviceUrl = siteRootUrl + "/api/bloodPressure/device";
    /** 血压手动录入 */
    public static final String bloodPressureManualUrl = siteRootUrl + "/api/bloodPressure/manual";
    
    /** 血糖设备 */
    public static final String bloodSugarDeviceUrl = siteRootUrl + "/api/bloodSugar/device";
    /** 血糖手动录入 */
    public static final String bloodSugarManualUrl = siteRootUrl + "/api/bloodSugar/manual";
    
    /** 血脂设备 */
    public static final String bloodLipidDeviceUrl = siteRootUrl + "/api/bloodLipid/device";
    /** 血脂手动录入 */
    public static final String bloodLipidManualUrl = siteRootUrl + "/api/bloodLipid/manual";
    
    /** 血氧设备 */
    public static final String bloodOxygenDeviceUrl = siteRootUrl + "/api/bloodOxygen/device";
    
    /** 体温手动录入 */
    public static final String temperatureManualUrl = siteRootUrl + "/api/temperature/manual";
    
    /** 腰围手动录入 */
    public static final String waistlineManualUrl = siteRootUrl + "/api/waistline/manual";
    
    /** 心电设备 */
    public static final String ecgDeviceUrl = siteRootUrl + "/api/ecg/device";
    
    /** 体重设备 */
    public static final String weightDeviceUrl = siteRootUrl + "/api/weight/device";
    /** 体重手动录入 */
    public static final String weightManualUrl = siteRootUrl + "/api/weight/manual";
    
    /** 糖化血红蛋白 */
    public static final String hbA1cUrl = siteRootUrl + "/api/hbA1c";
    
    /** 尿酸手动录入 */
    public static final String uricAcidManualUrl = siteRootUrl + "/api/uricAcid/manual";
    
    /** 版本信息 */
    public static final String versionDoctorUrl = siteRootUrl + "/api/version/doctor/";
    
    /** 睡眠带生成报告的日期 */
    public static final String sleepBeltReportDaysUrl = siteRootUrl + "/api/everyDay/getAvailableSleepBeltReportDays";
    
    /** 睡眠带报告生成 */
    public static final String sleepBeltReportUrl = siteRootUrl + "/api/everyDay/sleepBeltReportUrl";
    
    /** 量表列表 */
    public static final String selfTestListUrl = siteRootUrl + "/api/selfTest/list";
    
    /** 获取服务器 */
    public static final String orgServerUrl = siteRootUrl + "/api/org/server";
    
    // ==================== 图表页面 ====================
    
    /** 血压-日 */
    public static final String bloodPressDayChartUrl = siteRootUrl + "/charts/bloodPressDay.html?userId=%s&vipId=%s";
    /** 血压-周 */
    public static final String bloodPressWeekChartUrl = siteRootUrl + "/charts/bloodPressWeek.html?userId=%s&vipId=%s";
    /** 血压-月 */
    public static final String bloodPressMonthChartUrl = siteRootUrl + "/charts/bloodPressMonth.html?userId=%s&vipId=%s";
    
    /** 血糖-日 */
    public static final String bloodSugarDayChartUrl = siteRootUrl + "/charts/bloodSugarDay.html?userId=%s&vipId=%s";
    /** 血糖-周 */
    public static final String bloodSugarWeekChartUrl = siteRootUrl + "/charts/bloodSugarWeek.html?userId=%s&vipId=%s";
    /** 血糖-月 */
    public static final String bloodSugarMonthChartUrl = siteRootUrl + "/charts/bloodSugarMonth.html?userId=%s&vipId=%s";
    
    /** 血脂-日 */
    public static final String bloodLipidDayChartUrl = siteRootUrl + "/charts/bloodLipidDay.html?userId=%s&vipId=%s";
    /** 血脂-周 */
    public static final String bloodLipidWeekChartUrl = siteRootUrl + "/charts/bloodLipidWeek.html?userId=%s&vipId=%s";
    /** 血脂-月 */
    public static final String bloodLipidMonthChartUrl = siteRootUrl + "/charts/bloodLipidMonth.html?userId=%s&vipId=%s";
    
    /** 血氧-日 */
    public static final String bloodOxygenDayChartUrl = siteRootUrl + "/charts/bloodOxygenDay.html?userId=%s&vipId=%s";
    /** 血氧-周 */
    public static final String bloodOxygenWeekChartUrl = siteRootUrl + "/charts/bloodOxygenWeek.html?userId=%s&vipId=%s";
    /** 血氧-月 */
    public static final String bloodOxygenMonthChartUrl = siteRootUrl + "/charts/bloodOxygenMonth.html?userId=%s&vipId=%s";
    
    /** 糖化-日 */
    public static final String hbA1cDayChartUrl = siteRootUrl + "/charts/hbA1cDay.html?userId=%s&vipId=%s";
    /** 糖化-周 */
    public static final String hbA1cWeekChartUrl = siteRootUrl + "/charts/hbA1cWeek.html?userId=%s&vipId=%s";
    /** 糖化-月 */
    public static final String hbA1cMonthChartUrl = siteRootUrl + "/charts/hbA1cMonth.html?userId=%s&vipId=%s";
    
    /** 尿酸-日 */
    public static final String uricAcidDayChartUrl = siteRootUrl + "/charts/uricAcidDay.html?userId=%s&vipId=%s";
    /** 尿酸-周 */
    public static final String uricAcidWeekChartUrl = siteRootUrl + "/charts/uricAcidWeek.html?userId=%s&vipId=%s";
    /** 尿酸-月 */
    public static final String uricAcidMonthChartUrl = siteRootUrl + "/charts/uricAcidMonth.html?userId=%s&vipId=%s";
    
    /** 体重1-日 */
    public static final String dayWeightChart1Url = siteRootUrl + "/charts/dayWeight1.html?userId=%s&vipId=%s";
    /** 体重1-周 */
    public static final String weekWeightChart1Url = siteRootUrl + "/charts/weekWeight1.html?userId=%s&vipId=%s";
    /** 体重1-月 */
    public static final String monthWeightChart1Url = siteRootUrl + "/charts/monthWeight1.html?userId=%s&vipId=%s";
    
    /** 体重2-日 */
    public static final String dayWeightChart2Url = siteRootUrl + "/charts/dayWeight2.html?userId=%s&vipId=%s";
    /** 体重2-周 */
    public static final String weekWeightChart2Url = siteRootUrl + "/charts/weekWeight2.html?userId=%s&vipId=%s";
    /** 体重2-月 */
    public static final String monthWeightChart2Url = siteRootUrl + "/charts/monthWeight2.html?userId=%s&vipId=%s";
    
    /** 体重3-日 */
    public static final String dayWeightChart3Url = siteRootUrl + "/charts/dayWeight3.html?userId=%s&vipId=%s";
    /** 体重3-周 */
    public static final String weekWeightChart3Url = siteRootUrl + "/charts/weekWeight3.html?userId=%s&vipId=%s";
    /** 体重3-月 */
    public static final String monthWeightChart3Url = siteRootUrl + "/charts/monthWeight3.html?userId=%s&vipId=%s";
    
    /** 体重4-日 */
    public static final String dayWeightChart4Url = siteRootUrl + "/charts/dayWeight4.html?userId=%s&vipId=%s";
    /** 体重4-周 */
    public static final String weekWeightChart4Url = siteRootUrl + "/charts/weekWeight4.html?userId=%s&vipId=%s";
    /** 体重4-月 */
    public static final String monthWeightChart4Url = siteRootUrl + "/charts/monthWeight4.html?userId=%s&vipId=%s";
    
    /** 体重5-日 */
    public static final String dayWeightChart5Url = siteRootUrl + "/charts/dayWeight5.html?userId=%s&vipId=%s";
    /** 体重5-周 */
    public static final String weekWeightChart5Url = siteRootUrl + "/charts/weekWeight5.html?userId=%s&vipId=%s";
    /** 体重5-月 */
    public static final String monthWeightChart5Url = siteRootUrl + "/charts/monthWeight5.html?userId=%s&vipId=%s";
    
    /** 体重6-日 */
    public static final String dayWeightChart6Url = siteRootUrl + "/charts/dayWeight6.html?userId=%s&vipId=%s";
    /** 体重6-周 */
    public static final String weekWeightChart6Url = siteRootUrl + "/charts/weekWeight6.html?userId=%s&vipId=%s";
    /** 体重6-月 */
    public static final String monthWeightChart6Url = siteRootUrl + "/charts/monthWeight6.html?userId=%s&vipId=%s";
    
    /** 体重7-日 */
    public static final String dayWeightChart7Url = siteRootUrl + "/charts/dayWeight7.html?userId=%s&vipId=%s";
    /** 体重7-周 */
    public static final String weekWeightChart7Url = siteRootUrl + "/charts/weekWeight7.html?userId=%s&vipId=%s";
    /** 体重7-月 */
    public static final String monthWeightChart7Url = siteRootUrl + "/charts/monthWeight7.html?userId=%s&vipId=%s";
    
    /** 体重8-日 */
    public static final String dayWeightChart8Url = siteRootUrl + "/charts/dayWeight8.html?userId=%s&vipId=%s";
    /** 体重8-周 */
    public static final String weekWeightChart8Url = siteRootUrl + "/charts/weekWeight8.html?userId=%s&vipId=%s";
    /** 体重8-月 */
    public static final String monthWeightChart8Url = siteRootUrl + "/charts/monthWeight8.html?userId=%s&vipId=%s";
    
    /** 体重9-日 */
    public static final String dayWeightChart9Url = siteRootUrl + "/charts/dayWeight9.html?userId=%s&vipId=%s";
    /** 体重9-周 */
    public static final String weekWeightChart9Url = siteRootUrl + "/charts/weekWeight9.html?userId=%s&vipId=%s";
    /** 体重9-月 */
    public static final String monthWeightChart9Url = siteRootUrl + "/charts/monthWeight9.html?userId=%s&vipId=%s";
    
    /** 体重10-日 */
    public static final String dayWeightChart10Url = siteRootUrl + "/charts/dayWeight10.html?userId=%s&vipId=%s";
    /** 体重10-周 */
    public static final String weekWeightChart10Url = siteRootUrl + "/charts/weekWeight10.html?userId=%s&vipId=%s";
    /** 体重10-月 */
    public static final String monthWeightChart10Url = siteRootUrl + "/charts/monthWeight10.html?userId=%s&vipId=%s";
    
    /** 腰围-日 */
    public static final String waistlineDayChartUrl = siteRootUrl + "/charts/waistlineDay.html?userId=%s&vipId=%s";
    /** 腰围-周 */
    public static final String waistlineWeekChartUrl = siteRootUrl + "/charts/waistlineWeek.html?userId=%s&vipId=%s";
    /** 腰围-月 */
    public static final String waistlineMonthChartUrl = siteRootUrl + "/charts/waistlineMonth.html?userId=%s&vipId=%s";
    
    /** 实时心率 */
    public static final String heartRateChartUrl = siteRootUrl + "/charts/heartRate.html?userId=%s&vipId=%s";
    
    /** 睡眠-日 */
    public static final String sleepDayChartUrl = siteRootUrl + "/charts/sleepDay.html?userId=%s&vipId=%s";
    /** 睡眠-周 */
    public static final String sleepWeekChartUrl = siteRootUrl + "/charts/sleepWeek.html?userId=%s&vipId=%s";
    /** 睡眠-月 */
    public static final String sleepMonthChartUrl = siteRootUrl + "/charts/sleepMonth.html?userId=%s&vipId=%s";
    
    /** 枕头数据统计-日 */
    public static final String pillowStatisticsDayUrl = siteRootUrl + "/charts/pillowDataStatisticsDay.html?userId=%s&vipId=%s";
    /** 枕头数据统计-周 */
    public static final String pillowStatisticsWeekUrl = siteRootUrl + "/charts/pillowDataStatisticsWeek.html?userId=%s&vipId=%s";
    /** 枕头数据统计-月 */
    public static final String pillowStatisticsMonthUrl = siteRootUrl + "/charts/pillowDataStatisticsMonth.html?userId=%s&vipId=%s";
    
    /** 运动-日 */
    public static final String sportDayChartUrl = siteRootUrl + "/charts/sportDay.html?userId=%s&vipId=%s";
    /** 运动-周 */
    public static final String sportWeekChartUrl = siteRootUrl + "/charts/sportWeek.html?userId=%s&vipId=%s";
    /** 运动-月 */
    public static final String sportMonthChartUrl = siteRootUrl + "/charts/sportMonth.html?userId=%s&vipId=%s";
    
    /** 体温-日 */
    public static final String temperatureDayChartUrl = siteRootUrl + "/charts/temperatureDay.html?userId=%s&vipId=%s";
    /** 体温-周 */
    public static final String temperatureWeekChartUrl = siteRootUrl + "/charts/temperatureWeek.html?userId=%s&vipId=%s";
    /** 体温-月 */
    public static final String temperatureMonthChartUrl = siteRootUrl + "/charts/temperatureMonth.html?userId=%s&vipId=%s";
    
    /** 量表详情（带参数） */
    public static final String selfTestDetailUrl = siteRootUrl + "/survey/self-test/d_result.html?userId=%s&vipId=%s";
    
    /** 量表记录路径（后缀拼接recordId） */
    public static final String selfTestRecordPath = siteRootUrl + "/survey/self-test/result.html?recordId=";
    
    /** 服务端量表列表（带参数） */
    public static final String serverSelfTestItemListUrl = siteRootUrl + "/survey/self-test/itemList.html?userId=%s&orgId=%s&serverAddress=%s";

    // ==================== 历史记录相关接口（rest开头的业务接口） ====================
    
    /** 体重历史记录 */
    public static final String weightHistoryPath = "/rest/historyRecord/weight";
    /** 血压历史记录 */
    public static final String bloodPressureHistoryPath = "/rest/historyRecord/bloodPressure";
    /** 心率历史记录 */
    public static final String heartRateHistoryPath = "/rest/historyRecord/heartRate";
    /** 血糖历史记录 */
    public static final String bloodSugarHistoryPath = "/rest/historyRecord/bloodSugar";
    /** 睡眠历史记录 */
    public static final String sleepHistoryPath = "/rest/historyRecord/sleep";
    /** 血脂历史记录 */
    public static final String bloodLipidHistoryPath = "/rest/historyRecord/bloodLipid";
    /** 血氧历史记录 */
    public static final String bloodOxygenHistoryPath = "/rest/historyRecord/bloodOxygen";
    /** 尿酸历史记录 */
    public static final String uricAcidHistoryPath = "/rest/historyRecord/uricAcid";
    /** 枕头历史记录 */
    public static final String pillowHistoryPath = "/rest/historyRecord/pillow";
    /** 腰围历史记录 */
    public static final String waistlineHistoryPath = "/rest/historyRecord/waistline";
    /** 糖化血红蛋白历史记录 */
    public static final String hbA1cHistoryPath = "/rest/historyRecord/hbA1c";
    /** 运动历史记录 */
    public static final String sportHistoryPath = "/rest/historyRecord/sport";
    /** 病历记录列表（带参数：vipUserId, orgId） */
    public static final String medicalRecordListPath = "/rest/medicalRecord/myMedicalrecordList?vipUserId=%s&orgId=%s";
    /** 添加病历记录（带参数：vipUserId, orgId） */
    public static final String medicalRecordAddPath = "/rest/medicalRecord/addMedicalRecord?vipUserId=%s&orgId=%s";
    /** 体温历史记录 */
    public static final String temperatureHistoryPath = "/rest/historyRecord/temperature";
}
