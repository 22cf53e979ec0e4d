/*
 * Holds the guest check's reply, whose data carries the account name.
 */
package com.norririo.nutssdk.bean;

/**
 * oauthAccount.do: {"code":1,"data":{"account":"...@android"}}
 */
public class SDKGuestCheck {
    private int code;
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String account;

        public String getAccount() {
            return account;
        }
    }
}
