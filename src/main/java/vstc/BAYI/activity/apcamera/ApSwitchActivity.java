/*
 * Shows a two-page guide telling the user to switch the camera into AP mode, then moves on to
 * searching for AP cameras. Both pages are inflated from the same layout and differ only in their
 * text. IpcOpenPagerAdapter shows them in the ViewPager. Next opens ApSearchActivity and closes
 * this screen, so back does not return to it.
 */
package vstc.BAYI.activity.apcamera;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import vstc.BAYI.GlobalActivity;
import vstc.BAYI.adapter.IpcOpenPagerAdapter;
import vstc.BAYI.client.R;

/**
 * AP模式第一步：提示把摄像机切到AP模式，下一步去搜索附近的AP摄像机
 */
public class ApSwitchActivity extends GlobalActivity implements View.OnClickListener {
    private final String TAG = "ApSwitchActivity";
    private Context mContext;
    private ImageButton aasw_back_ib;
    private ViewPager aasw_viewpager;
    private Button aasw_next_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ap_switch);
        mContext = this;
        initViews();
        initValues();
        initListener();
    }

    private void initViews() {
        aasw_back_ib = (ImageButton) findViewById(R.id.aasw_back_ib);
        aasw_viewpager = (ViewPager) findViewById(R.id.aasw_viewpager);
        aasw_next_btn = (Button) findViewById(R.id.aasw_next_btn);
    }

    private void initValues() {
        List<View> pages = new ArrayList<View>();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Each string id gets its own inflated page, so adding an id here adds a page.
        for (int text : new int[]{R.string.c6_ap_switch_page1, R.string.c6_ap_switch_page2}) {
            // With a null parent, the layout params of the page's root element are not applied
            // when it is inflated.
            View page = inflater.inflate(R.layout.c6_ap_switch_page, null);
            ((TextView) page.findViewById(R.id.c6_page_tv)).setText(text);
            pages.add(page);
        }
        aasw_viewpager.setAdapter(new IpcOpenPagerAdapter(pages));
    }

    private void initListener() {
        aasw_back_ib.setOnClickListener(this);
        aasw_next_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.aasw_back_ib:
                finish();
                break;
            case R.id.aasw_next_btn:
                startActivity(new Intent(mContext, ApSearchActivity.class));
                // Calling finish() after starting the search removes this guide from the back
                // stack.
                finish();
                break;
            default:
                break;
        }
    }
}
