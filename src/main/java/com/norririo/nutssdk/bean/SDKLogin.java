/*
 * Holds the reply shared by four login and signup calls: a ticket and a numeric user id.
 */
package com.norririo.nutssdk.bean;

/**
 * oauth.do, backendSignin.do, backendSignupByPhoneCode.do, backendResetPasswordByPhoneCode.do:
 * {"code":1,"data":{"ticket":"...","userid":1001}}
 */
public class SDKLogin {
    private int code;
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String ticket;
        /**
         * long, so user ids beyond the int range still fit.
         */
        private long userid;

        public String getTicket() {
            return ticket;
        }

        public long getUserid() {
            return userid;
        }
    }
}
