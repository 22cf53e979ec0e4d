/*
 * Entry point for the SDK: one shared instance checks the host's Activity and parameters, requests
 * init data from the server, and records state in SdkConfig that later login, logout, payment and
 * customer service calls check first. Results go to listener objects: the init listener passed
 * with each call, an account listener registered beforehand, and purchase and service listeners
 * stored when payment or customer service is requested. Most operations show LoadingHelper's
 * overlay while work is pending and dismiss it when a result arrives. The getters throw when the
 * listener they return was never stored.
 */
package com.norririo.nutssdk.config;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.dataeye.tracking.sdk.trackingAPI.DCTrackingAgent;
import com.norririo.util.Logger;
import com.norririo.util.StringUtils;
import com.norririo.nutssdk.bean.PayParams;
import com.norririo.nutssdk.bean.PayResult;
import com.norririo.nutssdk.bean.SDKClientParams;
import com.norririo.nutssdk.bean.SDKInitModel;
import com.norririo.nutssdk.bean.SDKProduct;
import com.norririo.nutssdk.bean.User;
import com.norririo.nutssdk.customerService.CustomerServiceActivity;
import com.norririo.nutssdk.ui2.ActivityNavigator;
import com.norririo.nutssdk.ui2.LoadingHelper;
import com.norririo.nutssdk.listener.AccountCallBackListener;
import com.norririo.nutssdk.listener.InitCallBackListener;
import com.norririo.nutssdk.listener.NutsCallBackListener;
import com.norririo.nutssdk.listener.PurchaseCallBackListener;
import com.norririo.nutssdk.net.ApiClient;
import com.norririo.nutssdk.net.HttpCallback;
import com.norririo.nutssdk.net.JsonParser;
import com.norririo.nutssdk.ui.NutsLoginActivity;
import com.norririo.nutssdk.ui.NutsPayWebActivity;
import com.norririo.nutssdk.utils.SdkUtils;
import com.norririo.nutssdk.storage.PrefsStore;
import com.norririo.nutssdk.toast.ToastManager;
import com.norririo.nutssdk.dialog.ProtocolPopup;
import com.tencent.bugly.crashreport.CrashReport;

public class NutsSDK {
    private final String TAG = getClass().getSimpleName();

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private volatile static NutsSDK INSTANCE;

    private NutsSDK() {
    }

    public static NutsSDK getInstance() {
        if (INSTANCE == null) {
            synchronized (NutsSDK.class) {
                if (INSTANCE == null)
                    INSTANCE = new NutsSDK();
            }
        }
        return INSTANCE;
    }

    private AccountCallBackListener accountCallBackListener;
    private PurchaseCallBackListener purchaseCallBackListener;
    private NutsCallBackListener nutsCallBackListener;

    /**
     * Throws instead of returning null, so any login or logout path reached before
     * registerAccountCallBack fails with this RuntimeException.
     */
    public AccountCallBackListener getAccountCallBackListener() {
        if (accountCallBackListener == null) {
            throw new RuntimeException("Please register AccountCallBackListener first.");
        }
        return accountCallBackListener;
    }

    /**
     * Only set by nutsPay when it receives a non-null listener.
     */
    public PurchaseCallBackListener getPurchaseCallBackListener() {
        if (purchaseCallBackListener == null) {
            throw new RuntimeException("Please register PurchaseCallBackListener first.");
        }
        return purchaseCallBackListener;
    }

    public NutsCallBackListener getNutsCallBackListener() {
        if (nutsCallBackListener == null) {
            throw new RuntimeException("Please register NutsCallBackListener first.");
        }
        return nutsCallBackListener;
    }

    public void registerAccountCallBack(AccountCallBackListener accountCallBackListener) {
        this.accountCallBackListener = accountCallBackListener;
    }

