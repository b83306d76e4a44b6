// Stand-in for the BeeCloud billing SDK's payment (cn.beecloud.BCPay): there is no payment channel
// here, so every payment answers unpaid ("FAIL"). Only test code may switch it to paid (paidForTest).
package cn.beecloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.beecloud.async.BCCallback;
import cn.beecloud.entity.BCPayResult;

public class BCPay {

    /** Test-only: set from test code in this package; no app code may set it. */
    static boolean paidForTest;

    /** One payment request: channel (e.g. "ALI_APP", "WX_APP"), title, total fee in cents, bill number. */
    public static class PayParams {
        public String channelType;
        public String billTitle;
        public Integer billTotalFee;
        public String billNum;
    }

    private static final BCPay INSTANCE = new BCPay();
    static String wechatAppId;

    public static BCPay getInstance(Context context) {
        return INSTANCE;
    }

    public static void initWechatPay(Context context, String wechatAppId) {
        BCPay.wechatAppId = wechatAppId;
    }

    /** Answers on the main thread, as the SDK does after its payment screen closes. */
    public void pay(final PayParams params, final BCCallback callback) {
        final BCPayResult result = paidForTest
                ? new BCPayResult("SUCCESS", 0, "", "paid " + params.billNum)
                : new BCPayResult("FAIL", -1, "no payment channel", "unpaid " + params.billNum);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                callback.done(result);
            }
        });
    }
}
