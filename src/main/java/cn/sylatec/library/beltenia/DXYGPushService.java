package cn.sylatec.library.beltenia;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The push channel's connection service (PushHelper.initSdk hands it to the Getui SDK, which runs
 * its connection in it); the app adds nothing to it.
 */
public class DXYGPushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
