/*
 * Takes each new HMS push token, lets the base service handle it first, then writes it to the
 * error log.
 */
package com.xy.kalaichefu.jpush;

import android.util.Log;

import com.huawei.hms.push.HmsMessageService;

public class DemoHmsMessageService extends HmsMessageService {

    private static final String TAG = "DemoHmsMessageService";


    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.e(TAG, "[token] " + token);
    }
}
