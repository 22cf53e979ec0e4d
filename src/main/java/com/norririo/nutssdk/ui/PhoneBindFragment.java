/*
 * Binds a phone number and password to the signed-in account in two steps. First a valid phone
 * number gets a verification code sent; then the code, number and password are submitted together
 * with the current user's token. When the server accepts a code request, the code button is locked
 * behind a sixty-second countdown driven by a Handler. Pausing the fragment stops the countdown
 * and unlocks the button. After a successful bind the number and password are saved as the stored
 * login name and password, and other server codes go to ErrorCodeHandler.
 */
package com.norririo.nutssdk.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norririo.util.StringUtils;
import com.norririo.nutssdk.bean.SDKBindSuccess;
import com.norririo.nutssdk.bean.SDKVerifyCode;
import com.norririo.nutssdk.config.SdkConfig;
import com.norririo.nutssdk.config.StringConfig;
import com.norririo.nutssdk.storage.PrefsStore;
import com.norririo.nutssdk.ui2.LoadingHelper;
import com.norririo.nutssdk.net.ApiClient;
import com.norririo.nutssdk.net.HttpCallback;
import com.norririo.nutssdk.net.JsonParser;
import com.norririo.nutssdk.utils.ResourceUtil;
import com.norririo.nutssdk.utils.ErrorCodeHandler;
import com.norririo.nutssdk.toast.ToastManager;

public class PhoneBindFragment extends BaseFragment {

    /**
     * One shared fragment per process, created lazily by getInstance. Its countdown and handler
     * therefore carry over every time the fragment is shown again.
     */
    private static PhoneBindFragment instance;
    private TextView securityCodeButton;
    private TextView commitButton;
    private EditText phoneInput;
    private EditText verifyCodeInput;
    private EditText passwordInput;

    /**
     * Double-checked creation under the class lock; every call after the first returns the same
     * object.
     */
    public static PhoneBindFragment getInstance() {
        if (instance == null) {
            synchronized (PhoneBindFragment.class) {
                if (instance == null) {
                    instance = new PhoneBindFragment();
                }
            }
        }

        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates the layout named "nuts_fragment_forget_pwd"; initViews then looks up its
        // fields' ids in that layout.
        setLayout(ResourceUtil.getResId(getContext(),
                "nuts_fragment_forget_pwd", "layout"));
    }

    @Override
    protected void initViews() {
        securityCodeButton = findView(ResourceUtil.getResId(getContext(),"tv_get_security_code",
                "id"));
        commitButton = findView(ResourceUtil.getResId(getContext(), "tv_commit",
                "id"));
        phoneInput = findView(ResourceUtil.getResId(getContext(),
                "et_phone_number", "id"));
        verifyCodeInput = findView(ResourceUtil.getResId(getContext(),
                "et_verify_code", "id"));
        passwordInput = findView(ResourceUtil.getResId(getContext(), "et_pwd",
                "id"));

    }

