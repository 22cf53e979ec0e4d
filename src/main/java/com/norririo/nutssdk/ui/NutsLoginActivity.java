/*
 * Hosts the SDK's login screens and moves between them. onCreate reads the OpenType extra: "bind"
 * with a logged-in user asks whether to bind the account, and any other valid value shows the
 * login layout with the main fragment. Fragments ask for another screen by passing a class's
 * simple name to onResult, which maps it to that fragment's shared instance. showFragment swaps
 * the fragment in, records its name in currentFragment and sets the top buttons, and the close
 * button reads that name to decide what to do.
 */
package com.norririo.nutssdk.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.norririo.util.StringUtils;
import com.norririo.nutssdk.config.SdkConfig;
import com.norririo.nutssdk.config.StringConfig;
import com.norririo.nutssdk.ui2.AccountManager;
import com.norririo.nutssdk.ui2.ActivityNavigator;
import com.norririo.nutssdk.utils.ResourceUtil;

public class NutsLoginActivity extends BaseActivity implements ResultCallback {
    private String currentFragment;
    private View backButton;
    private View closeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //登录类型：普通登录/绑定账号界面
        String openType = getIntent().getStringExtra("OpenType");
        // A missing or invalid OpenType leaves the activity with no content view and nothing else
        // done.
        if (openType == null || !StringUtils.isValid(openType)) return;
        // Only "bind" with a current user shows the dialog; a bind request without a user goes to
        // the normal login screens.
        if (openType.equals("bind") && SdkConfig.getInstance().getUser() != null) {
            showBindDialog();
        } else {
            setContentView(ResourceUtil.getResId(this, "nuts_activity_login", "layout"));
            initViews();
            showFragment(LoginMainFragment.getInstance());
        }
    }


    /**
     * Initialize component views
     */
    private void initViews() {
        backButton = findViewById(ResourceUtil.getResId(this, "img_back", "id"));
        closeButton = findViewById(ResourceUtil.getResId(this, "img_close", "id"));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(LoginMainFragment.getInstance());
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the bind screen, close logs in with the stored account name instead of
                // leaving. On any other screen it marks login as inactive and ends the activity.
                if (currentFragment.equals(PhoneBindFragment.class.getSimpleName()))
                    AccountManager.createWithActivity(NutsLoginActivity.this).login(SdkConfig.getInstance().getAccountName(),"android");
                else {
                    SdkConfig.getInstance().setLoginActive(false);
                    finish();
                }
            }
        });
        // These two fragments send their screen requests here through onResult.
        LoginMainFragment.getInstance().setNavigator(this);
        LoginFragment.getInstance().setNavigator(this);
    }

    /**
     * Replaces the content with the given fragment and updates the top buttons
     *
     * @param fragment - Fragment Object
     */
    private void showFragment(Fragment fragment) {
        if (fragment != null) {
            ActivityNavigator.replaceFragment(this, ResourceUtil.getResId(this, "fragment_content", "id"), fragment);
            // Recorded as the simple class name, the same string that the switch below and the
            // close button compare against.
            currentFragment = fragment.getClass().getSimpleName();
            //改变左上角按钮的状态
            switch (currentFragment) {
                // The main screen hides both buttons. Every other listed screen shows back, which
                // always returns to the main screen, and an unlisted name leaves the buttons as
                // they were.
                case "LoginMainFragment":
                    backButton.setVisibility(View.INVISIBLE);
                    closeButton.setVisibility(View.INVISIBLE);
                    break;
                case "LoginFragment":
                case "PhoneRegisterFragment":
                case "ForgetPwdFragment":
                case "PhoneBindFragment":
                    backButton.setVisibility(View.VISIBLE);
                    closeButton.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    }

    @Override
    public void onResult(String result) {
        // A name with no case is ignored, and the current screen stays.
        switch (result) {
            case "LoginFragment":
                showFragment(LoginFragment.getInstance());
                break;
            case "ForgetPwdFragment":
                showFragment(ForgetPwdFragment.getInstance());
                break;
            case "PhoneRegisterFragment":
                showFragment(PhoneRegisterFragment.getInstance());
                break;
            case "PhoneBindFragment":
                showFragment(PhoneBindFragment.getInstance());
                break;
        }
    }

    /**
     * The system back key does nothing here, so it cannot leave the activity.
     */
    @Override
    public void onBackPressed() {

    }

    private void showBindDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(NutsLoginActivity.this,
                android.R.style.Theme_DeviceDefault_Light_Dialog);
        builder.setTitle(StringConfig.getInstance().getString("tip"));
        builder.setMessage(StringConfig.getInstance().getString("str_bind_account_tip"));
        builder.setPositiveButton(StringConfig.getInstance().getString("str_bind_account"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The bind path skipped the normal setup, so the layout and initViews run here
                // before showFragment, which needs the buttons.
                setContentView(ResourceUtil.getResId(NutsLoginActivity.this, "nuts_activity_login", "layout"));
                initViews();
                showFragment(PhoneBindFragment.getInstance());
            }
        });
        builder.setNegativeButton(StringConfig.getInstance().getString("str_enter_game"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Choosing to enter the game logs in with the stored account name instead of
                // binding.
                AccountManager.createWithActivity(NutsLoginActivity.this).login(SdkConfig.getInstance().getAccountName(),"android");
            }
        });
        // The dialog cannot be cancelled, so the user must pick one of the two buttons.
        builder.setCancelable(false);
        builder.show();
    }
}
