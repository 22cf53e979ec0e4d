/*
 * Drives the SDK's account login flows. Password-style login goes through ApiClient.oauthLogin;
 * checkGuest then calls bindOauthAccount to fetch the account name and decide whether it is a
 * guest, and only then does onLoginComplete publish the user. Phone login through signIn skips the
 * guest check and completes directly. A loading dialog is shown when a request starts and
 * dismissed in its callbacks. Results go to SdkConfig, the tracking SDK and the NutsSDK account
 * listener, and the activity given to createWithActivity is finished on success.
 */
package com.norririo.nutssdk.ui2;

import android.app.Activity;

import com.dataeye.tracking.sdk.trackingAPI.DCTrackingPoint;
import com.norririo.util.Logger;
import com.norririo.util.StringUtils;
import com.norririo.nutssdk.bean.SDKGuestCheck;
import com.norririo.nutssdk.bean.SDKLogin;
import com.norririo.nutssdk.bean.User;
import com.norririo.nutssdk.config.NutsSDK;
import com.norririo.nutssdk.config.SdkConfig;
import com.norririo.nutssdk.config.StringConfig;
import com.norririo.nutssdk.net.ApiClient;
import com.norririo.nutssdk.net.HttpCallback;
import com.norririo.nutssdk.net.JsonParser;
import com.norririo.nutssdk.utils.ErrorCodeHandler;
import com.norririo.nutssdk.storage.PrefsStore;
import com.norririo.nutssdk.toast.ToastManager;

public class AccountManager {

    private String tag = getClass().getSimpleName();

    private static AccountManager instance = null;
    /**
     * Static, so it belongs to whichever manager was created last; onLoginComplete finishes it
     * after a successful login.
     */
    private static Activity activity;

    /**
     * Each call builds a new manager and overwrites the stored instance and activity.
     */
    public static AccountManager createWithActivity(Activity activity) {
        instance = new AccountManager();
        AccountManager.activity = activity;
        return instance;
    }

    private AccountManager() {
    }

    public void login(final String account, final String password) {
        LoadingHelper.getInstance().show(SdkConfig.getInstance().getActivity());
        // The account and password arguments are passed as oauthLogin's oauthSource and oauthId.
        ApiClient.getInstance().oauthLogin(account, password, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                LoadingHelper.getInstance().dismiss();
                if (result == null || StringUtils.isEmpty(result))
                    return;
                SDKLogin sdkLogin = (SDKLogin) JsonParser.fromJson(result, SDKLogin.class);
                if (sdkLogin != null) {
                    // Code 1 with a data block means success; any other code goes to
                    // ErrorCodeHandler. A null parse result ends the callback with no further
                    // action.
                    if (sdkLogin.getCode() == 1 && sdkLogin.getData() != null) {
                        User user = new User();
                        user.setToken(sdkLogin.getData().getTicket());
                        user.setSdkUserID(sdkLogin.getData().getUserid() + "");
                        // The user starts out as a Nuts member; checkGuest may change it to
                        // NutsGuest.
                        user.setSdkmemberType("Nuts");
                        user.setSuc(true);
                        checkGuest(user, account);
                    } else {
                        ErrorCodeHandler.handle(sdkLogin.getCode());
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                Logger.debug(tag, error);
                LoadingHelper.getInstance().dismiss();
            }
        });
    }

