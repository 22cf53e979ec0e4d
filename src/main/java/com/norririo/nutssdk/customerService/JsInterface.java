/*
 * Bridge object for a page's JavaScript; the constructor ignores its context, and the class has no
 * methods.
 */
package com.norririo.nutssdk.customerService;

import android.content.Context;

/**
 * The customer service page's JavaScript bridge ("Android").
 */
public class JsInterface {
    public JsInterface(Context context) {
    }
}
