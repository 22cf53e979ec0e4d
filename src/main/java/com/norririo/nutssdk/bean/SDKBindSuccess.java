/*
 * Holds the bind call's reply; only the result code is kept.
 */
package com.norririo.nutssdk.bean;

/**
 * backendBindPhoneByCode.do: {"code":1,"message":"bound"}
 */
public class SDKBindSuccess {
    private int code;

    public int getCode() {
        return code;
    }
}