    /**
     * Does nothing for a null user. The user's token is sent to bindOauthAccount as the ticket.
     */
    public void checkGuest(final User user, final String account) {
        if (user != null) {
            ApiClient.getInstance().bindOauthAccount(account, user.getToken(), new HttpCallback() {

                @Override
                public void onSuccess(String result) {
                    if (result == null || StringUtils.isEmpty(result))
                        return;
                    LoadingHelper.getInstance().dismiss();
                    SDKGuestCheck guestCheck = (SDKGuestCheck) JsonParser.fromJson(result, SDKGuestCheck.class);
                    if (guestCheck != null) {
                        if (guestCheck.getCode() == 1 && guestCheck.getData() != null) {
                            SdkConfig.getInstance().setAccountName(guestCheck.getData().getAccount());
                            // Accounts ending in "@android" are treated as guests. For example,
                            // "x@android" sets the NutsGuest type, marks the account unregistered
                            // and reports account creation to tracking; any other name marks the
                            // account registered.
                            if (guestCheck.getData().getAccount().endsWith("@android")) {
                                user.setSdkmemberType("NutsGuest");
                                SdkConfig.getInstance().setRegisteredAccount(false);
                                DCTrackingPoint.createAccount(user.getSdkUserID());
                            } else {
                                SdkConfig.getInstance().setRegisteredAccount(true);
                            }
                            onLoginComplete(user);
                        } else {
                            ErrorCodeHandler.handle(guestCheck.getCode());
                        }
                    }
                }

                @Override
                public void onFailure(String error) {
                    LoadingHelper.getInstance().dismiss();
                }
            });

        }
    }

    /**
     * SdkConfig receives the user and the logged-in flag before the listener fires, so listener
     * code can read them.
     */
    private void onLoginComplete(User user) {
        if (user != null) {
            SdkConfig.getInstance().setUser(user);
            SdkConfig.getInstance().setLoggedIn(true);
            DCTrackingPoint.login(user.getSdkUserID());
            Logger.debug(tag, "DCTrackingPoint.login()-accountId:" + user.getSdkUserID());
            ToastManager.getInstance().showLong(StringConfig.getInstance().getString("nutsgood"), 1);

            // While an account switch is pending, the listener gets onSwitchAccountSuccess instead
            // of onLoginSuccess. The flag is then cleared, so the next login reports normally.
            if (SdkConfig.getInstance().isSwitchingAccount()) {
                NutsSDK.getInstance().getAccountCallBackListener().onSwitchAccountSuccess(user);
                SdkConfig.getInstance().setSwitchingAccount(false);
            } else {
                NutsSDK.getInstance().getAccountCallBackListener().onLoginSuccess(user);
            }
            if (activity != null) {
                activity.finish();
            }
        }
    }

    public void loginWithPhone(final String account, final String password) {
        // An empty account or password returns before any dialog or request, with no feedback to
        // the user.
        if (account == null || StringUtils.isEmpty(account))
            return;
        if (password == null || StringUtils.isEmpty(password))
            return;
        LoadingHelper.getInstance().show(SdkConfig.getInstance().getActivity());
        ApiClient.getInstance().signIn(account, password, new HttpCallback() {

            @Override
            public void onSuccess(String result) {
                LoadingHelper.getInstance().dismiss();
                if (result == null || StringUtils.isEmpty(result))
                    return;
                SDKLogin sdkLogin = (SDKLogin) JsonParser.fromJson(result, SDKLogin.class);
                if (sdkLogin != null) {
                    // On success the account and password are stored in PrefsStore before
                    // onLoginComplete; this path has no guest check.
                    if (sdkLogin.getCode() == 1 && sdkLogin.getData() != null) {
                        PrefsStore.getInstance(SdkConfig.getInstance().getActivity()).setString("Nuts_login_name", account);// 这里保存上次登录的游戏帐号和密码
                        PrefsStore.getInstance(SdkConfig.getInstance().getActivity()).setString("Nuts_login_pwd", password);
                        User user = new User();
                        user.setToken(sdkLogin.getData().getTicket());
                        user.setSdkUserID(sdkLogin.getData().getUserid() + "");
                        user.setSdkmemberType("Nuts");
                        user.setSuc(true);
                        onLoginComplete(user);
                    } else {
                        ErrorCodeHandler.handle(sdkLogin.getCode());
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                LoadingHelper.getInstance().dismiss();
            }
        });
    }


}
