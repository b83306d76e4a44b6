/*
 * Hosts a device's scene settings (a SocketFragment built from the "sceneName", "mac" and
 * "devname" extras) behind a save button. The fragment can register an OnAddClickCallback. Save
 * runs that callback first, then returns RESULT_OK and closes.
 */
package vstc.BAYI.smart;

import android.os.Bundle;
import android.view.View;

import vstc.BAYI.GlobalActivity;
import vstc.BAYI.client.R;
import vstc.BAYI.fragment.SocketFragment;

/**
 * 添加情景：页面放设备的情景设置（插座为 SocketFragment），"保存" 让它写入所选动作后关闭。
 * 读 "sceneName"、"mac"、"devname"。
 */
public class AddSceneActivity extends GlobalActivity {

    /** 保存时由页面里的设备设置回调 */
    public interface OnAddClickCallback {
        void OnClick();
    }

    private OnAddClickCallback onAddClickCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_scene);
        // Only on a fresh start. After recreation the fragment manager restores the fragment
        // itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.aas_fragment_frame,
                    new SocketFragment(getIntent().getStringExtra("sceneName"), getIntent().getStringExtra("mac"),
                            getIntent().getStringExtra("devname"))).commit();
        }
        findViewById(R.id.aas_back_relative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.aas_save_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no callback is registered, save still returns RESULT_OK.
                if (onAddClickCallback != null) {
                    onAddClickCallback.OnClick();
                }
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Holds a single callback; a later call replaces the earlier one.
     */
    public void setOnAddClickCallback(OnAddClickCallback callback) {
        onAddClickCallback = callback;
    }
}
