package vstc.BAYI.utils;

import android.content.Context;

import cn.beecloud.BCPay;
import cn.beecloud.async.BCCallback;

/**
 * Payments through the billing SDK: the parameters of one bill and paying it.
 */
public class PayUtils {
    /** Channel 0 is Alipay, 1 WeChat Pay. */
    private static final String[] CHANNELS = { "ALI_APP", "WX_APP" };
    private static PayUtils instances;

    public static synchronized PayUtils getInstances() {
        if (instances == null) {
            instances = new PayUtils();
        }
        return instances;
    }

    /** One bill: channel index, title, total fee in cents and bill number. */
    public BCPay.PayParams setParams(int channel, String title, int totalFee, String billNum) {
        BCPay.PayParams params = new BCPay.PayParams();
        params.channelType = CHANNELS[channel];
        params.billTitle = title;
        params.billTotalFee = totalFee;
        params.billNum = billNum;
        return params;
    }

    /** The SDK answers the callback with a BCPayResult once the payment is over. */
    public void pay(Context context, BCPay.PayParams params, BCCallback callback) {
        BCPay.getInstance(context).pay(params, callback);
    }
}
