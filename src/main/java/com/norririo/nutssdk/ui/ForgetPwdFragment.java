/*
 * Lets a user reset a password with a phone code. requestCode checks the number, asks the server
 * for a code and, on success, locks the send button and starts a one-second countdown. submit
 * checks the code, phone and new password, calls the reset endpoint and, on success, logs in with
 * the new password. Replies are parsed into beans whose code 1 means success, and other codes go
 * to ErrorCodeHandler. onPause stops the countdown and restores the button.
 */
package com.norririo.nutssdk.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norririo.util.StringUtils;
import com.norririo.nutssdk.bean.SDKLogin;
import com.norririo.nutssdk.bean.SDKVerifyCode;
import com.norririo.nutssdk.config.StringConfig;
import com.norririo.nutssdk.ui2.AccountManager;
import com.norririo.nutssdk.ui2.LoadingHelper;
import com.norririo.nutssdk.net.ApiClient;
import com.norririo.nutssdk.net.HttpCallback;
import com.norririo.nutssdk.net.JsonParser;
import com.norririo.nutssdk.utils.ErrorCodeHandler;
import com.norririo.nutssdk.utils.ResourceUtil;
import com.norririo.nutssdk.toast.ToastManager;

public class ForgetPwdFragment extends BaseFragment {
    //static instance
    private static ForgetPwdFragment instance;
    private TextView sendCodeButton;
    private TextView submitButton;
    private EditText phoneInput;
    private EditText codeInput;
    private EditText passwordInput;

    /**
     * One fragment shared by the whole process. It is created under a class lock with a second
     * null check so two threads cannot both create it, and reopening the screen reuses the same
     * object and its fields.
     */
    public static ForgetPwdFragment getInstance() {
        if (instance == null) {
            synchronized (ForgetPwdFragment.class) {
                if (instance == null) {
                    instance = new ForgetPwdFragment();
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Choosing the layout here gives BaseFragment.onCreateView a root view to run the init
        // steps on.
        setLayout(ResourceUtil.getResId(getContext(), "nuts_fragment_forget_pwd", "layout"));
    }

    @Override
    protected void initViews() {
        sendCodeButton = findView(ResourceUtil.getResId(getContext(), "tv_get_security_code", "id"));
        submitButton = findView(ResourceUtil.getResId(getContext(), "tv_commit", "id"));
        phoneInput = findView(ResourceUtil.getResId(getContext(), "et_phone_number", "id"));
        codeInput = findView(ResourceUtil.getResId(getContext(), "et_verify_code", "id"));
        passwordInput = findView(ResourceUtil.getResId(getContext(), "et_pwd", "id"));
    }

    @Override
    protected void initListeners() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCode();
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void afterInit() {
    }

    /**
     * Seconds left on the send-code button. It is 60 at rest and goes back to 60 when the
     * countdown ends or the fragment pauses.
     */
    private int countdown = 60;
    /**
     * Bound to the looper of the thread that creates the fragment; countdownTask is posted to it.
     */
    Handler handler = new Handler();
    /**
     * Runs once a second and posts itself again each time. Starting from 60, the first run shows
     * "59s", then "58s", and so on. The run that reaches 0 makes the button clickable again,
     * restores its label and resets the count, so the lock lasts about 60 seconds.
     */
    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            countdown--;
            if (countdown == 0) {
                sendCodeButton.setClickable(true);
                sendCodeButton.setText(StringConfig.getInstance().getString("26"));
                countdown = 60;
            } else {

                sendCodeButton.setClickable(false);
                sendCodeButton.setText(countdown + "s");
                handler.postDelayed(countdownTask, 1000);
            }
        }
    };

    private void requestCode() {

        final String phone = phoneInput.getText().toString();

        // An invalid number sends no request.
        if (ErrorCodeHandler.isValidPhone(phone)) {
            LoadingHelper.getInstance().show(getActivity());
            ApiClient.getInstance().requestPhoneCode(phone, new HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    LoadingHelper.getInstance().dismiss();
                    // A null body, or a reply that does not parse, leaves the screen unchanged;
                    // the loader is already closed.
                    if (result != null) {
                        SDKVerifyCode sdkVerifyCode = (SDKVerifyCode) JsonParser.fromJson(result, SDKVerifyCode.class);
                        if (sdkVerifyCode == null) {
                            return;
                        }
                        if (sdkVerifyCode.getCode() == 1) {
                            sendCodeButton.setClickable(false);
                            // The code and password fields only become editable by touch once a
                            // code has been sent.
                            passwordInput.setFocusableInTouchMode(true);
                            codeInput.setFocusableInTouchMode(true);
                            ToastManager.getInstance().showLong(StringConfig.getInstance().getString("22"), 2);
                            handler.postDelayed(countdownTask, 1000);
                        } else {
                            ErrorCodeHandler.handle(sdkVerifyCode.getCode());
                        }
                    }
                }

                @Override
                public void onFailure(String error) {
                    // A network failure only closes the loader; the button stays usable for
                    // another try.
                    LoadingHelper.getInstance().dismiss();
                }
            });
        }
    }

    private void submit() {
        final String phone = phoneInput.getText().toString();
        final String code = codeInput.getText().toString();
        final String pwd = passwordInput.getText().toString();
        // The code is checked before the phone and password, so an empty code stops here with its
        // own message.
        if (code == null || StringUtils.isEmpty(code)) {
            ToastManager.getInstance().showLong(StringConfig.getInstance().getString("39"), 3);
            return;
        }
        boolean phoneValid = ErrorCodeHandler.isValidPhone(phone);
        boolean pwdValid = ErrorCodeHandler.isValidPassword(pwd);
        if (phoneValid && pwdValid) {
            LoadingHelper.getInstance().show(getActivity());
            ApiClient.getInstance().resetPasswordByPhone(phone, code, pwd, new HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    LoadingHelper.getInstance().dismiss();
                    if (result != null && !StringUtils.isEmpty(result)) {
                        SDKLogin data = (SDKLogin) JsonParser.fromJson(result, SDKLogin.class);
                        if (data != null) {
                            // A reset only counts as done with code 1 and a data body. The typed
                            // phone and password are then used to log in straight away.
                            if (data.getCode() == 1 && data.getData() != null) {
                                AccountManager.createWithActivity(getActivity()).loginWithPhone(phone, pwd);
                            } else {
                                ErrorCodeHandler.handle(data.getCode());
                            }
                        }
                    }
                }

                @Override
                public void onFailure(String error) {
                    LoadingHelper.getInstance().dismiss();
                    // The error text is added after a colon to the message keyed "35".
                    ToastManager.getInstance().showLong(StringConfig.getInstance().getString("35") + ":" + error, 4);
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen cancels any pending tick and resets the count and label, so on return
        // the button is usable instead of showing a frozen number.
        countdown = 60;
        handler.removeCallbacks(countdownTask);
        sendCodeButton.setClickable(true);
        sendCodeButton.setText(StringConfig.getInstance().getString("26"));
    }
}
