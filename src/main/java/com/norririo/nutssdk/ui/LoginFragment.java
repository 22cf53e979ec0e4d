/*
 * Phone and password login screen. It fills both fields with values stored in PrefsStore, and the
 * login button passes them to AccountManager only when both pass ErrorCodeHandler's checks. The
 * forgot-password link opens no screen itself: it reports ForgetPwdFragment's simple name to the
 * navigator, which the hosting activity sets.
 */
package com.norririo.nutssdk.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norririo.nutssdk.ui2.AccountManager;
import com.norririo.nutssdk.utils.ErrorCodeHandler;
import com.norririo.nutssdk.utils.ResourceUtil;
import com.norririo.nutssdk.storage.PrefsStore;

public class LoginFragment extends BaseFragment {
    //static instance
    private static LoginFragment instance;
    private EditText phoneInput;
    private EditText passwordInput;
    private TextView loginButton;
    private TextView forgetPwdButton;
    /**
     * Receives the names of screens to switch to; it stays null until setNavigator is called.
     */
    private ResultCallback navigator;

    /**
     * One shared instance, created once under the class lock; its navigator and views persist
     * between uses.
     */
    public static LoginFragment getInstance() {
        if (instance == null) {
            synchronized (LoginFragment.class) {
                if (instance == null) {
                    instance = new LoginFragment();
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so BaseFragment.onCreateView has a root view to find the fields in.
        setLayout(ResourceUtil.getResId(getContext(), "nuts_fragment_login", "layout"));
    }

    @Override
    protected void initViews() {
        phoneInput = findView(ResourceUtil.getResId(getContext(), "et_phone_number", "id"));
        passwordInput = findView(ResourceUtil.getResId(getContext(), "et_pwd", "id"));
        loginButton = findView(ResourceUtil.getResId(getContext(), "tv_commit", "id"));
        forgetPwdButton = findView(ResourceUtil.getResId(getContext(), "tv_find_pwd_back", "id"));
    }

    @Override
    protected void initListeners() {
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });
        forgetPwdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a navigator the link does nothing. The name passed must match a case the
                // navigator switches on.
                if (getNavigator() != null) {
                    getNavigator().onResult(ForgetPwdFragment.class.getSimpleName());
                }
            }
        });
    }

    @Override
    protected void initData() {
        // A missing key gives an empty string, so the first login shows empty fields.
        String name = PrefsStore.getInstance(getActivity()).getString("Nuts_login_name", "");
        String pwd = PrefsStore.getInstance(getActivity()).getString("Nuts_login_pwd", "");
        if (phoneInput != null)
            phoneInput.setText(name);
        if (passwordInput != null)
        passwordInput.setText(pwd);
    }

    @Override
    protected void afterInit() {
    }

    public ResultCallback getNavigator() {
        return navigator;
    }

    public void setNavigator(ResultCallback navigator) {
        this.navigator = navigator;
    }

    private void login() {
        String phone = phoneInput.getText().toString();
        String pwd = passwordInput.getText().toString();
        boolean phoneValid = ErrorCodeHandler.isValidPhone(phone);
        boolean pwdValid = ErrorCodeHandler.isValidPassword(pwd);
        // Nothing is sent when either check fails.
        if (phoneValid && pwdValid) {
            AccountManager.createWithActivity(getActivity()).loginWithPhone(phone, pwd);
        }
    }
}
