// Stand-in for the Alipay SDK's PayTask (not served by any registry): a billing stand-in that takes
// no money. payV2 answers "unpaid" (resultStatus 6001, the user left the payment) unless a test set
// another answer for the next call with setNextResult.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static Map<String, String> nextResult;

    public PayTask(Activity activity) {
    }

    /** The answer of the next payV2 call only (e.g. resultStatus "9000"). */
    public static synchronized void setNextResult(Map<String, String> result) {
        nextResult = result;
    }

    /**
     * orderInfo is ignored and no payment page opens, unlike the real SDK.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        synchronized (PayTask.class) {
            if (nextResult != null) {
                result.putAll(nextResult);
                nextResult = null;
                return result;
            }
        }
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户中途取消");
        return result;
    }
}
