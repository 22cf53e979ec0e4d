package com.norririo.nutssdk.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norririo.base.util.StringUtil;
import com.norririo.nutssdk.bean.SDKBindSuccess;
import com.norririo.nutssdk.bean.SDKVerifyCode;
import com.norririo.nutssdk.config.SDKSession;
import com.norririo.nutssdk.config.TextConfig;
import com.norririo.nutssdk.manager.AccountStore;
import com.norririo.nutssdk.manager.LoadingDialogManager;
import com.norririo.nutssdk.net.ApiClient;
import com.norririo.nutssdk.net.HttpCallback;
import com.norririo.nutssdk.net.JsonParser;
import com.norririo.nutssdk.util.ResourceUtil;
import com.norririo.nutssdk.util.VerifyUtil;
import com.norririo.nutssdk.util.toast.ToastHelper;

public class PhoneBindFragment extends BaseFragment {

    private static PhoneBindFragment instance;
    private TextView securityCodeButton;
    private TextView commitButton;
    private EditText phoneInput;
    private EditText verifyCodeInput;
    private EditText passwordInput;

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
        setLayout(ResourceUtil.getId(getContext(),
                "nuts_fragment_forget_pwd", "layout"));
    }

    @Override
    protected void initViews() {
        securityCodeButton = (TextView) findView(ResourceUtil.getId(getContext(),"tv_get_security_code",
                "id"));
        commitButton = (TextView) findView(ResourceUtil.getId(getContext(), "tv_commit",
                "id"));
        phoneInput = (EditText) findView(ResourceUtil.getId(getContext(),
                "et_phone_number", "id"));
        verifyCodeInput = (EditText) findView(ResourceUtil.getId(getContext(),
                "et_verify_code", "id"));
        passwordInput = (EditText) findView(ResourceUtil.getId(getContext(), "et_pwd",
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
        boolean isPhone = VerifyUtil.isPhoneNumber(phone);
        if (isPhone) {
            LoadingDialogManager.getInstance().show(getActivity());
            ApiClient.getInstance().sendVerifyCode(phone, new HttpCallback() {
                @Override
                public void onSuccess(String res) {
                    if (res == null) {
                        return;
                    }
                    LoadingDialogManager.getInstance().dismiss();
                    SDKVerifyCode sdkVerifyCode = (SDKVerifyCode) JsonParser.fromJson(res,
                            SDKVerifyCode.class);
                    if (sdkVerifyCode.getCode() == 1) {
                        securityCodeButton.setClickable(false);
                        passwordInput.setFocusableInTouchMode(true);
                        verifyCodeInput.setFocusableInTouchMode(true);
                        ToastHelper.getInstance().show(TextConfig.getInstance().getText("22"), 2);
                    } else {
                        VerifyUtil.showCodeTip(sdkVerifyCode.getCode());
                    }
                    handler.postDelayed(countdownRunnable, 1000);
                }

                @Override
                public void onFailure(String res) {
                    LoadingDialogManager.getInstance().dismiss();
                }
            });
        }

    }

    private void submitBind() {
        String phoneNumber = phoneInput.getText().toString();
        String verifyCode = verifyCodeInput.getText().toString();
        String password = passwordInput.getText().toString();
        if (verifyCode == null || StringUtil.isEmpty(verifyCode)) {
            ToastHelper.getInstance().show(TextConfig.getInstance().getText("39"), 4);
            return;
        }

        boolean isPhone = VerifyUtil.isPhoneNumber(phoneNumber);
        boolean isPassword = VerifyUtil.isPassword(password);
        if(SDKSession.getInstance().getUser()==null){
            return;
        }
        String token = SDKSession.getInstance().getUser().getToken();

        if (isPhone && isPassword) {
            LoadingDialogManager.getInstance().show(getActivity());
            ApiClient.getInstance().bindPhone(token, phoneNumber, verifyCode, password, new HttpCallback() {
                @Override
                public void onSuccess(String res) {
                    LoadingDialogManager.getInstance().dismiss();
                    if (res == null) {
                        return;
                    }

                    if (StringUtil.isEmpty(res)) {
                        return;
                    }

                    SDKBindSuccess bindSuccess = (SDKBindSuccess) JsonParser.fromJson(res, SDKBindSuccess.class);
                    if (bindSuccess == null) {
                        return;
                    }

                    if (bindSuccess.getCode() == 1) {
                        //绑定成功保存用户密码
                        AccountStore.getInstance(getActivity()).saveAccount(phoneNumber,
                                password);
                    } else {
                        VerifyUtil.showCodeTip(bindSuccess.getCode());
                    }
                }

                @Override
                public void onFailure(String res) {
                    LoadingDialogManager.getInstance().dismiss();
                    ToastHelper.getInstance().show(TextConfig.getInstance().getText("35"), 4);
                }
            });
        }
    }

    private int countdown = 60;

    Handler handler = new Handler();
    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            countdown--;
            if (countdown == 0) {
                securityCodeButton.setClickable(true);
                securityCodeButton.setText(TextConfig.getInstance().getText("26"));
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
        countdown = 60;
        handler.removeCallbacks(countdownRunnable);
    }
}
