/*
 * Alipay demo result parser (com.alipay.PayResult) working replacement: splits the string that
 * PayTask.pay returns, "resultStatus={..};memo={..};result={..}", into its three values.
 */
package com.alipay;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayResult {

    private static final Pattern ENTRY = Pattern.compile("(resultStatus|memo|result)=\\{(.*?)\\}(?=;\\w+=\\{|$)",
            Pattern.DOTALL);

    private String resultStatus;

    private String result;

    private String memo;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        Matcher matcher = ENTRY.matcher(rawResult);
        while (matcher.find()) {
            String key = matcher.group(1);
            String value = matcher.group(2);
            if ("resultStatus".equals(key)) {
                resultStatus = value;
            } else if ("memo".equals(key)) {
                memo = value;
            } else {
                result = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
