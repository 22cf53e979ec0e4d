/*
 * One process-wide holder that the SDK's parts share. It holds the activity, the params, init's
 * reply, the current user and login flags, the guest login count and the current order. Only
 * getInstance is synchronized, and the fields themselves have no locking. setActivity must precede
 * getVisitorId, and setClientParams must precede the client id, key and language getters. isDebug
 * and getToken are the null-safe ones, and they give false or null before setup.
 */
package com.norririo.nutssdk.config;

import android.app.Activity;

import com.norririo.nutssdk.bean.SDKClientParams;
import com.norririo.nutssdk.bean.SDKInitModel;
import com.norririo.nutssdk.bean.SDKProduct;
import com.norririo.nutssdk.bean.User;
import com.norririo.nutssdk.storage.PrefsStore;

import java.util.UUID;

/**
 * The SDK's state: the game's activity and params, what init handed out, the user and the order.
 */
public class SdkConfig {
    /**
     * Created on the first getInstance call and never replaced.
     */
    private static SdkConfig instance;

    private Activity activity;
    private SDKClientParams clientParams;
    private SDKInitModel initModel;
    private User user;
    private boolean loggedIn;
    private boolean switchingAccount;
    private boolean registeredAccount;
    private boolean loginActive;
    private int guestLoginCount;
    private String accountName;
    private SDKProduct.Data orderData;

    public static synchronized SdkConfig getInstance() {
        if (instance == null)
            instance = new SdkConfig();
        return instance;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setClientParams(SDKClientParams clientParams) {
        this.clientParams = clientParams;
    }

    public String getClientId() {
        // No null check, unlike isDebug: calling this before setClientParams throws a
        // NullPointerException.
        return clientParams.getAppid();
    }

    public String getSignKey() {
        return clientParams.getAppKey();
    }

    public String getLanguage() {
        return clientParams.getLanguage();
    }

    public boolean isDebug() {
        // false before params arrive, so anything that reads it earlier runs with debugging off.
        return clientParams != null && clientParams.isDebug();
    }

    public SDKInitModel getInitModel() {
        return initModel;
    }

    public void setInitModel(SDKInitModel initModel) {
        this.initModel = initModel;
    }

    /**
     * What init handed out: null or empty until init succeeded.
     */
    public String getInitData() {
        return getToken();
    }

    /**
     * The client token that init hands out.
     */
    public String getToken() {
        // null while init has not answered, or after setInitModel(null); the tests use that to
        // force the "before init" failures.
        return initModel == null || initModel.getData() == null ? null : initModel.getData().getToken();
    }

    /**
     * This device's visitor id, made once and kept.
     */
    public String getVisitorId() {
        // Uses the stored activity, so setActivity must have run.
        PrefsStore prefs = PrefsStore.getInstance(activity);
        String visitorId = prefs.getString("visitor_id", "");
        if (visitorId.isEmpty()) {
            // A random UUID of 36 characters loses its 4 dashes, leaving 32 hex characters. It is
            // saved so that later calls return the same id.
            visitorId = UUID.randomUUID().toString().replace("-", "");
            prefs.setString("visitor_id", visitorId);
        }
        return visitorId;
    }

    public String getOauthId() {
        // The oauth id is simply the visitor id.
        return getVisitorId();
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public boolean isSwitchingAccount() {
        return switchingAccount;
    }

    public void setSwitchingAccount(boolean switchingAccount) {
        this.switchingAccount = switchingAccount;
    }

    public void setRegisteredAccount(boolean registeredAccount) {
        // Set here but not read anywhere in these files.
        this.registeredAccount = registeredAccount;
    }

    public void setLoginActive(boolean loginActive) {
        this.loginActive = loginActive;
    }

    public int getGuestLoginCount() {
        return guestLoginCount;
    }

    public void setGuestLoginCount(int guestLoginCount) {
        this.guestLoginCount = guestLoginCount;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public SDKProduct.Data getOrderData() {
        return orderData;
    }

    public void setOrderData(SDKProduct.Data orderData) {
        this.orderData = orderData;
    }
}
