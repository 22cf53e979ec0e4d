/*
 * Holds the order reply; data.url is the pay page that WebViewHelper loads into its WebView.
 */
package com.norririo.nutssdk.bean;

/**
 * applyAIBEI.do: {"code":1,"data":{"transid":"...","url":"...pay page..."}}
 */
public class SDKProduct {
    private int code;
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String transid;
        private String url;

        public String getTransid() {
            return transid;
        }

        public String getUrl() {
            return url;
        }
    }
}
