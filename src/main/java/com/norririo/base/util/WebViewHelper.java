/*
 * Turns on JavaScript and DOM storage for the given WebView, then loads the url from the order the
 * pay request returned.
 */
package com.norririo.base.util;

import android.webkit.WebSettings;
import android.webkit.WebView;

import com.norririo.nutssdk.bean.SDKProduct;

public class WebViewHelper {
    /**
     * Sets the pay page's WebView up and loads the order's pay page.
     */
    public static void configure(WebView webView, SDKProduct.Data order) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // order and its url must be non-null here, since the url is passed on without a check.
        webView.loadUrl(order.getUrl());
    }
}
