/*
 * Starts an in-app payment through PayUtils and maps the payment library's result string to a
 * callback code. pay picks the channel from payType and builds the parameters, then hands them to
 * toPay. toPay reports SUCCESS as onSuccess(0), FAIL as onFailed(2) and CANCEL as onFailed(1).
 */
package vstc.BAYI.mvp.model;

import android.content.Context;

import cn.beecloud.BCPay;
import cn.beecloud.async.BCCallback;
import cn.beecloud.async.BCResult;
import cn.beecloud.entity.BCPayResult;

import vstc.BAYI.rx.RxCallBack;
import vstc.BAYI.utils.PayUtils;
import vstc.BAYI.utilss.LogTools;

public class CloudPayModel {
    /**
     * payType 1 and 2 select channels 0 and 1 in setParams. Type 3 and any other value only log,
     * so result is never called for them.
     */
    public void pay(Context context, int payType, String title, double amount, String remark, RxCallBack<Integer> result){

        if(payType == 1){
            LogTools.print("支付宝");
            toPay(context, PayUtils.getInstances().setParams(0,"ali test pay", 1,"AndroidPayOrder100000"),result);
        }else if(payType == 2){
            LogTools.print("微信");
            toPay(context, PayUtils.getInstances().setParams(1,"weixin test pay", 1,"AndroidPayOrder100000"),result);
        }else if(payType == 3) {
            LogTools.print("apple pay");
        }
    }
    private void toPay(Context context, BCPay.PayParams payParams, final RxCallBack<Integer> payCallBack) {

        /********
         to pay with BCPay
         ********/
        PayUtils.getInstances().pay(context, payParams, new BCCallback() {
            @Override
            public void done(final BCResult bcResult) {
                // The cast relies on the payment library passing a BCPayResult to this callback.
                final BCPayResult bcPayResult = (BCPayResult) bcResult;
                LogTools.print("bcPayResult.getDetailInfo()="+bcPayResult.getDetailInfo());
                String result = bcPayResult.getResult();
                switch (result) {
                    case "SUCCESS":
                        payCallBack.onSuccess(0);
                        LogTools.print("用户支付成功");
                        break;

                    case "FAIL":
                        payCallBack.onFailed(2,"支付失败");
                        LogTools.print("支付失败=="+bcPayResult.getErrCode()+"--"+bcPayResult.getErrMsg());
                        break;

                    case "CANCEL"://用户中途取消
                        LogTools.print("用户取消支付");
                        payCallBack.onFailed(1,"用户取消支付");
                        break;

                    // UNKNOWN, INVALID and any other result return without calling payCallBack, so
                    // the caller gets no answer for them.
                    case "UNKNOWN":
                        break;

                    case "INVALID":

                    default://支付返回未知结果
                        break;
                }

            }
        });
    }
}
