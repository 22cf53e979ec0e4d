/*
 * Carries the game's settings into the SDK. SdkConfig reads appid as the client id and appKey as
 * the signing key, plus language and debug. debug is false unless it is set.
 */
package com.norririo.nutssdk.bean;

public class SDKClientParams {
    private String appid;
    private String appKey;
    private String afkey;
    private String buglyAppid;
    private String dataEyeAppid;
    private String language;
    private boolean debug;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /**
     * afkey has a setter but no getter here, so it is only stored.
     */
    public void setAfkey(String afkey) {
        this.afkey = afkey;
    }

    public String getBuglyAppid() {
        return buglyAppid;
    }

    public void setBuglyAppid(String buglyAppid) {
        this.buglyAppid = buglyAppid;
    }

    public String getDataEyeAppid() {
        return dataEyeAppid;
    }

    public void setDataEyeAppid(String dataEyeAppid) {
        this.dataEyeAppid = dataEyeAppid;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
