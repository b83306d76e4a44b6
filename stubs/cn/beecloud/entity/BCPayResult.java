// Stand-in for the BeeCloud billing SDK's payment result (cn.beecloud.entity.BCPayResult): result is
// "SUCCESS", "CANCEL" or "FAIL".
package cn.beecloud.entity;

import cn.beecloud.async.BCResult;

public class BCPayResult extends BCResult {

    private final String result, errMsg, detailInfo;
    private final Integer errCode;

    public BCPayResult(String result, Integer errCode, String errMsg, String detailInfo) {
        this.result = result;
        this.errCode = errCode;
        this.errMsg = errMsg;
        this.detailInfo = detailInfo;
    }

    public String getResult() {
        return result;
    }

    public Integer getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getDetailInfo() {
        return detailInfo;
    }
}
