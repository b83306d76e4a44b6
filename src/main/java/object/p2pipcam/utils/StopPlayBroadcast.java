/*
 * Handles a received broadcast by stopping and releasing the ringtone held by the static player on
 * BridgeService.
 */
package object.p2pipcam.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import vstc.BAYI.service.BridgeService;

public class StopPlayBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("mytag","????");
        BridgeService.ringTonePlayUtil.releasePlayRingtone();

    }


}
