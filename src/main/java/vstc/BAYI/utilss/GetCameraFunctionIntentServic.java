package vstc.BAYI.utilss;

import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;

import vstc2.nativecaller.NativeCaller;

/**
 * Started with the app: asks every stored camera for its status parameters (model and firmware),
 * from which the screens tell the functions each camera supports.
 */
public class GetCameraFunctionIntentServic extends IntentService {

	public GetCameraFunctionIntentServic() {
		super("GetCameraFunctionIntentServic");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		DatabaseUtil dbUtil = new DatabaseUtil(this);
		dbUtil.open();
		Cursor cursor = dbUtil.fetchAllCameras();
		while (cursor.moveToNext()) {
			NativeCaller.PPPPGetSystemParams(cursor.getString(2), 13);
		}
		cursor.close();
		dbUtil.close();
	}
}
