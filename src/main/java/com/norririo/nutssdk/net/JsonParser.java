/*
 * Turns a server JSON string into an object of the given type using Gson; callers cast the
 * returned Object themselves.
 */
package com.norririo.nutssdk.net;

import com.google.gson.Gson;
import com.norririo.util.StringUtils;
import com.norririo.nutssdk.toast.ToastManager;

import java.lang.reflect.Type;

/**
 * 针对服务器返回的json字符串，进行解析工具类
 * 通用的Json解析
 */
public class JsonParser {
    /**
     * Returns null for null, empty or whitespace-only input. It also returns null when Gson
     * throws, after showing the error message as a toast and printing the stack trace.
     */
    public static Object fromJson(String json, Type resultClass) {
        Object object = null;
        if (json == null || StringUtils.isEmpty(json) || StringUtils.isBlank(json))
            return object;
        try {
            object = new Gson().fromJson(json, resultClass);
        } catch (Exception e) {
            ToastManager.getInstance().showLong("json格式错误，解析失败: " + e.getMessage(), 3);
            e.printStackTrace();
        }
        return object;
    }

}