    /**
     * Steps run in order: the Activity is stored before params are checked, so a null sdkParams
     * still leaves the Activity in SdkConfig. A null listener throws; a null Activity or null
     * params reports code 21 without showing the loading overlay.
     */
    public void initNutsSDK(Activity activity, SDKClientParams sdkParams, InitCallBackListener initCallBackListener) {
        if (initCallBackListener == null) {
            throw new RuntimeException("InitCallBackListener should not be null.");
        }

        if (activity == null) {
            initCallBackListener.onFailure(21, "请传入Activity.");
            return;
        } else {
            SdkConfig.getInstance().setActivity(activity);
        }

        if (sdkParams == null) {
            initCallBackListener.onFailure(21, "请传入SDKParams.");
            return;
        } else {
            SdkConfig.getInstance().setClientParams(sdkParams);
        }

        // The overlay stays up until clientInitData's request answers; each of its callbacks
        // dismisses it.
        LoadingHelper.getInstance().show(activity);

        // 初始化日志开关
        Logger.setDebug(sdkParams.isDebug());

        SdkUtils.init(activity);


        // Asynchronous: Bugly and DataEye below are set up right away, without waiting for the
        // init response.
        clientInitData(initCallBackListener);

        //Bugly
        CrashReport.initCrashReport(activity.getApplicationContext(), sdkParams.getBuglyAppid(), false);
        //dataeye
        DCTrackingAgent.initWithAppIdAndChannelId(activity, sdkParams.getDataEyeAppid(), "default");
    }

