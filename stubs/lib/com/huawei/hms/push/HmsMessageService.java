// Stand-in for Huawei push's HmsMessageService, written for this app (the HMS push SDK is not
// served by any registry here): the push service the app's DemoHmsMessageService extends; it
// binds nothing, and onNewToken is where a new push token would be handed in.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HmsMessageService extends Service {

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
