/*
 * Entry screen with three choices: visitor login, registration and phone login. Visitor login goes
 * straight to AccountManager with the visitor id from SdkConfig. The other two only report the
 * target fragment's simple name to the navigator set by the hosting activity. The clicks are wired
 * in initViews, so the other init hooks stay empty.
 */
package com.norririo.nutssdk.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.norririo.nutssdk.config.SdkConfig;
import com.norririo.nutssdk.ui2.AccountManager;
import com.norririo.nutssdk.utils.ResourceUtil;

public class LoginMainFragment extends BaseFragment {
    //static instance
    private static LoginMainFragment instance;
    private ResultCallback navigator;

    /**
     * One shared instance, so the navigator set on it stays in place each time the screen opens.
     */
    public static LoginMainFragment getInstance() {
        if (instance == null) {
            synchronized (LoginMainFragment.class) {
                if (instance == null) {
                    instance = new LoginMainFragment();
                }
            }
        }
        return instance;
    }

    public ResultCallback getNavigator() {
        return navigator;
    }

    public void setNavigator(ResultCallback navigator) {
        this.navigator = navigator;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is picked before onCreateView so the click targets exist when initViews runs.
        setLayout(ResourceUtil.getResId(getContext(), "nuts_fragment_login_main", "layout"));
    }

    @Override
    protected void initViews() {
        findView(ResourceUtil.getResId(getContext(), "ll_login_visitors", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountManager.createWithActivity(getActivity()).login("android",SdkConfig.getInstance().getVisitorId());
            }
        });
        findView(ResourceUtil.getResId(getContext(), "ll_login_register", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The simple name is the key the navigator uses to pick the screen, so renaming a
                // fragment class changes what is sent.
                if (getNavigator() != null) {
                    getNavigator().onResult(PhoneRegisterFragment.class.getSimpleName());
                }
            }
        });
        findView(ResourceUtil.getResId(getContext(), "ll_login", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getNavigator() != null) {
                    getNavigator().onResult(LoginFragment.class.getSimpleName());
                }
            }
        });
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void afterInit() {
    }
}
