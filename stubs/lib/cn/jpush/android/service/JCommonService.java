// Stand-in for the JPush SDK's JCommonService, written for this app (the push SDK is not served by
// any registry here): the push service the app's PushService extends; it does no work and binds
// nothing.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
