/*
 * Shows the indicator-light status layout and closes when its back button is tapped. onCreate sets
 * the layout before looking up the button and attaching the listener, because findViewById needs
 * the inflated layout.
 */
package vstc.BAYI.smart;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import vstc.BAYI.GlobalActivity;
import vstc.BAYI.client.R;

public class TIndicatorLightStatusActivity extends GlobalActivity implements View.OnClickListener {

    private Context mContext;
    private final String TAG = TIndicatorLightStatusActivity.class.getSimpleName();
    private ImageButton ails_back_ib;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_indicator_light_status);
        mContext = this;

        initViews();
        initValues();
        initListener();
    }

    private void initViews() {
        ails_back_ib = (ImageButton) findViewById(R.id.ails_back_ib);
    }

    private void initValues() {

    }

    private void initListener() {
        ails_back_ib.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so any other view id falls
        // through and does nothing.
        switch (v.getId()) {
            case R.id.ails_back_ib:
                finish();
                break;
        }
    }
}
