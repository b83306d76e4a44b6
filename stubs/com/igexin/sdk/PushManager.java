// Stand-in for the getui push SDK's entry point (com.igexin.sdk.PushManager): no push server. It records
// what the app registers (push service, intent service, alias, on/off), starts the push service it is
// given, and hands a payload that a test pushes to the registered intent service.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private Class<?> pushService;
    private Class<?> intentService;
    private String clientId;
    private String alias;
    private boolean on;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context, Class<?> pushService) {
        this.pushService = pushService;
        if (clientId == null) {
            clientId = UUID.nameUUIDFromBytes(context.getPackageName().getBytes()).toString().replace("-", "");
        }
        context.startService(new Intent(context, pushService));
    }

    public synchronized void registerPushIntentService(Context context, Class<?> intentService) {
        this.intentService = intentService;
    }

    public synchronized void turnOnPush(Context context) {
        on = true;
    }

    public synchronized void turnOffPush(Context context) {
        on = false;
    }

    public synchronized void stopService(Context context) {
        on = false;
        pushService = null;
    }

    /** null until initialize. */
    public synchronized String getClientid(Context context) {
        return clientId;
    }

    public synchronized boolean bindAlias(Context context, String alias) {
        this.alias = alias;
        return clientId != null;
    }

    public synchronized Class<?> getPushService() {
        return pushService;
    }

    public synchronized Class<?> getIntentService() {
        return intentService;
    }

    public synchronized String getAlias() {
        return alias;
    }

    public synchronized boolean isPushTurnedOn() {
        return on;
    }

    /**
     * Test hook: pushes payload to the registered intent service (a GTIntentService) as the SDK
     * would, on the caller's thread. Returns false when push is off or nothing is registered.
     */
    public static boolean sendPayload(Context context, byte[] payload) {
        Class<?> cls;
        synchronized (INSTANCE) {
            if (!INSTANCE.on || INSTANCE.pushService == null || INSTANCE.intentService == null) return false;
            cls = INSTANCE.intentService;
        }
        GTIntentService service;
        try {
            service = (GTIntentService) cls.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        service.attach(context.getApplicationContext());
        service.onCreate();
        service.onReceiveClientId(context.getApplicationContext(), INSTANCE.getClientid(context));
        service.onReceiveMessageData(context.getApplicationContext(), payload);
        return true;
    }
}
