/*
 * Shows a purchase screen where the user picks a payment method and pays through
 * CloudPayPresenter, within a fifteen-minute window. The three radio buttons record their choice
 * in PAY_TYPE, and the pay button passes that value to the presenter, which answers through the
 * CloudPayView callbacks. A Handler counts down once a second and closes the screen when time runs
 * out. initData starts the countdown, sets the BeeCloud and WeChat pay keys, then builds and
 * attaches the presenter, so a pay click before initData has run would meet a null presenter. A
 * paid order closes the screen and errors appear as toasts.
 */
package vstc.BAYI.activity.pay;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.beecloud.BCPay;
import cn.beecloud.BeeCloud;

import vstc.BAYI.base.BaseActivity;
import vstc.BAYI.mvp.model.CloudPayModel;
import vstc.BAYI.mvp.presenter.CloudPayPresenter;
import vstc.BAYI.mvp.view.CloudPayView;
import vstc.BAYI.client.R;
import vstc.BAYI.utils.ToastUtils;
import vstc.BAYI.widgets.scalabletimebarview.TimeStringUtils;
import vstc.BAYI.widgets.waterwave_progress.DynamicWave;

/**
 * @ClassName PayPurchaseActivity
 * 购买界面（计费界面）
 */
public class PayPurchaseActivity extends BaseActivity implements
        CompoundButton.OnCheckedChangeListener, View.OnClickListener, CloudPayView {
    private DynamicWave wv_purchase; //波浪背景
    private RadioButton rb_pay_ali, rb_pay_weixin, rb_pay_apple; //支付宝、微信、apple按钮
    private Button btn_topay; //跳转付费界面/发送支付信息
    private TextView tv_terms, tv_pay_type, tv_pay_fee, tv_pay_time; //服务条例、支付方式（含计费）、支付剩余时间
    private ImageView iv_pay_back; // 返回键

    /**
     * 0 means no method chosen; onCheckedChanged sets 1 for Alipay, 2 for WeChat and 3 for Apple,
     * and onClick branches on these values.
     */
    private int PAY_TYPE = 0;//支付类型

    /**
     * Milliseconds left: each handler tick takes 1000 off, so from 900000 it reaches 0 after 900
     * ticks.
     */
    private long LAST_TIME = 15 * 60 * 1000;//15分钟支付剩余时间
    private static final int LAST_TIME_MSG = 1;//倒数计时消息

    private int select_type=0; //云存储的选择类型
    private CloudPayPresenter cloudPayPresenter;

    /**
     * Each LAST_TIME_MSG posts the next one a second later while time remains, so one message sent
     * in initData keeps the countdown going. Once LAST_TIME is 0, the next message closes the
     * screen instead of posting again.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == LAST_TIME_MSG) {
                if (LAST_TIME > 0) {
                    // The first tick, one second after initData, shows 899000 ms as the time left.
                    LAST_TIME -= 1000;
                    tv_pay_time.setText("支付剩余时间："
                            + TimeStringUtils.getLastSecond(LAST_TIME));
                    handler.sendEmptyMessageDelayed(LAST_TIME_MSG, 1000);
                } else {
                    finish();
                }
            }
        }
    };

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_pay_purchase);
    }

    @Override
    public void initView() {
        wv_purchase = (DynamicWave) findViewById(R.id.wv_purchase);
        rb_pay_ali = (RadioButton) findViewById(R.id.rb_pay_ali);
        rb_pay_weixin = (RadioButton) findViewById(R.id.rb_pay_weixin);
        rb_pay_apple = (RadioButton) findViewById(R.id.rb_pay_apple);
        btn_topay = (Button) findViewById(R.id.btn_topay);
        tv_terms = (TextView) findViewById(R.id.tv_terms);
        tv_pay_type = (TextView) findViewById(R.id.tv_pay_type);
        tv_pay_fee = (TextView) findViewById(R.id.tv_pay_fee);
        tv_pay_time = (TextView) findViewById(R.id.tv_pay_time);
        iv_pay_back = (ImageView) findViewById(R.id.iv_pay_back);
    }

    @Override
    public void setListenner() {
        rb_pay_ali.setOnCheckedChangeListener(this);
        rb_pay_weixin.setOnCheckedChangeListener(this);
        rb_pay_apple.setOnCheckedChangeListener(this);
        btn_topay.setOnClickListener(this);
        tv_terms.setOnClickListener(this);
        iv_pay_back.setOnClickListener(this);
    }

    /**
     * Clears every button and its background first, so the one marked afterwards in
     * onCheckedChanged is the only one shown as selected.
     */
    private void resetRadioButton() {
        rb_pay_ali.setChecked(false);
        rb_pay_weixin.setChecked(false);
        rb_pay_apple.setChecked(false);
        rb_pay_ali.setBackgroundResource(R.drawable.pay_unselected);
        rb_pay_weixin.setBackgroundResource(R.drawable.pay_unselected);
        rb_pay_apple.setBackgroundResource(R.drawable.pay_unselected);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_topay:
                // With no method chosen, only a toast is shown and nothing is sent to the
                // presenter.
                if (PAY_TYPE == 0) {
                    ToastUtils.showToast(PayPurchaseActivity.this, "您未选择付款方式");
                } else if (PAY_TYPE == 1) {
                    ToastUtils.showToast(PayPurchaseActivity.this, "支付宝");
                    //设置或者切换使用的参数
                    cloudPayPresenter.pay(this, PAY_TYPE, "ali test pay", 1, "AndroidPayOrder100000");
                } else if (PAY_TYPE == 2) {
                    ToastUtils.showToast(PayPurchaseActivity.this, "微信");
                    // This differs from the Alipay branch only in the title text; the model picks
                    // the channel from PAY_TYPE.
                    cloudPayPresenter.pay(this, PAY_TYPE, "weixin test pay", 1, "AndroidPayOrder100000");
                } else if (PAY_TYPE == 3) {
                    // Apple Pay only shows a toast; no pay request is made for it.
                    ToastUtils.showToast(PayPurchaseActivity.this, "apple pay");
                }
                break;
            case R.id.tv_terms:
                ToastUtils.showToast(PayPurchaseActivity.this, "跳转服务条款页面");
                break;
            case R.id.iv_pay_back:
                finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The reset comes before the switch, so the button that fired is marked last and its type
        // is kept in PAY_TYPE.
        resetRadioButton();
        switch (buttonView.getId()) {
            case R.id.rb_pay_ali:
                PAY_TYPE = 1;
                rb_pay_ali.setBackgroundResource(R.drawable.pay_sleected);
                break;
            case R.id.rb_pay_weixin:
                PAY_TYPE = 2;
                rb_pay_weixin.setBackgroundResource(R.drawable.pay_sleected);
                break;
            case R.id.rb_pay_apple:
                PAY_TYPE = 3;
                rb_pay_apple.setBackgroundResource(R.drawable.pay_sleected);
                break;
        }
    }

    @Override
    public void initData() {
        // Falls back to 0 when the launching Intent has no SELECT_TYPE extra.
        select_type=getIntent().getIntExtra("SELECT_TYPE",0);

        tv_pay_time.setText("支付剩余时间：" + TimeStringUtils.getLastSecond(LAST_TIME));
        // The text already shows the full time, so the first tick is delayed by one second to
        // match.
        handler.sendEmptyMessageDelayed(LAST_TIME_MSG, 1000);

        // APP ID 与 APP Secret
        BeeCloud.setAppIdAndSecret("YOUR_BEECLOUD_APP_ID", "YOUR_BEECLOUD_APP_SECRET");
        // 微信支付 APP ID
        BCPay.initWechatPay(this, "YOUR_WECHAT_APP_ID");
        // The presenter is created after the SDK keys are set and attached so that its results
        // reach this screen's callbacks.
        cloudPayPresenter = new CloudPayPresenter(new CloudPayModel());
        cloudPayPresenter.attachView(this);
    }

    @Override
    public void onPaySuccess() {
        finish();
    }

    @Override
    public void onPayFailed() {
    }

    /**
     * Redraws the text from the current LAST_TIME without changing it; only the handler lowers the
     * remaining time.
     */
    @Override
    public void onRefrashTime() {
        tv_pay_time.setText("支付剩余时间：" + TimeStringUtils.getLastSecond(LAST_TIME));
    }

    @Override
    public void showErr(String err) {
        ToastUtils.showToast(this, err);
    }

    @Override
    public void onSuccess(int requestCode, String json) {
    }

    @Override
    public void onFailed(int requestCode, int state, String json) {
    }
}
