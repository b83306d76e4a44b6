/*
 * Adds a shared doorbell from a QR code picture. The pick button opens the image gallery. The
 * chosen image is decoded to pixels and read by ZXing. The resulting text is split on '-' and
 * checked for the fixed prefix. A valid text opens TakePicDoorBellAddActivity with the sharer's
 * user id, the uid and the bell name, then this screen closes. Every failure ends in the same
 * format-error toast.
 */
package vstc.BAYI.smart.bellshare;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.InputStream;

import vstc.BAYI.GlobalActivity;
import vstc.BAYI.client.R;
import vstc.BAYI.utils.ToastUtils;
import vstc.BAYI.utilss.LogTools;

/**
 * 扫描门铃分享二维码：从相册选二维码图片（分享方保存的那张），内容为 "vstarcam-用户id-uid-门铃名"，
 * 识别后打开 TakePicDoorBellAddActivity（from_userid、from_uid、from_bellName）。
 */
public class TakePicDoorBellCodeShareScanActivity extends GlobalActivity implements View.OnClickListener {
    private static final String TAG = "TakePicDoorBellCodeShareScanActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_takepic_doorbell_code_share_scan);
        findViewById(R.id.atdcss_back_relative).setOnClickListener(this);
        findViewById(R.id.atdcss_pick_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.atdcss_back_relative:
                finish();
                break;
            case R.id.atdcss_pick_btn:
                // Opens the gallery limited to images; the pick comes back with request code 1.
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other requests, a cancelled pick and a result with no uri.
        if (requestCode != 1 || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        String text = null;
        try {
            InputStream in = getContentResolver().openInputStream(data.getData());
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            int w = bitmap.getWidth(), h = bitmap.getHeight();
            // The bitmap is copied into packed ARGB ints, row stride w, the form
            // RGBLuminanceSource reads.
            int[] pixels = new int[w * h];
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            // HybridBinarizer turns luminance into black and white. MultiFormatReader throws
            // NotFoundException when it finds no code.
            text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(w, h, pixels)))).getText();
        } catch (Exception e) {
            // If the stream decodes to no bitmap, getWidth throws and the exception lands here.
            // Like an image too large for memory, it only logs and leaves text null.
            LogTools.d(TAG, "识别二维码失败：" + e);
        } catch (OutOfMemoryError e) {
            LogTools.d(TAG, "识别二维码失败：" + e);
        }
        // Called even after a failure, so a null text still gets the format-error toast.
        onCodeScanned(text);
    }

    /** 识别出的内容：前缀对且有三段才添加，否则提示格式错误 */
    void onCodeScanned(String text) {
        // The split keeps at most four pieces, so a '-' inside the bell name survives. A text of
        // prefix, user 12, uid ABC and name Front-door yields the name "Front-door". A null text
        // becomes an empty array and is refused below.
        String[] parts = text == null ? new String[0] : text.split("-", 4);
        // Fewer than four pieces, or a first piece other than the prefix, is refused.
        if (parts.length < 4 || !parts[0].equals("vstarcam")) {
            ToastUtils.showToast(this, getString(R.string.uid_format_error));
            return;
        }
        Intent intent = new Intent(this, TakePicDoorBellAddActivity.class);
        intent.putExtra("from_userid", parts[1]);
        intent.putExtra("from_uid", parts[2]);
        intent.putExtra("from_bellName", parts[3]);
        startActivity(intent);
        // Closes the scan screen, so back returns past it.
        finish();
    }
}