    @Override
    protected void initListeners() {
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitBind();
            }
        });
        securityCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestVerifyCode();
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void afterInit() {

    }

    private void requestVerifyCode() {
        String phone = phoneInput.getText().toString();
        // An invalid number sends no request, and this method does nothing further.
        boolean isPhone = ErrorCodeHandler.isValidPhone(phone);
        if (isPhone) {
            LoadingHelper.getInstance().show(getActivity());
            ApiClient.getInstance().requestPhoneCode(phone, new HttpCallback() {
                @Override
                public void onSuccess(String res) {
                    LoadingHelper.getInstance().dismiss();
                    // A null body, or one JsonParser cannot turn into SDKVerifyCode, ends
                    // silently, after the loading view has already been dismissed.
                    if (res == null) {
                        return;
                    }
                    SDKVerifyCode sdkVerifyCode = (SDKVerifyCode) JsonParser.fromJson(res,
                            SDKVerifyCode.class);
                    if (sdkVerifyCode == null) {
                        return;
                    }
                    if (sdkVerifyCode.getCode() == 1) {
                        // On code 1 the button is locked at once, and the code and password fields
                        // become focusable by touch. The first countdown tick comes one second
                        // later.
                        securityCodeButton.setClickable(false);
                        passwordInput.setFocusableInTouchMode(true);
                        verifyCodeInput.setFocusableInTouchMode(true);
                        ToastManager.getInstance().showLong(StringConfig.getInstance().getString("22"), 2);
                        handler.postDelayed(countdownRunnable, 1000);
                    } else {
                        ErrorCodeHandler.handle(sdkVerifyCode.getCode());
                    }
                }

                @Override
                public void onFailure(String res) {
                    // A network failure only dismisses the loading view, so the button stays
                    // usable for another try.
                    LoadingHelper.getInstance().dismiss();
                }
            });
        }

    }

    /**
     * Sends the bind request only when a code was typed, a user is signed in, and both the phone
     * number and the password pass ErrorCodeHandler's checks.
     */
    private void submitBind() {
        String phoneNumber = phoneInput.getText().toString();
        String verifyCode = verifyCodeInput.getText().toString();
        String password = passwordInput.getText().toString();
        // getText().toString() gives "" rather than null for an empty field, so in practice the
        // emptiness check is the one that stops the submit.
        if (verifyCode == null || StringUtils.isEmpty(verifyCode)) {
            ToastManager.getInstance().showLong(StringConfig.getInstance().getString("39"), 4);
            return;
        }

        boolean isPhone = ErrorCodeHandler.isValidPhone(phoneNumber);
        boolean isPassword = ErrorCodeHandler.isValidPassword(password);
        // Without a signed-in user there is no token, so the method returns without a message or a
        // request.
        if(SdkConfig.getInstance().getUser()==null){
            return;
        }
        String token = SdkConfig.getInstance().getUser().getToken();

        // If either the phone number or the password fails its check, nothing is sent and this
        // method shows no message.
        if (isPhone && isPassword) {
            LoadingHelper.getInstance().show(getActivity());
            ApiClient.getInstance().bindPhone(token, phoneNumber, verifyCode, password, new HttpCallback() {
                @Override
                public void onSuccess(String res) {
                    LoadingHelper.getInstance().dismiss();
                    if (res == null) {
                        return;
                    }

                    if (StringUtils.isEmpty(res)) {
                        return;
                    }

                    SDKBindSuccess bindSuccess = (SDKBindSuccess) JsonParser.fromJson(res, SDKBindSuccess.class);
                    if (bindSuccess == null) {
                        return;
                    }

                    // On code 1 the credentials are saved and nothing else happens here: no toast
                    // and no screen change.
                    if (bindSuccess.getCode() == 1) {
                        //绑定成功保存用户密码
                        PrefsStore.getInstance(getActivity()).setString("Nuts_login_name", phoneNumber);
                        PrefsStore.getInstance(getActivity()).setString("Nuts_login_pwd", password);
                    } else {
                        ErrorCodeHandler.handle(bindSuccess.getCode());
                    }
                }

                @Override
                public void onFailure(String res) {
                    // A failed request dismisses the loading view and shows the message at key
                    // "35".
                    LoadingHelper.getInstance().dismiss();
                    ToastManager.getInstance().showLong(StringConfig.getInstance().getString("35"), 4);
                }
            });
        }
    }

    /**
     * Seconds left on the code button's lock. It is reset to 60 when it reaches 0 and in onPause.
     */
    private int countdown = 60;

    /**
     * new Handler() binds to the looper of the thread that creates the fragment, so the countdown
     * ticks run on that thread.
     */
    Handler handler = new Handler();
    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // Trace: the first tick turns 60 into 59 and shows "59s". Ticks keep reposting every
            // second until the sixtieth tick turns 1 into 0, which re-enables the button, restores
            // its label and resets the counter to 60.
            countdown--;
            if (countdown == 0) {
                securityCodeButton.setClickable(true);
                securityCodeButton.setText(StringConfig.getInstance().getString("26"));
                countdown = 60;
            } else {
                securityCodeButton.setClickable(false);
                securityCodeButton.setText(countdown + "s");
                handler.postDelayed(countdownRunnable, 1000);
            }

        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Removing the pending tick stops the countdown. Resetting the counter and the button
        // means the next visit starts with an unlocked button.
        countdown = 60;
        handler.removeCallbacks(countdownRunnable);
        securityCodeButton.setClickable(true);
        securityCodeButton.setText(StringConfig.getInstance().getString("26"));
    }
}
