/*
 * Wraps the xUtils HTTP module for the SDK. Requests become GETs with query-string parameters, and
 * the four xUtils callback methods are reduced to the SDK's success/failure pair. The first
 * getInstance call initializes xUtils with the Application of the activity stored in SdkConfig, so
 * that activity must be set beforehand.
 */
package com.norririo.nutssdk.net;

import com.norririo.util.Logger;
import com.norririo.util.StringUtils;
import com.norririo.nutssdk.config.SdkConfig;
import com.norririo.nutssdk.config.StringConfig;
import com.norririo.nutssdk.toast.ToastManager;

import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HttpClient {

    private volatile static HttpClient instance = null;

    private String tag = getClass().getSimpleName();

    /**
     * Each construction runs x.Ext.init again. The xUtils debug mode follows SdkConfig.isDebug as
     * it stands at that moment.
     */
    public HttpClient() {
        x.Ext.init(SdkConfig.getInstance().getActivity().getApplication());
        x.Ext.setDebug(SdkConfig.getInstance().isDebug());
    }

    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }


    public void getWithParams(String url, Map<String, String> params, final HttpCallback callback) {
        RequestParams requestParams = new RequestParams(url);
        if (params != null) {
            // A null map sends the bare URL. Otherwise each entry becomes a query parameter in the
            // map's iteration order, which for ApiClient's TreeMaps is key order.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                requestParams.addQueryStringParameter(entry.getKey(), entry.getValue());
            }
        }
        Logger.debug(tag, "url:" + requestParams.toString());
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Logger.debug(tag, "onSuccess: " + result);
                callback.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A null throwable produces neither a toast nor a callback, so the caller hears
                // nothing for that request.
                if (ex == null)
                    return;
                Logger.debug(tag, "onError: " + ex.getMessage());
                // Every failure also shows the localized check_your_network text before the
                // caller's onFailure runs.
                ToastManager.getInstance().showLong(StringConfig.getInstance().getString("check_your_network"), 3);
                callback.onFailure(ex.getMessage());
            }

            // A cancelled request reaches neither callback method.
            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Unlike getWithParams, this logs nothing and shows no toast. A null or empty URL returns
     * without calling the callback at all.
     */
    public void get(String url, final HttpCallback callback) {
        if (url == null || StringUtils.isEmpty(url))
            return;
        RequestParams requestParams = new RequestParams(url);
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callback.onFailure(ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

}
