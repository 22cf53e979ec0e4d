/*
 * Shows the order's payment page in a full-screen web view and turns what happens there into calls
 * on the SDK's purchase listener. Links whose scheme is not http or https leave the web view for
 * another app through a view intent, and if no app can take them the purchase ends as a failure.
 * Pages report the outcome through a JavaScript bridge. The bridge first checks that the current
 * page, recorded each time a page starts loading, has the same scheme and host as the order URL.
 * Closing the screen or pressing back reports a cancel and also asks the server about a stored
 * transaction id, and a successful answer only feeds payment tracking.
 */
package com.norririo.nutssdk.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.dataeye.tracking.sdk.trackingAPI.DCTrackingPoint;
import com.norririo.util.Logger;
import com.norririo.util.StringUtils;
import com.norririo.base.util.WebViewHelper;
import com.norririo.nutssdk.bean.PayResult;
import com.norririo.nutssdk.bean.SDKResult;
import com.norririo.nutssdk.config.NutsSDK;
import com.norririo.nutssdk.config.SdkConfig;
import com.norririo.nutssdk.config.StringConfig;
import com.norririo.nutssdk.net.ApiClient;
import com.norririo.nutssdk.net.HttpCallback;
import com.norririo.nutssdk.net.JsonParser;
import com.norririo.nutssdk.utils.ResourceUtil;
import com.norririo.nutssdk.storage.PrefsStore;
import com.norririo.nutssdk.toast.ToastManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Each path that reports to the purchase listener (a bridge call, the close button, a failed app
 * launch) also finishes the activity, so one launch normally delivers one outcome.
 */
public class NutsPayWebActivity extends BaseActivity {
    private WebView webView;
    private ProgressBar progressBar;

