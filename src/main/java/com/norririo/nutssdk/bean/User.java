/*
 * The logged-in user as handed to the game. The tests show sdkmemberType "NutsGuest" for a visitor
 * and "Nuts" for a phone account.
 */
package com.norririo.nutssdk.bean;

public class User {
    private String token;
    private String sdkUserID;
    private String sdkmemberType;
    /**
     * Written by setSuc and shown only by toString; nothing here reads it otherwise.
     */
    private boolean suc;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSdkUserID() {
        return sdkUserID;
    }

    public void setSdkUserID(String sdkUserID) {
        this.sdkUserID = sdkUserID;
    }

    public String getSdkmemberType() {
        return sdkmemberType;
    }

    public void setSdkmemberType(String sdkmemberType) {
        this.sdkmemberType = sdkmemberType;
    }

    public void setSuc(boolean suc) {
        this.suc = suc;
    }

    @Override
    public String toString() {
        return "User{token='" + token + "', sdkUserID='" + sdkUserID + "', sdkmemberType='" + sdkmemberType + "', suc=" + suc + "}";
    }
}
