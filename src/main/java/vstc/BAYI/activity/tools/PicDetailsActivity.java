/*
 * Shows one image file full-screen in a view that supports gestures. initData decodes the path
 * from the Intent's "file" extra into a bitmap. The screen closes when no path was passed or when
 * the back icon is tapped.
 */
package vstc.BAYI.activity.tools;

import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.alexvasilkov.gestures.views.GestureImageView;

import vstc.BAYI.base.BaseActivity;
import vstc.BAYI.client.R;

/***
 * @ClassName PicDetailsActivity
 * 图片放大查看
 */
public class PicDetailsActivity extends BaseActivity {
    private ImageView pic_back;
    private GestureImageView photo_full_image;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_picdetails);
    }

    @Override
    public void initView() {
        photo_full_image = (GestureImageView) findViewById(R.id.photo_full_image);
        pic_back = (ImageView) findViewById(R.id.pic_back);
    }

    @Override
    public void setListenner() {
        pic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        // 图片路径通过 Intent 的 "file" 参数传入
        if (getIntent().getStringExtra("file") != null) {
            // If the file cannot be decoded, decodeFile returns null and the screen stays open
            // with an empty view rather than closing.
            photo_full_image.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("file")));
        } else {
            finish();
        }
    }

    @Override
    public void onSuccess(int requestCode, String json) {

    }

    @Override
    public void onFailed(int requestCode, int state, String json) {

    }
}
