/*
 * Holds the reply to a request for an SMS code; only the code is kept.
 */
package com.norririo.nutssdk.bean;

/**
 * backendApplyPhoneCode.do: {"code":1,"message":"sent"}
 */
public class SDKVerifyCode {
    private int code;

    public int getCode() {
        return code;
    }
}
