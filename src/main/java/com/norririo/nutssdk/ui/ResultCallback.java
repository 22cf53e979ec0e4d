/*
 * Contract for passing one string result back to its implementer.
 */
package com.norririo.nutssdk.ui;

public interface ResultCallback {
    void onResult(String result);
}
