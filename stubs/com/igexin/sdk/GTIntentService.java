// Stand-in for the getui push SDK's base of the app's intent service (com.igexin.sdk): the SDK hands it
// the client id and each pushed payload. PushManager.sendPayload does that here.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class GTIntentService extends Service {

    void attach(Context context) {
        attachBaseContext(context);
    }

    public abstract void onReceiveClientId(Context context, String clientId);

    public abstract void onReceiveMessageData(Context context, byte[] payload);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
