/*
 * Every check that fails shows its own toast, so a caller only has to stop when it gets false; a
 * passing check shows nothing. handle maps a server code to its text and falls back to the
 * unknown-error text plus the number.
 */
package com.norririo.nutssdk.utils;

import com.norririo.nutssdk.config.StringConfig;
import com.norririo.nutssdk.toast.ToastManager;

/**
 * Checks what the user typed and shows the server's error codes, each as a toast.
 */
public class ErrorCodeHandler {
    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isValidPhone(String phone) {
        // matches needs the whole string to match: "13800138000" passes, while "2380013800" fails
        // (10 digits, starting with 2). null fails without an exception.
        if (phone != null && phone.matches("1\\d{10}"))
            return true;
        ToastManager.getInstance().showLong(StringConfig.getInstance().getString("phone_error"), 3);
        return false;
    }

    /**
     * 6 to 16 letters or digits.
     */
    public static boolean isValidPassword(String password) {
        // "abc" fails (too short), and so does any input with a space or a symbol.
        if (password != null && password.matches("[A-Za-z0-9]{6,16}"))
            return true;
        ToastManager.getInstance().showLong(StringConfig.getInstance().getString("pwd_error"), 3);
        return false;
    }

    public static void handle(int code) {
        String text = StringConfig.getInstance().getString(String.valueOf(code));
        if (text == null)
            text = StringConfig.getInstance().getString("unknown_error") + code;
        ToastManager.getInstance().showLong(text, 4);
    }
}
