/*
 * Holds the order query's reply, where data is one comma-separated string of key:value pairs, not
 * an object.
 */
package com.norririo.nutssdk.bean;

/**
 * queryAIBEI.do: {"code":1,"data":"orderid:...,price:...,ryzfType:..."}
 */
public class SDKResult {
    private int code;
    private String data;

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }
}
