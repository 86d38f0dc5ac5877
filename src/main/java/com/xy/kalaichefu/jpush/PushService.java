package com.xy.kalaichefu.jpush;

import cn.jpush.android.service.JCommonService;

/**
 * SDK核心功能
 */

public class PushService extends JCommonService {
}
