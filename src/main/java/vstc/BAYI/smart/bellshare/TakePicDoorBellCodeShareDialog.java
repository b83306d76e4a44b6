/*
 * Full-screen dialog that shows a QR code for sharing a take-picture doorbell. showDialog stores
 * the user id, uid and name, and show() then encodes a fixed prefix and those three values, joined
 * by "-", into a 900-pixel QR bitmap. Long-pressing the code opens a two-choice dialog. Confirming
 * it writes the bitmap as a JPEG under DCIM/Camera on a new thread, shows the result dialog back
 * on the UI thread, and asks the media scanner to index the file.
 */
package vstc.BAYI.smart.bellshare;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.mining.app.zxing.encoding.EncodingHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import vstc.BAYI.able.TwoChoiceCallBack;
import vstc.BAYI.client.R;
import vstc.BAYI.utilss.LogTools;
import vstc.BAYI.widgets.ResultDialog;
import vstc.BAYI.widgets.TwoChoiceDialog;

/**
 * 抓拍门铃 二维码分享
 */
public class TakePicDoorBellCodeShareDialog extends Dialog implements View.OnClickListener {

	private final static String TAG = "TakePicDoorBellCodeShareDialog";

	private TextView dtdcs_bell_name_tv, dtdcs_hint_tv;
	private ImageView dtdcs_cancel_iv, dtdcs_code_iv;

	private Context mContext;

	/**
	 * Filled by showDialog. The constructor also sets takepicName, but only that first value
	 * reaches the name label.
	 */
	private String userid, uid, takepicName;
	/**
	 * Latest generated QR code; it stays null until show() encodes one successfully, and saving is
	 * skipped while it is null.
	 */
	private Bitmap qrCodeBitmap;

	private TwoChoiceDialog twoChoiceDialog;
	private ResultDialog resultDialog;

	public TakePicDoorBellCodeShareDialog(Context context, String takepicName) {
		super(context, R.style.Theme_Light_FullScreenDialogAct);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.dialog_takepic_doorbell_code_share);
		Window window = getWindow();
		window.setGravity(Gravity.CENTER);
		window.getAttributes().alpha = 1.0f;
		this.mContext = context;
		this.takepicName = takepicName;
		initViews();
		initValues();
		initListener();
	}

	private void initViews() {
		dtdcs_bell_name_tv = (TextView) findViewById(R.id.dtdcs_bell_name_tv);
		dtdcs_hint_tv = (TextView) findViewById(R.id.dtdcs_hint_tv);
		dtdcs_cancel_iv = (ImageView) findViewById(R.id.dtdcs_cancel_iv);
		dtdcs_code_iv = (ImageView) findViewById(R.id.dtdcs_code_iv);
	}

	private void initValues() {
		twoChoiceDialog = new TwoChoiceDialog(mContext);
		resultDialog = new ResultDialog(mContext);
		// initValues runs only from the constructor, so a different name passed later to
		// showDialog changes the QR content but not this label.
		dtdcs_bell_name_tv.setText(takepicName);

		// Grey text with the "+" sign and the share_add word highlighted in blue, rendered through
		// Html.fromHtml.
		String hintStr = "<font color=\"#999999\">" + mContext.getString(R.string.code_share_hint1) + "</font>" +
				"<font color=\"#2ec6f6\">+</font>" +
				"<font color=\"#999999\">" + mContext.getString(R.string.code_share_hint2) + "</font>" +
				"<font color=\"#2ec6f6\">" + mContext.getString(R.string.share_add) + "</font>" +
				"<font color=\"#999999\">" + mContext.getString(R.string.code_share_hint3) + "</font>";
		dtdcs_hint_tv.setText(Html.fromHtml(hintStr));
	}

	private void initListener() {
		dtdcs_cancel_iv.setOnClickListener(this);

		dtdcs_code_iv.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				twoChoiceDialog.showDialog();
				return false;
			}
		});
		twoChoiceDialog.setTwoChoiceCallBack(new TwoChoiceCallBack() {

			@Override
			public void twoChoiceSure() {
				// Compressing and writing the file happen off the UI thread; the current
				// qrCodeBitmap is read when the thread runs.
				new Thread(new Runnable() {

					@Override
					public void run() {
						savePicToSDcard(qrCodeBitmap);
					}
				}).start();
			}
		});
	}

	public void cancelDialog() {
		// Cancelling only while showing avoids dismissing a dialog that is not on screen.
		if (this.isShowing()) {
			this.cancel();
		}
	}

	public void showDialog(String userid, String uid, String takepicName) {
		this.userid = userid;
		this.uid = uid;
		this.takepicName = takepicName;
		show();
	}

	@Override
	public void show() {
		super.show();
		String splitStr = "-";
		// For example, user id "12", uid "X9" and name "Door" give the prefix followed by
		// "-12-X9-Door". If show() is called without showDialog, the unset user id and uid become
		// "null".
		String qrCodeParams = "vstarcam" + splitStr + userid + splitStr + uid + splitStr + takepicName;
		LogTools.d(TAG, "qrCodeParams:" + qrCodeParams);
		try {
			// 生成二维码图片
			qrCodeBitmap = EncodingHandler.createQRCode(qrCodeParams, 900);
			dtdcs_code_iv.setImageBitmap(qrCodeBitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dtdcs_cancel_iv:
			cancelDialog();
			break;
		}
	}

	/** 保存方法 */
	private void savePicToSDcard(Bitmap bitmap) {
		if (null == bitmap) {
			return;
		}
		FileOutputStream outputStream = null;
		try {
			// 读取本地指定目录
			File file = new File(Environment.getExternalStorageDirectory(), "/DCIM/Camera");
			if (!file.exists()) {
				file.mkdirs();// 创建文件夹
			}
			// A millisecond timestamp in the file name keeps repeated saves from overwriting each
			// other.
			File newfile = new File(file, "doorbell_" + System.currentTimeMillis() + ".jpg");
			outputStream = new FileOutputStream(newfile);

			// If compress returns false, the failure is only logged and no result dialog appears.
			if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)) {
				outputStream.flush();
				LogTools.d(TAG, "成功");
				((Activity) mContext).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						resultDialog.showDialog(2, true);
					}
				});
				// 通知相册更新
				mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + newfile.getAbsolutePath())));
			} else {
				LogTools.d(TAG, "失败");
			}

		} catch (Exception e) {
			LogTools.d(TAG, "保存图片异常了" + e.toString());
			e.printStackTrace();
		} finally {
			// The stream is closed in every case, including when compress or the dialog post
			// throws.
			try {
				if (null != outputStream) {
					outputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
