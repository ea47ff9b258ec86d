/*
 * Splits the raw Alipay result on ';' and fills resultStatus, memo and result from each
 * "key={value}" part. parse must run before getResultStatus, which returns null until then. Empty
 * input leaves every field null.
 */
package com.jalvavan.android.app.pay;

import android.text.TextUtils;

/**
 * 支付宝返回结果 resultStatus={..};memo={..};result={..}
 */
public class PayResult {
    private String rawResult;
    private String resultStatus;
    private String memo;
    private String result;

    public PayResult(String rawResult) {
        this.rawResult = rawResult;
    }

    public void parse() {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String item : rawResult.split(";")) {
            if (item.startsWith("resultStatus")) {
                resultStatus = getValue(item, "resultStatus");
            } else if (item.startsWith("memo")) {
                memo = getValue(item, "memo");
            } else if (item.startsWith("result")) {
                result = getValue(item, "result");
            }
        }
    }

    private String getValue(String content, String key) {
        String prefix = key + "={";
        // Takes the text between "key={" and the last '}'. For example, "memo={ok}" gives "ok".
        // With no '}', end is -1, which is below start, so the result is "".
        int start = content.indexOf(prefix) + prefix.length();
        int end = content.lastIndexOf("}");
        return end < start ? "" : content.substring(start, end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
