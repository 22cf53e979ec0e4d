/*
 * Shows a web page in this activity's WebView: onCreate sets the layout, initViews finds the
 * WebView by resource name, and loadUrl turns on JavaScript, gives the page's scripts a
 * JsInterface bound to this activity under the name "Android", and loads url with a device query
 * added.
 */
package com.norririo.nutssdk.customerService;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.norririo.nutssdk.R;
import com.norririo.nutssdk.utils.ResourceUtil;
import com.norririo.nutssdk.ui.BaseActivity;

public class CustomerServiceActivity extends BaseActivity {
    private WebView webView;
    private String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_service);
        initViews();
    }

    private void initViews() {
        webView = findViewById(ResourceUtil.getResId(this, "web", "id"));
        loadUrl();
    }

    private void loadUrl() {
        // If the layout has no view with that id, the lookup gives null and no page is loaded.
        if (webView != null) {
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webView.addJavascriptInterface(new JsInterface(this), "Android");

            webView.loadUrl(url + "?device=android");
        }
    }

}
