/*
 * Splits the raw result on semicolons and keeps the text between the first '{' and the last '}' of
 * the part that starts with resultStatus.
 */
package cn.fenritor.vip.ui.ypk.pay;

import android.text.TextUtils;

/**
 * 支付宝返回的结果串，形如 resultStatus={9000};memo={...};result={...}
 */
public class PayResult {

    private String resultStatus;

    public PayResult(String rawResult) {
        // Null or empty input leaves resultStatus null.
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String resultParam : rawResult.split(";")) {
            if (resultParam.startsWith("resultStatus")) {
                // For example, resultStatus={9000} yields 9000.
                resultStatus = resultParam.substring(resultParam.indexOf("{") + 1, resultParam.lastIndexOf("}"));
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