    private String logTag = getClass().getSimpleName();
    /** The page the web view shows now; only pages of the order's pay site may use the bridge. */
    private volatile String pageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature only works before content is set, which is why the title and
        // full-screen setup come ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(ResourceUtil.getResId(this, "nuts_activity_webpay", "layout"));
        // initViews must run first because initWebView configures the webView field that initViews
        // looks up.
        initViews();
        initWebView();

    }

    private void initViews() {
        progressBar = findViewById(ResourceUtil.getResId(this, "pb_web", "id"));
        webView = findViewById(ResourceUtil.getResId(this, "web_pay", "id"));

        findViewById(ResourceUtil.getResId(this, "img_close", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The server query is started before the cancel is reported. Its answer arrives
                // later, possibly after the activity has finished, and is used only for tracking.
                verifyPayment();
                NutsSDK.getInstance().getPurchaseCallBackListener().onCancel();
                finish();
            }
        });

    }

    private void initWebView() {
        // The current order data is handed to the helper here, and the same order's URL is the
        // reference that onPaySite compares against.
        WebViewHelper.configure(webView, SdkConfig.getInstance().getOrderData());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // This runs on every page start, including redirects, so the bridge check follows
                // the page actually loading. Until the first page starts, pageUrl is null and
                // every bridge call is refused.
                pageUrl = url;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean shouldOverride =false;
                Logger.debug("", "shouldOverrideUrlLoading: " + url);
                if (!url.toLowerCase().startsWith("https://") && !url.toLowerCase().startsWith("http://")) {
                    Logger.debug("", "shouldOverrideUrlLoading: ");
                    shouldOverride = true;
                    openExternalUrl(url);
                }
                return shouldOverride;
            }
        });
        //设置用于H5调用
        webView.addJavascriptInterface(new PayJsBridge(), "android");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {

            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the load is complete and the bar is hidden. Any lower value shows the bar
                // at that level; with the default maximum of 100, a value of 40 fills it to 40%.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }

            }

        });

    }

    /**
     * Hands a non-web URL to whichever installed app handles its scheme.
     */
    private void openExternalUrl(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
            Logger.e(logTag + ":" + e.getMessage());
            ToastManager.getInstance().showLong("手机没有安装支付宝或微信，或者安装的支付宝或微信版本过低，请先升级！", 4);
            NutsSDK.getInstance().getPurchaseCallBackListener().onFailure(11, "第三方支付应用未安装或安装版本过低");
            finish();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With page history, back steps back one page and consumes the key. Without history it
        // reports a cancel and leaves the key to the default handling, which leads to
        // onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }else if (keyCode == KeyEvent.KEYCODE_BACK) {
            NutsSDK.getInstance().getPurchaseCallBackListener().onCancel();

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first; verifyPayment still runs because it only starts an
        // asynchronous request.
        super.onBackPressed();
        verifyPayment();

    }

    @Override
    protected void onDestroy() {

        if (webView != null) {
            // Loading an empty page replaces the current content before the history is cleared.
            // The view is then detached from its parent before destroy(), and the field is set to
            // null so nothing uses the destroyed view afterwards.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();

            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }

        super.onDestroy();

    }

    /**
     * Asks the server about the transaction id saved under "AiBeiTranslateId", using the signed-in
     * user's token. Without a user it does nothing.
     */
    private void verifyPayment() {
        if(SdkConfig.getInstance().getUser()!=null){
            String token = SdkConfig.getInstance().getUser().getToken();
            // An id that was never saved comes back as "" and is still sent.
            String aibeiTranslateId = PrefsStore.getInstance(this).getString("AiBeiTranslateId",
                    "");
            ApiClient.getInstance().queryAibei(token, aibeiTranslateId, new HttpCallback() {
                @Override
                public void onSuccess(String res) {
                    // Null or empty bodies are ignored, and onFailure only logs, so the user never
                    // sees anything from this query.
                    if (res == null) return;

                    if (StringUtils.isEmpty(res)) return;
                    handlePayResult(res);
                }

                @Override
                public void onFailure(String msg) {
                    Logger.e(logTag, "支付验证失败：" + msg);

                }
            });
        }
    }

    /**
     * Parses the query answer and, when its code is 1, reports a tracked payment built from the
     * comma-separated "key:value" pairs in its data field.
     */
    private void handlePayResult(String res) {
        try {
            SDKResult result = (SDKResult) JsonParser.fromJson(res, SDKResult.class);
            if (result == null)
                return;

            int resultCode = result.getCode();
            String resultMessage = result.getData();

            if (resultCode == 1) { //success
                String[] split = resultMessage.split(",");
                if (split.length > 0) {
                    Map<String, String> map = new HashMap<>();
                    for (String s : split) {
                        // For data "orderid:A1,price:6,ryzfType:w" the map gets three entries and
                        // price later becomes 6.0. A pair without ':' throws
                        // ArrayIndexOutOfBoundsException, which the catch swallows. A pair "a:b:c"
                        // keeps only "b", and a repeated key keeps its last value.
                        map.put(s.split(":")[0], s.split(":")[1]);
                    }
                    // All three keys must be present. A price that is not a number makes
                    // Double.valueOf throw NumberFormatException, which ends here in the catch
                    // with nothing reported.
                    if (map.size() > 0 && map.get("orderid") != null
                            && map.get("price") != null && map.get("ryzfType") != null) {
                        if(SdkConfig.getInstance().getUser()!=null){
                            //dc上报

                            DCTrackingPoint.paymentSuccess(SdkConfig.getInstance().getUser().getSdkUserID(), map.get("orderid"), Double.valueOf
                                            (map.get("price")), "CNY",
                                    map.get("ryzfType"));
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * True only when the current page and the order URL have the same scheme and authority,
     * ignoring letter case. Paths and queries may differ.
     */
    private boolean onPaySite() {
        if (pageUrl == null) {
            return false;
        }
        Uri page = Uri.parse(pageUrl);
        Uri order = Uri.parse(SdkConfig.getInstance().getOrderData().getUrl());
        // String.valueOf turns a missing scheme or authority on the page into the text "null", and
        // equalsIgnoreCase against a missing order value returns false. Two URLs that differ only
        // in host capitalisation or in path still match.
        return String.valueOf(page.getScheme()).equalsIgnoreCase(order.getScheme())
                && String.valueOf(page.getAuthority()).equalsIgnoreCase(order.getAuthority());
    }

    /**
     * Methods the payment page calls to end the purchase. Each one is ignored unless onPaySite
     * holds.
     */
    class PayJsBridge {
        /**
         * 支付失败调用
         */
        @JavascriptInterface
        public void fail_story() {
            if (!onPaySite()) {
                return;
            }
            Logger.debug("story", "爱贝支付失败fail_story: ");
            PayResult payResult = new PayResult();
            payResult.setCNY("CNY");
            payResult.setSuc(false);
            payResult.setOrderid("");
            payResult.setPrice("0");
            payResult.setMessage("fail_story");
            // A failure always reports code 11, with the fixed PayResult's text as the message,
            // whatever the page passed.
            NutsSDK.getInstance().getPurchaseCallBackListener().onFailure(11,payResult.toString());
            finish();
        }

        /**
         * 支付成功调用
         */
        @JavascriptInterface
        public void success_story(String orderid, String type, String price, String type2) {
            if (!onPaySite()) {
                return;
            }
            Logger.debug("story", "爱贝支付成功success_story: " + "orderid-" + orderid + "  type-" + type + " price-" + price + " type2-" + type2);
            // The toast and the tracking call share one try block. A missing user
            // (NullPointerException) or a non-numeric price (NumberFormatException) is caught, so
            // the success is still delivered below.
            try {
                ToastManager.getInstance().showLong(StringConfig.getInstance().getString("19"), 1);
                DCTrackingPoint.paymentSuccess(SdkConfig.getInstance().getUser().getSdkUserID(), orderid, Double.valueOf
                        (price), type, type2);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if(SdkConfig.getInstance().getUser()!=null){
                Logger.i(logTag, "DCTrackingPoint.paymentSuccess()-" +
                        "accountId:" + SdkConfig.getInstance().getUser().getSdkUserID() + "  orderid:" + orderid + "  price:" + price + "  coinType:" + type + " payType:" + type2);
            }

            // type becomes the currency and type2 the pay type. price is passed on as the page's
            // text, without parsing.
            PayResult payResult = new PayResult();
            payResult.setCNY(type);
            payResult.setOrderid(orderid);
            payResult.setSuc(true);
            payResult.setPrice(price);
            payResult.setPayType(type2);
            payResult.setMessage("success_story");
            NutsSDK.getInstance().getPurchaseCallBackListener().onSuccess(payResult);
            finish();
        }
    }

}
