/*
 * Holds init's reply. SdkConfig.getToken reads data.token, and a missing data object counts as
 * "not initialised".
 */
package com.norririo.nutssdk.bean;

/**
 * init.do: {"code":1,"message":"ok","data":{"token":"...","storyMark":2}}
 */
public class SDKInitModel {
    private int code;
    private String message;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String token;
        /**
         * Kept as it arrives; nothing in these files reads storyMark except this getter.
         */
        private int storyMark;

        public String getToken() {
            return token;
        }

        public int getStoryMark() {
            return storyMark;
        }
    }
}
