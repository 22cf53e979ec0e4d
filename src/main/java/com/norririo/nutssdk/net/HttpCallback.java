/*
 * Callback pair for one request: the raw body on success, the error message otherwise.
 */
package com.norririo.nutssdk.net;

public interface HttpCallback {
    void onSuccess(String result);

    void onFailure(String error);
}
