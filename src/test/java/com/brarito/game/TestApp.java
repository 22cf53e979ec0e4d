package com.brarito.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.norririo.nutssdk.config.NutsSDK;
import com.norririo.nutssdk.config.SdkConfig;
import com.norririo.nutssdk.listener.AccountCallBackListener;
import com.norririo.nutssdk.ui.NutsLoginActivity;

import com.norririo.paths.Paths;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/**
 * Starts the game as the host does, with the SDK pointed at the backend stand-in, and watches
 * what the native library prints on System.err.
 */
final class TestApp {
    static final String CLIENT_ID = "YOUR_APP_ID";
    static final String APP_KEY = "YOUR_APP_KEY";
    static BackendServer server;
    static final ByteArrayOutputStream nativeOut = new ByteArrayOutputStream();
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    /** The SDK's and tools' singletons live for the whole process; each test starts a new one. */
    private static final String[] SINGLETONS = {
            "com.norririo.nutssdk.config.SdkConfig", "instance", "com.norririo.nutssdk.config.NutsSDK", "INSTANCE",
            "com.norririo.nutssdk.net.ApiClient", "instance", "com.norririo.nutssdk.storage.PrefsStore", "instance",
            "com.norririo.nutssdk.ui2.LoadingHelper", "instance", "com.norririo.nutssdk.ui.LoginMainFragment", "instance",
            "com.norririo.nutssdk.ui.LoginFragment", "instance", "com.norririo.nutssdk.ui.ForgetPwdFragment", "instance",
            "com.norririo.nutssdk.ui.PhoneRegisterFragment", "instance", "com.norririo.nutssdk.ui.PhoneBindFragment", "instance"};

    static MainGame start() throws Exception {
        if (server == null)
            System.setErr(new PrintStream(new TeeStream(System.err), true));
        else
            server.stop();
        server = BackendServer.start(CLIENT_ID, APP_KEY);
        for (int i = 0; i < SINGLETONS.length; i += 2) {
            Field field = Class.forName(SINGLETONS[i]).getDeclaredField(SINGLETONS[i + 1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        Paths.apiHost = server.url();
        screens.clear();
        nativeOut.reset();
        MainGame game = Robolectric.buildActivity(MainGame.class).setup().get();
        pump(() -> SdkConfig.getInstance().getInitData() != null);
        return game;
    }

    /** Runs the main looper until the condition holds (answers of xUtils arrive there). */
    static void pump(BooleanSupplier until) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (until.getAsBoolean())
                return;
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("timed out");
    }

    static void waitNative(String line) throws InterruptedException {
        pump(() -> nativeOut.toString().contains(line));
    }

    /** Builds the activity that the given one started last; those that finished are destroyed. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        for (ActivityController<?> controller : screens)
            if (controller.get().isFinishing() && !controller.get().isDestroyed())
                controller.pause().stop().destroy();
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** The game's login call, with the agreement accepted if it is asked: the login screen. */
    static NutsLoginActivity loginScreen(MainGame game) {
        MainGame.static_SdkLoginXM();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing())
            popup.getContentView().findViewById(R.id.yes).performClick();
        return next(game, NutsLoginActivity.class);
    }

    static NutsLoginActivity loginGuest(MainGame game) throws InterruptedException {
        NutsLoginActivity screen = loginScreen(game);
        click(screen, R.id.ll_login_visitors);
        pump(() -> SdkConfig.getInstance().isLoggedIn());
        return screen;
    }

    /** Records the calls on the game's account listener, which still gets each of them. */
    static List<String> watchAccount() {
        final List<String> calls = new ArrayList<>();
        final AccountCallBackListener game = NutsSDK.getInstance().getAccountCallBackListener();
        NutsSDK.getInstance().registerAccountCallBack((AccountCallBackListener) Proxy.newProxyInstance(
                TestApp.class.getClassLoader(), new Class<?>[]{AccountCallBackListener.class}, (proxy, method, args) -> {
                    calls.add(method.getName() + (args != null && args[0] instanceof Integer ? " " + args[0] : ""));
                    return method.invoke(game, args);
                }));
        return calls;
    }

    /** The text of the SDK's latest toast. */
    static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
    }

    /** Clicks, then lets a fragment change finish its animations. */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** The screen goes to the background and comes back, as when the player reads an SMS. */
    static void pauseAndResume(Activity activity) {
        for (ActivityController<?> controller : screens)
            if (controller.get() == activity)
                controller.pause().resume();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static class TeeStream extends java.io.OutputStream {
        private final PrintStream out;

        TeeStream(PrintStream out) {
            this.out = out;
        }

        @Override
        public synchronized void write(int b) {
            out.write(b);
            nativeOut.write(b);
        }

        @Override
        public synchronized void write(byte[] b, int off, int len) {
            out.write(b, off, len);
            nativeOut.write(b, off, len);
        }
    }
}
