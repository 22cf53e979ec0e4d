/*
 * Fixed SDK texts by key, filled once in the private constructor and only read afterwards.
 * ErrorCodeHandler.handle turns a server code into its key with String.valueOf, for example 40
 * into "40". An absent key makes getString return null.
 */
package com.norririo.nutssdk.config;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's texts by key; numeric keys are also the server's error codes.
 */
public class StringConfig {
    private static StringConfig instance;
    private final Map<String, String> texts = new HashMap<>();

    /**
     * Lazily created and synchronized, so the map is filled exactly once.
     */
    public static synchronized StringConfig getInstance() {
        if (instance == null)
            instance = new StringConfig();
        return instance;
    }

    private StringConfig() {
        texts.put("19", "支付成功");
        texts.put("22", "验证码已发送");
        texts.put("26", "获取验证码");
        texts.put("35", "请求失败");
        texts.put("39", "请输入验证码");
        texts.put("40", "验证码错误");
        texts.put("41", "密码错误");
        texts.put("42", "该手机号已注册");
        texts.put("43", "帐号不存在");
        texts.put("44", "手机号格式错误");
        texts.put("45", "登录已失效，请重新登录");
        texts.put("47", "缺少参数");
        texts.put("phone_error", "请输入正确的手机号");
        texts.put("pwd_error", "密码须为6-16位字母或数字");
        // Ends in a colon so the code can be appended straight after it, as handle does.
        texts.put("unknown_error", "未知错误，错误码：");
        texts.put("check_your_network", "网络连接失败，请检查网络");
        texts.put("login_first", "请先登录");
        texts.put("nutsgood", "登录成功");
        texts.put("sdk_initial_error", "初始化失败");
        texts.put("tip", "提示");
        texts.put("str_bind_account", "绑定手机");
        texts.put("str_bind_account_tip", "您正在使用游客帐号，绑定手机后帐号更安全");
        texts.put("str_enter_game", "进入游戏");
        // Stored as HTML markup, not plain text.
        texts.put("user_protocol", "<h3>用户协议</h3><p>使用本游戏即表示您同意本协议。</p>");
    }

    /**
     * Returns null for an unknown key instead of a default text.
     */
    public String getString(String key) {
        return texts.get(key);
    }
}
