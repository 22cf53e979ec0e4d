/*
 * Drives the SDK's account flows under Robolectric, from the game's entry points through
 * NutsLoginActivity to a local backend, and checks what comes back. start launches the game and
 * takes the list of callback names the game receives, such as "onLoginFailure 5". The asserts read
 * that list, plus toasts, stored prefs, the game's login string and the calls that reach the
 * native side. Work that finishes asynchronously is awaited with pump, and main-looper delays are
 * advanced by idling the shadow looper.
 */
package com.brarito.game;

import static com.brarito.game.TestApp.click;
import static com.brarito.game.TestApp.lastToast;
import static com.brarito.game.TestApp.next;
import static com.brarito.game.TestApp.pump;
import static com.brarito.game.TestApp.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norririo.nutssdk.bean.SDKClientParams;
import com.norririo.nutssdk.config.NutsSDK;
import com.norririo.nutssdk.config.SdkConfig;
import com.norririo.nutssdk.listener.InitCallBackListener;
import com.norririo.nutssdk.storage.PrefsStore;
import com.norririo.nutssdk.ui.NutsLoginActivity;
import com.norririo.nutssdk.ui2.AccountManager;
import com.norririo.paths.Paths;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/** The SDK's account jobs, from the game's calls through the SDK's screens to the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * A valid 11-digit number starting with 1, so isValidPhone accepts it.
     */
    private static final String PHONE = "13800138000";
    private MainGame game;
    private List<String> calls;

    private void start() throws Exception {
        game = TestApp.start();
        calls = TestApp.watchAccount();
    }

    /** Asks for the SMS code on the shown form and types it with the phone and password. */
    private void fillCodeForm(NutsLoginActivity screen, String phone, String password) throws Exception {
        // Remembers the last code, so a code still stored from an earlier registration doesn't
        // count as the new one.
        String before = TestApp.server.lastCode(phone);
        type(screen, R.id.et_phone_number, phone);
        click(screen, R.id.tv_get_security_code);
        pump(() -> TestApp.server.lastCode(phone) != null && !TestApp.server.lastCode(phone).equals(before));
        TextView button = screen.findViewById(R.id.tv_get_security_code);
        // The button stops being clickable once the code is sent and its countdown has started.
        pump(() -> !button.isClickable()); // the code was sent: its countdown runs
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After one second of countdown the screen is paused and resumed. The two asserts then
        // require that this resets the button and restores its "get code" text (StringConfig key
        // "26").
        TestApp.pauseAndResume(screen); // the player reads the SMS elsewhere and comes back
        assertTrue(button.isClickable());
        assertEquals("获取验证码", button.getText().toString());
        type(screen, R.id.et_verify_code, TestApp.server.lastCode(phone));
        type(screen, R.id.et_pwd, password);
    }

    private void register(String phone, String password) throws Exception {
        NutsLoginActivity screen = TestApp.loginScreen(game);
        click(screen, R.id.ll_login_register);
        fillCodeForm(screen, phone, password);
        click(screen, R.id.tv_commit);
        // Registration counts as done once the login name in prefs is this phone.
        pump(() -> phone.equals(PrefsStore.getInstance(game).getString("Nuts_login_name", "")));
        click(screen, R.id.img_close);
    }

    @Test
    public void initAnswersSuccessMissingArgumentsAndRefusal() throws Exception {
        start();
        // The normal start has already run init, so the token is there.
        assertTrue(SdkConfig.getInstance().getToken().length() > 0);
        List<String> results = new ArrayList<>();
        InitCallBackListener listener = new InitCallBackListener() {
            public void onSuccess() {
                results.add("ok");
            }

            public void onFailure(int code, String message) {
                results.add("failure " + code);
            }
        };
        // A null activity and then null params each fail with code 21.
        NutsSDK.getInstance().initNutsSDK(null, new SDKClientParams(), listener);
        NutsSDK.getInstance().initNutsSDK(game, null, listener);
        // This backend was started with a different key than the params carry, so its reply gives
        // failure 2.
        BackendServer other = BackendServer.start(TestApp.CLIENT_ID, "another key");
        Paths.apiHost = other.url();
        SDKClientParams params = new SDKClientParams();
        params.setAppid(TestApp.CLIENT_ID);
        params.setAppKey(TestApp.APP_KEY);
        NutsSDK.getInstance().initNutsSDK(game, params, listener);
        // The third answer comes back asynchronously, so the test waits for all three before
        // comparing the order.
        pump(() -> results.size() == 3);
        other.stop();
        assertEquals("[failure 21, failure 21, failure 2]", results.toString());
    }

    @Test
    public void agreementFirstThenStraightToLoginScreen() throws Exception {
        start();
        MainGame.static_SdkLoginXM();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Refusing the agreement reports login failure 5 and opens no screen.
        popup.getContentView().findViewById(R.id.no).performClick();
        assertEquals("[onLoginFailure 5]", calls.toString());
        assertNull(shadowOf(game).getNextStartedActivity());

        TestApp.loginScreen(game);
        // Opening the login screen once has stored the agreement as accepted.
        assertTrue(PrefsStore.getInstance(game).getBoolean("UserProtocol"));
        MainGame.static_SdkLoginXM();
        shadowOf(Looper.getMainLooper()).idle();
        // Once the agreement is stored, no new popup shows and the login screen opens directly
        // with OpenType "login".
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertEquals("login", next(game, NutsLoginActivity.class).getIntent().getStringExtra("OpenType"));
    }

    @Test
    public void visitorLoginTellsTheGame() throws Exception {
        start();
        NutsLoginActivity screen = TestApp.loginGuest(game);
        String uid = SdkConfig.getInstance().getUser().getToken();
        assertEquals("NutsGuest", SdkConfig.getInstance().getUser().getSdkmemberType());
        assertTrue(SdkConfig.getInstance().getAccountName().endsWith("@android"));
        // The game's login string is the user's token followed by "|".
        assertEquals(uid + "|", new String(MainGame.static_SdkGetString()));
        // The token also reaches the native side through J2CLoginBack.
        TestApp.waitNative("native J2CLoginBack(" + uid + ")");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void registeredPhoneLogsInAndIsFilledInNextTime() throws Exception {
        start();
        register(PHONE, "secret1");
        NutsLoginActivity screen = TestApp.loginScreen(game);
        click(screen, R.id.ll_login);
        // Both fields are refilled from the registration that was just made.
        assertEquals(PHONE, ((TextView) screen.findViewById(R.id.et_phone_number)).getText().toString());
        assertEquals("secret1", ((TextView) screen.findViewById(R.id.et_pwd)).getText().toString());
        click(screen, R.id.tv_commit);
        pump(() -> calls.contains("onLoginSuccess"));
        assertEquals("Nuts", SdkConfig.getInstance().getUser().getSdkmemberType());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void forgottenPasswordIsResetBySmsCodeThenLoggedIn() throws Exception {
        start();
        register(PHONE, "secret1");
        NutsLoginActivity screen = TestApp.loginScreen(game);
        click(screen, R.id.ll_login);
        click(screen, R.id.tv_find_pwd_back);
        fillCodeForm(screen, PHONE, "newpass2");
        click(screen, R.id.tv_commit);
        pump(() -> calls.contains("onLoginSuccess"));
        // The reset stores the new password in prefs as the saved login password.
        assertEquals("newpass2", PrefsStore.getInstance(game).getString("Nuts_login_pwd", ""));
    }

    @Test
    public void wrongSmsCodeAndWrongPasswordAreShown() throws Exception {
        start();
        NutsLoginActivity screen = TestApp.loginScreen(game);
        click(screen, R.id.ll_login_register);
        fillCodeForm(screen, PHONE, "secret1");
        // Chooses a code that is surely not the server's: "111111" if the real one is "000000",
        // else "000000".
        type(screen, R.id.et_verify_code, "000000".equals(TestApp.server.lastCode(PHONE)) ? "111111" : "000000");
        click(screen, R.id.tv_commit);
        // Code 40's text (wrong code) has to appear as a toast.
        pump(() -> "验证码错误".equals(lastToast()));
        click(screen, R.id.img_close);

        register("13900139000", "secret1");
        screen = TestApp.loginScreen(game);
        click(screen, R.id.ll_login);
        // Replaces the password that was filled in from the registration just made.
        type(screen, R.id.et_pwd, "wrong99");
        click(screen, R.id.tv_commit);
        // Code 41's text (wrong password) appears, and the user stays logged out.
        pump(() -> "密码错误".equals(lastToast()));
        assertFalse(SdkConfig.getInstance().isLoggedIn());
    }

    @Test
    public void invalidPhoneOrPasswordIsRefusedWithoutRequest() throws Exception {
        start();
        NutsLoginActivity screen = TestApp.loginScreen(game);
        click(screen, R.id.ll_login_register);
        // 10 digits starting with 2 fail the phone check before any request is made.
        type(screen, R.id.et_phone_number, "2380013800");
        click(screen, R.id.tv_get_security_code);
        assertEquals("请输入正确的手机号", lastToast());
        click(screen, R.id.img_back);
        click(screen, R.id.ll_login);
        type(screen, R.id.et_phone_number, PHONE);
        type(screen, R.id.et_pwd, "abc");
        click(screen, R.id.tv_commit);
        // A 3-character password fails the 6 to 16 rule, which shows pwd_error.
        assertEquals("密码须为6-16位字母或数字", lastToast());
        // Gives any request that was wrongly sent time to arrive, then proves none did: the
        // backend has no code for the number, and no callback was made.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(TestApp.server.lastCode("2380013800"));
        assertTrue(calls.isEmpty());
    }

    @Test
    public void guestLoginAgainThenBindDialogFromTheFifth() throws Exception {
        start();
        TestApp.loginGuest(game);
        String userId = SdkConfig.getInstance().getUser().getSdkUserID();
        // Each repeated guest login answers after exactly 1000 ms: no callback at 999 ms, one more
        // at 1000 ms.
        for (int i = 1; i <= 5; i++) {
            NutsSDK.getInstance().nutsLogin();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
            assertEquals(i, calls.size());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            assertEquals(i + 1, calls.size());
        }
        // The sixth login opens the login screen with the bind dialog, and its positive button
        // leads to the phone form.
        NutsSDK.getInstance().nutsLogin();
        NutsLoginActivity screen = next(game, NutsLoginActivity.class);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        fillCodeForm(screen, PHONE, "bound12");
        click(screen, R.id.tv_commit);
        pump(() -> PHONE.equals(PrefsStore.getInstance(game).getString("Nuts_login_name", "")));

        calls.clear();
        AccountManager.createWithActivity(screen).loginWithPhone(PHONE, "bound12");
        pump(() -> calls.contains("onLoginSuccess"));
        // Logging in with the bound phone returns the guest's user id, so binding keeps the same
        // account.
        assertEquals(userId, SdkConfig.getInstance().getUser().getSdkUserID());
    }

    @Test
    public void bindDialogCanEnterTheGame() throws Exception {
        start();
        TestApp.loginGuest(game);
        String guestId = SdkConfig.getInstance().getUser().getSdkUserID();
        // Sets the count directly to reach the bind dialog without repeating the guest logins.
        SdkConfig.getInstance().setGuestLoginCount(5);
        NutsSDK.getInstance().nutsLogin();
        NutsLoginActivity screen = next(game, NutsLoginActivity.class);
        calls.clear();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The negative button enters the game with the same guest account and closes the screen.
        pump(() -> calls.contains("onLoginSuccess"));
        assertTrue(screen.isFinishing());
        assertEquals(guestId, SdkConfig.getInstance().getUser().getSdkUserID());
    }

    @Test
    public void logoutFromTheGameThenSwitchAccount() throws Exception {
        start();
        TestApp.loginGuest(game);
        calls.clear();
        MainGame.static_SdkLogout();
        shadowOf(Looper.getMainLooper()).idle();
        // The game's logout goes through the native call J2CGetStringByType with 2929, and the
        // login string is empty afterwards.
        TestApp.waitNative("native J2CGetStringByType(2929, null)");
        assertEquals("", new String(MainGame.static_SdkGetString()));
        assertEquals("[onLogoutSuccess]", calls.toString());

        NutsSDK.getInstance().nutsSwitchAccount();
        NutsLoginActivity screen = next(game, NutsLoginActivity.class);
        click(screen, R.id.ll_login_visitors);
        pump(() -> calls.contains("onSwitchAccountSuccess"));
        // Switching account reports another logout before the switch succeeds.
        assertEquals("[onLogoutSuccess, onLogoutSuccess, onSwitchAccountSuccess]", calls.toString());
    }

    @Test
    public void plainLogoutClearsTheGamesLogin() throws Exception {
        start();
        TestApp.loginGuest(game);
        calls.clear();
        // logOut completes synchronously: both asserts hold without idling the looper.
        MainGame.s_SDKTools.logOut();
        assertEquals("", new String(MainGame.static_SdkGetString()));
        assertEquals("[onLogoutSuccess]", calls.toString());
    }

    @Test
    public void loginAndLogoutBeforeInitFail() throws Exception {
        start();
        // Clearing init's reply makes getToken null, as if init never succeeded.
        SdkConfig.getInstance().setInitModel(null);
        NutsSDK.getInstance().nutsLogin();
        NutsSDK.getInstance().nutsLogout();
        NutsSDK.getInstance().nutsSwitchAccount();
        // All callbacks arrive synchronously. Switching alone produces four: logout 9, switch 36,
        // login 5 and switch 36 again.
        assertEquals("[onLoginFailure 5, onLogoutFailure 9, onLogoutFailure 9, onSwitchAccountFailure 36,"
                + " onLoginFailure 5, onSwitchAccountFailure 36]", calls.toString());
        // The last toast is the sdk_initial_error text.
        assertEquals("初始化失败", lastToast());
    }
}
