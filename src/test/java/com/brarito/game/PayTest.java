/*
 * Drives NutsSDK payment from the game's native entry point and from the SDK directly, against
 * TestApp's server. The order request, the stored transaction id, the pay page and its JavaScript
 * bridge are checked in turn, along with the close button's paid-order check, the refusals before
 * login, before init or for an unknown user, customer service, and the pay result going to native.
 * The helpers place an order, open the started NutsPayWebActivity, and call its bridge the way the
 * page's script would.
 */
package com.brarito.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.norririo.nutssdk.bean.PayParams;
import com.norririo.nutssdk.bean.PayResult;
import com.norririo.nutssdk.bean.SDKProduct;
import com.norririo.nutssdk.bean.User;
import com.norririo.nutssdk.config.NutsSDK;
import com.norririo.nutssdk.config.SdkConfig;
import com.norririo.nutssdk.customerService.CustomerServiceActivity;
import com.norririo.nutssdk.listener.NutsCallBackListener;
import com.norririo.nutssdk.listener.PurchaseCallBackListener;
import com.norririo.nutssdk.storage.PrefsStore;
import com.norririo.nutssdk.ui.NutsPayWebActivity;
import com.norririo.util.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Pay from the game, customer service and the pay result to native. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /** Records what the SDK tells a PurchaseCallBackListener. */
    private static class Calls implements PurchaseCallBackListener {
        /**
         * Callbacks in arrival order, so tests compare the whole sequence, for example ["failure
         * 11"].
         */
        final List<String> got = new ArrayList<>();

        public void onSuccess(PayResult result) {
            // The result is recorded through its toString.
            got.add("success " + result);
        }

        public void onFailure(int code, String message) {
            got.add("failure " + code);
        }

        public void onCancel() {
            got.add("cancel");
        }
    }

    private static PayParams params() {
        // The same product, server and extension values that payFromGame passes in its
        // comma-separated string.
        PayParams params = new PayParams();
        params.setProductId("p1");
        params.setServerId("s9");
        params.setExtension("ext");
        return params;
    }

    /** Orders through nutsPay and opens the pay page that the game activity started. */
    private static NutsPayWebActivity openPayPage(MainGame game, Calls calls) throws Exception {
        // Cleared first, so the wait below ends on this order's data and not on data left from an
        // earlier order.
        SdkConfig.getInstance().setOrderData(null);
        NutsSDK.getInstance().nutsPay(game, params(), calls);
        TestApp.pump(() -> SdkConfig.getInstance().getOrderData() != null);
        NutsPayWebActivity pay = TestApp.next(game, NutsPayWebActivity.class);
        // Bridge calls count only while the order's own page is the started one, as payFromGame
        // shows, so the page is marked as started at the order URL.
        pageStarted(pay, SdkConfig.getInstance().getOrderData().getUrl());
        return pay;
    }

    /** The pay page's WebView starts showing the given page. */
    private static void pageStarted(Activity pay, String url) {
        WebView web = pay.findViewById(com.norririo.nutssdk.R.id.web_pay);
        // The null is the favicon.
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
    }

    /** Calls a method of the pay page's JavaScript bridge "android", as the page's script does. */
    private static void js(Activity pay, String name, String... args) throws Exception {
        WebView web = pay.findViewById(com.norririo.nutssdk.R.id.web_pay);
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        // getMethod needs the exact parameter types, so one String type is made for each argument.
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        Method method = bridge.getClass().getMethod(name, types);
        method.setAccessible(true); // the bridge class is package-private
        method.invoke(bridge, (Object[]) args);
    }

    @Test
    public void payFromGame() throws Exception {
        MainGame game = TestApp.start();
        TestApp.loginGuest(game);
        Logger.setDebug(true); // the request URL is logged only in debug
        // Of the five comma-separated fields, the first, fourth and fifth become referenceId,
        // gameExt and serverCode in the request, as the log check below shows.
        MainGame.static_SdkPayXM("p1,x,y,ext,s9");
        TestApp.pump(() -> SdkConfig.getInstance().getOrderData() != null);
        SDKProduct.Data order = SdkConfig.getInstance().getOrderData();
        boolean asked = false;
        // The order request is found through the HttpClient log lines, which carry the URL only
        // while debug logging is on.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HttpClient"))
            asked |= item.msg.contains("applyAIBEI.do") && item.msg.contains("referenceId=p1")
                    && item.msg.contains("serverCode=s9") && item.msg.contains("gameExt=ext");
        assertTrue("applyAIBEI with p1, s9, ext", asked);
        // The order's transaction id is stored under AiBeiTranslateId, which the close check reads
        // back later.
        assertEquals(order.getTransid(), PrefsStore.getInstance(game).getString("AiBeiTranslateId", ""));

        NutsPayWebActivity pay = TestApp.next(game, NutsPayWebActivity.class);
        WebView web = pay.findViewById(com.norririo.nutssdk.R.id.web_pay);
        System.out.println("order " + order.getTransid() + ", pay page: " + shadowOf(web).getLastLoadedUrl());
        assertEquals(order.getUrl(), shadowOf(web).getLastLoadedUrl());
        pageStarted(pay, "https://elsewhere.example/pay");
        // While a page from another site is started, the bridge call is ignored, so the pay page
        // stays open.
        js(pay, "success_story", "T0", "CNY", "0.01", "alipay"); // another site's page may not use the bridge
        assertFalse(pay.isFinishing());
        pageStarted(pay, order.getUrl());
        // With the order's page started and its own transaction id, success reaches native as
        // J2CGetStringByType(2999, null) and the page closes.
        js(pay, "success_story", order.getTransid(), "CNY", "6.00", "alipay");
        TestApp.waitNative("native J2CGetStringByType(2999, null)");
        assertTrue(pay.isFinishing());
    }

    @Test
    public void payPageFailure() throws Exception {
        MainGame game = TestApp.start();
        TestApp.loginGuest(game);
        Calls calls = new Calls();
        NutsPayWebActivity pay = openPayPage(game, calls);
        js(pay, "fail_story");
        // A failure from the page reaches the listener with code 11, and the page closes.
        assertEquals(Arrays.asList("failure 11"), calls.got);
        assertTrue(pay.isFinishing());
    }

    @Test
    public void payPageCloseChecksPaidOrder() throws Exception {
        MainGame game = TestApp.start();
        TestApp.loginGuest(game);
        Calls calls = new Calls();
        NutsPayWebActivity pay = openPayPage(game, calls);
        String transid = PrefsStore.getInstance(game).getString("AiBeiTranslateId", "");
        // The server marks the order paid before the page is closed, so the close path finds it
        // paid.
        TestApp.server.markPaid(transid);
        pay.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        pay.findViewById(R.id.img_close).performClick();
        // The listener still gets cancel. The paid order shows only as a DataEye paymentSuccess
        // event with user id, transaction id, amount 6.0, currency and channel, which arrives
        // later, so the test polls for it.
        assertEquals(Arrays.asList("cancel"), calls.got);
        assertTrue(pay.isFinishing());
        String event = "paymentSuccess " + SdkConfig.getInstance().getUser().getSdkUserID() + " " + transid + " 6.0 CNY alipay";
        TestApp.pump(() -> ShadowLog.getLogsForTag("DataEye").stream().anyMatch(i -> i.msg.equals(event)));
        System.out.println("DataEye: " + event);
    }

    @Test
    public void payRefusedOrIgnored() throws Exception {
        MainGame game = TestApp.start();
        Calls calls = new Calls();
        // Not logged in.
        NutsSDK.getInstance().nutsPay(game, params(), calls);
        // Without a logged-in user the failure is reported right away, before any request.
        assertEquals("failure 11", calls.got.get(0));
        assertEquals("请先登录", TestApp.lastToast());

        // A user whose ticket the server does not know: the order is refused.
        User user = new User();
        user.setToken("not-a-ticket-of-the-server");
        SdkConfig.getInstance().setUser(user);
        NutsSDK.getInstance().nutsPay(game, params(), calls);
        // The order request runs in the background, so the test waits for the second callback.
        TestApp.pump(() -> calls.got.size() == 2);
        assertEquals("failure 11", calls.got.get(1));
        assertEquals("订单请求失败", TestApp.lastToast());
        // A refused order leaves no order data behind.
        assertNull(SdkConfig.getInstance().getOrderData());

        // storyMark other than 2: nothing happens.
        Field mark = SdkConfig.getInstance().getInitModel().getData().getClass().getDeclaredField("storyMark");
        mark.setAccessible(true);
        mark.setInt(SdkConfig.getInstance().getInitModel().getData(), 1);
        NutsSDK.getInstance().nutsPay(game, params(), calls);
        Thread.sleep(200); // time enough for a request it should not make
        // Runs whatever was queued, so a late callback or an activity start would show up in the
        // asserts below.
        TestApp.pump(() -> true);
        assertEquals(2, calls.got.size());
        assertNull(shadowOf(game).getNextStartedActivity());

        // Before init.
        SdkConfig.getInstance().setInitModel(null);
        NutsSDK.getInstance().nutsPay(game, params(), calls);
        assertEquals("初始化失败", TestApp.lastToast());
        assertEquals(2, calls.got.size());
    }

    @Test
    public void customerService() throws Exception {
        MainGame game = TestApp.start();
        NutsCallBackListener listener = new NutsCallBackListener() {
            public void onSuccess() {
            }

            public void onFailure(int code, String message) {
            }
        };
        // A null activity or a null listener makes the call do nothing, so no activity is started.
        NutsSDK.getInstance().nutsCustomerService(null, listener);
        NutsSDK.getInstance().nutsCustomerService(game, null);
        assertNull(shadowOf(game).getNextStartedActivity());

        NutsSDK.getInstance().nutsCustomerService(game, listener);
        // The listener is kept on NutsSDK, so the customer service screen can report through it.
        assertSame(listener, NutsSDK.getInstance().getNutsCallBackListener());
        CustomerServiceActivity screen = TestApp.next(game, CustomerServiceActivity.class);
        WebView web = screen.findViewById(com.norririo.nutssdk.R.id.web);
        System.out.println("customer service page: " + shadowOf(web).getLastLoadedUrl());
        // The loaded URL is exactly "?device=android".
        assertEquals("?device=android", shadowOf(web).getLastLoadedUrl());
        // This bridge is named "Android", with a capital letter, unlike the pay page's "android".
        assertNotNull(shadowOf(web).getJavascriptInterface("Android"));
    }

    @Test
    public void payResultToNative() throws Exception {
        TestApp.start();
        // The pay result string is passed to native J2CPayBack unchanged.
        MainGame.J2CPayBackJava("order=T9|ok");
        TestApp.waitNative("native J2CPayBack(order=T9|ok)");
    }
}