    /**
     * Without init data, reports login failure code 5, plus switch failure code 36 during an
     * account switch. If already logged in, replays the stored user after a one-second delay;
     * otherwise opens the login screen, asking first for protocol consent if it has not been
     * given.
     */
    public void nutsLogin() {
        //没有初始化
        if (SdkConfig.getInstance().getInitData() == null) {
            ToastManager.getInstance().showLong("初始化失败", 3);
            getAccountCallBackListener().onLoginFailure(5, "Init sdk failed.");
            if (SdkConfig.getInstance().isSwitchingAccount()) {
                getAccountCallBackListener().onSwitchAccountFailure(36, "Init sdk failed.");
            }
            return;
        }

        // 已经登录
        if (SdkConfig.getInstance().isLoggedIn()) {
            // Logged in but with no stored user: returns with no callback at all.
            if (null == SdkConfig.getInstance().getUser()) {
                return;
            }
            if (SdkConfig.getInstance().getUser().getSdkmemberType().equals("NutsGuest")) {
                //如果登录次数超了5次，让用户绑定
                if (SdkConfig.getInstance().getGuestLoginCount() >= 5) {
                    ActivityNavigator.startActivityWithType(NutsLoginActivity.class, "bind");
                    return;
                } else {
                    SdkConfig.getInstance().setGuestLoginCount(SdkConfig.getInstance().getGuestLoginCount() + 1);
                    LoadingHelper.getInstance().show(SdkConfig.getInstance().getActivity());
                    // new Handler() binds to the calling thread's Looper, so this must run on a
                    // thread that has one, normally the main thread; the 1000 ms delay keeps the
                    // overlay visible before the callback.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LoadingHelper.getInstance().dismiss();
                            getAccountCallBackListener().onLoginSuccess(SdkConfig.getInstance().getUser());
                        }
                    }, 1000);
                    return;
                }
            } else {
                LoadingHelper.getInstance().show(SdkConfig.getInstance().getActivity());
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LoadingHelper.getInstance().dismiss();
                        getAccountCallBackListener().onLoginSuccess(SdkConfig.getInstance().getUser());
                    }
                }, 1000);
                return;
            }
        }


        // 首次登录前需用户同意协议
        if (PrefsStore.getInstance(SdkConfig.getInstance().getActivity()).getBoolean("UserProtocol")) {
            ActivityNavigator.startActivityWithType(NutsLoginActivity.class, "login");
        } else {
            ProtocolPopup protocolPopup = new ProtocolPopup(SdkConfig.getInstance().getActivity());
            protocolPopup.showProtocol(new ProtocolPopup.ProtocolCallback() {
                @Override
                public void onAgree() {
                    PrefsStore.getInstance(SdkConfig.getInstance().getActivity()).setBoolean("UserProtocol", true);
                    ActivityNavigator.startActivityWithType(NutsLoginActivity.class, "login");
                }

                @Override
                public void onRefuse() {
                    // Refusal is not persisted, so the popup appears again on the next login call.
                    getAccountCallBackListener().onLoginFailure(5, "The user rejected the protocol.");
                }
            });
            protocolPopup.show(SdkConfig.getInstance().getActivity().getWindow().getDecorView());
        }
    }

    public void nutsLogout() {

        //没有初始化
        if (SdkConfig.getInstance().getInitData() == null || SdkConfig.getInstance().getInitData().isEmpty()) {
            ToastManager.getInstance().showLong("初始化失败", 3);
            getInstance().getAccountCallBackListener().onLogoutFailure(9, "init sdk failed");
            if (SdkConfig.getInstance().isSwitchingAccount()) {
                getInstance().getAccountCallBackListener().onSwitchAccountFailure(36, "init sdk failed");
            }
            return;
        }
        // Clearing the logged-in flag sends the next nutsLogin down the login-screen path, and the
        // fresh User with a null token makes nutsPay reject payment until a new login.
        SdkConfig.getInstance().setLoggedIn(false);
        User user = new User();
        user.setToken(null);
        SdkConfig.getInstance().setUser(user);
        getInstance().getAccountCallBackListener().onLogoutSuccess();

    }

    /**
     * The switching flag is set before logout so that an init failure in either call also reports
     * onSwitchAccountFailure with code 36.
     */
    public void nutsSwitchAccount() {
        SdkConfig.getInstance().setSwitchingAccount(true);
        nutsLogout();//接口的登出

        nutsLogin();//接口的登录

    }

    /**
     * Checks run in order: init data, storing the listener, the init model's story mark (any value
     * other than 2 returns silently), the login token, then params. Failures after the overlay is
     * shown report code 11 and dismiss it. On a good server reply the order is stored and the web
     * payment screen opens.
     */
    public void nutsPay(final Activity activity, final PayParams payParams, PurchaseCallBackListener purchaseCallBackListener) {

        //没有初始化
        if (SdkConfig.getInstance().getInitData() == null || SdkConfig.getInstance().getInitData().isEmpty()) {
            ToastManager.getInstance().showLong("初始化失败", 3);
            return;
        }

        // A null argument keeps whatever listener an earlier call stored.
        if (purchaseCallBackListener != null) {
            this.purchaseCallBackListener = purchaseCallBackListener;
        }

        if (SdkConfig.getInstance().getInitModel().getData().getStoryMark() != 2) {
            return;
        }

        LoadingHelper.getInstance().show(activity);
        //还未登录的，或者登录后失效的通过token来判断
        if (SdkConfig.getInstance().getUser() == null || SdkConfig.getInstance().getUser().getToken() == null || StringUtils.isEmpty(SdkConfig.getInstance().getUser().getToken())) {
            getInstance().purchaseCallBackListener.onFailure(11, "Please login first.");
            ToastManager.getInstance().showLong(StringConfig.getInstance().getString("login_first"), 4);
            LoadingHelper.getInstance().dismiss();
            return;
        }

        if (payParams == null) {
            getInstance().purchaseCallBackListener.onFailure(11, "Payparams is null");
            LoadingHelper.getInstance().dismiss();
            return;
        }


        if (SdkConfig.getInstance().getUser() == null) {
            return;
        }

        // The request carries the stored user's token together with payParams.
        ApiClient.getInstance().applyAibei(SdkConfig.getInstance().getUser().getToken(), payParams, new HttpCallback() {
            @Override
            public void onSuccess(String result) {

                if (result != null) {
                    LoadingHelper.getInstance().dismiss();
                    Logger.d(TAG, "pay:onSuccess" + result);
                    // A reply counts as an order only when it parses, its code is 1 and it carries
                    // data; every other parsed case reports code 11 with the failure object from
                    // newPayInfoObject.
                    SDKProduct product = (SDKProduct) JsonParser.fromJson(result, SDKProduct.class);
                    if (product == null) {
                        getInstance().purchaseCallBackListener.onFailure(11, newPayInfoObject().toString());
                    } else if (product.getCode() != 1 || product.getData() == null) {
                        ToastManager.getInstance().showLong("订单请求失败", 3);
                        getInstance().purchaseCallBackListener.onFailure(11, newPayInfoObject().toString());
                    } else {
                        SdkConfig.getInstance().setOrderData(product.getData());
                        // The transaction id is also persisted under "AiBeiTranslateId" in
                        // PrefsStore, so it outlives this callback.
                        PrefsStore.getInstance(activity).setString("AiBeiTranslateId", product.getData().getTransid());
                        ActivityNavigator.startActivity(NutsPayWebActivity.class);
                    }
                }
            }

            @Override
            public void onFailure(String errMsg) {
                LoadingHelper.getInstance().dismiss();
                ToastManager.getInstance().showLong("订单请求失败", 3);
                // With no purchase listener stored, a network failure ends with only the dismissed
                // overlay and the toast.
                if (getInstance().purchaseCallBackListener != null)
                    getInstance().purchaseCallBackListener.onFailure(11, newPayInfoObject().toString());
            }
        });


    }

    public void nutsCustomerService(Activity activity, NutsCallBackListener nutsCallBackListener) {
        //没有初始化
        if (SdkConfig.getInstance().getInitData() == null || SdkConfig.getInstance().getInitData().isEmpty()) {
            ToastManager.getInstance().showLong("初始化失败", 3);
            return;
        }

        // Stores the listener and opens the customer service screen. A null argument returns with
        // no callback.
        if (activity == null || nutsCallBackListener == null) {
            return;
        } else {
            this.nutsCallBackListener = nutsCallBackListener;
            activity.startActivity(new Intent(activity, CustomerServiceActivity.class));
        }
    }

    /**
     * 初始化数据
     */
    private void clientInitData(final InitCallBackListener initCallBackListener) {
        // Each callback dismisses the overlay first. A reply that fails to parse reports code 2
        // with a fixed message; a parsed reply whose code is not 1 reports code 2 with the
        // server's message; otherwise the listener succeeds and the model is saved in SdkConfig,
        // which nutsPay later reads for the story mark.
        ApiClient.getInstance().init(new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                Logger.i(TAG, "onSuccess" + result);
                LoadingHelper.getInstance().dismiss();
                SDKInitModel sdkInitModel = (SDKInitModel) JsonParser.fromJson(result, SDKInitModel.class);
                if (sdkInitModel == null) {
                    initCallBackListener.onFailure(2, "SDKInitModel is null.");
                } else if (sdkInitModel.getCode() != 1) {
                    initCallBackListener.onFailure(2, sdkInitModel.getMessage());
                } else {
                    initCallBackListener.onSuccess();
                    SdkConfig.getInstance().setInitModel(sdkInitModel);
                }
            }

            @Override
            public void onFailure(String errMsg) {
                LoadingHelper.getInstance().dismiss();
                ToastManager.getInstance().showLong(StringConfig.getInstance()
                        .getString("sdk_initial_error"), 3);
                // Transport failures also use code 2, passing the network layer's message through.
                initCallBackListener.onFailure(2, errMsg);
            }
        });

    }

    /**
     * 封装支付过程中失败的返回消息
     */
    private PayResult newPayInfoObject() {
        // Every payment failure reports this same object: not successful, order id "1", state
        // "fail", price "0"; callers send its toString() as the message text.
        PayResult objPay = new PayResult();
        objPay.setSuc(false);
        objPay.setOrderid("1");
        objPay.setOrderstate("fail");
        objPay.setPrice("0");

        return objPay;
    }
}
