package com.obletia.doctor.receiver;

import cn.jpush.android.service.JCommonService;

/**
 * 极光推送自定义service
 */
public class MyJPushService extends JCommonService {

}
