/*
 * Lets the user pick an image, decodes a QR code from its pixels with zxing, and on success opens
 * AHandAddCameraActivity with the decoded UID before closing. While open, the screen binds
 * BridgeService and registers itself there; it unregisters and unbinds in onDestroy.
 */
package vstc.BAYI.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

import vstc.BAYI.client.R;
import vstc.BAYI.service.BridgeService;
import vstc.BAYI.utils.ToastUtils;
import vstc.BAYI.utilss.LogTools;

/**
 * Reads a camera's UID from a picture of its QR code (zxing) and hands it back to the manual add
 * screen the way that screen reads it: AHandAddCameraActivity with "did" and the nickname typed
 * before ("cameraNickName", passed back as "name").
 */
public class ATwoDimensionCodeScanActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "ATwoDimensionCodeScanActivity";
	/**
	 * Request code that onActivityResult checks to recognise the image picker's answer.
	 */
	private static final int PICK_IMAGE = 1;
	private String cameraNickName;
	private BridgeService mBridgeService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_two_dimension_code_scan);
		cameraNickName = getIntent().getStringExtra("cameraNickName");
		findViewById(R.id.scan_back).setOnClickListener(this);
		findViewById(R.id.scan_pick_btn).setOnClickListener(this);
		// Binding creates the service if needed; onServiceConnected then registers this screen.
		bindService(new Intent(this, BridgeService.class), connection, Context.BIND_AUTO_CREATE);
	}

	private ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mBridgeService = ((BridgeService.ControllerBinder) service).getBridgeService();
			// Registers this screen with BridgeService, which then delivers status callbacks to
			// setPPPPMsgNotifyData.
			mBridgeService.setCaptureActivityPortrait(ATwoDimensionCodeScanActivity.this);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};

	/**
	 * Status updates are only logged here; they do not change what the screen shows.
	 */
	public void setPPPPMsgNotifyData(String did, int msgType, int param) {
		LogTools.d(TAG, "status did:" + did + " type:" + msgType + " param:" + param);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.scan_back:
			finish();
			break;
		case R.id.scan_pick_btn:
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
			pick.setType("image/*");
			startActivityForResult(pick, PICK_IMAGE);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, a different request code or a result without a Uri is ignored
		// silently.
		if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		String uid = decodeUid(data.getData());
		if (uid == null) {
			ToastUtils.showToast(this, R.string.c2_scan_failed);
			return;
		}
		Intent intent = new Intent(this, AHandAddCameraActivity.class);
		// The nickname passed in is handed back as "name", next to the decoded "did".
		intent.putExtra("name", cameraNickName);
		intent.putExtra("did", uid);
		startActivity(intent);
		finish();
	}

	/** The text of the QR code in the picture, trimmed; null when there is none. */
	private String decodeUid(Uri uri) {
		try {
			// Opened through the content resolver, so any content Uri that the picker returns can
			// be read.
			InputStream in = getContentResolver().openInputStream(uri);
			Bitmap bmp = BitmapFactory.decodeStream(in);
			in.close();
			// decodeStream returns null when the data is not a decodable image.
			if (bmp == null) {
				return null;
			}
			int w = bmp.getWidth();
			int h = bmp.getHeight();
			// One int per pixel: a 4000 x 3000 photo needs 12,000,000 ints, about 48 MB, which is
			// why OutOfMemoryError is caught below.
			int[] pixels = new int[w * h];
			bmp.getPixels(pixels, 0, w, 0, 0, w, h);
			Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
			// TRY_HARDER makes the reader spend more time looking for a code in a photo that is
			// not a clean scan.
			hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
			String text = new QRCodeReader().decode(
					new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))), hints).getText();
			// An empty or whitespace-only text counts as no result.
			text = text == null ? "" : text.trim();
			return text.length() == 0 ? null : text;
		} catch (Exception e) {
			LogTools.d(TAG, "decode failed:" + e);
			return null;
		} catch (OutOfMemoryError e) {
			LogTools.d(TAG, "decode failed:" + e);
			return null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The service pointer is set only after connecting, so the registration is cleared only if
		// it was made; unbindService matches the bind call made in onCreate.
		if (mBridgeService != null) {
			mBridgeService.unbindSetNull("ATwoDimensionCodeScanActivity");
		}
		unbindService(connection);
	}
}
