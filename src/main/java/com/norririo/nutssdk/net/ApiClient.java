/*
 * Builds the SDK's server requests: each public method fills a TreeMap of query parameters for one
 * /SDKV2 endpoint under Paths.apiHost and hands it to HttpClient.getWithParams. That method sends
 * a GET and reports the raw response to the caller's HttpCallback. Client id, sign key, language
 * and oauth id are read from SdkConfig once, when the singleton is built. Token and IMEI are
 * fetched from SdkConfig on every call, so SdkConfig must be filled before the first getInstance
 * call. Every map carries clientID, and most also carry token, language and device.
 */
package com.norririo.nutssdk.net;

import com.norririo.paths.Paths;
import com.norririo.util.Logger;
import com.norririo.util.StringUtils;
import com.norririo.nutssdk.bean.PayParams;
import com.norririo.nutssdk.config.SdkConfig;
import com.norririo.nutssdk.utils.DeviceInfo;

import java.util.Map;
import java.util.TreeMap;

public class ApiClient {

    private final String tag = getClass().getSimpleName();

    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed client.
     */
    private volatile static ApiClient instance = null;

    /**
     * Sent as the device parameter by most endpoints.
     */
    private final String platform = "Android";
    private String clientId = "";
    private String signKey = "";
    private String language = "";
    /**
     * Unlike the other credentials, this value is sent only by bindOauthAccount.
     */
    private String oauthId;

    public static ApiClient getInstance() {
        // The unsynchronized first check avoids locking once the instance exists. The second
        // check, inside the lock, stops two threads from both constructing it.
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    /**
     * Takes a snapshot of the configuration values. Later changes in SdkConfig are never seen,
     * because the private constructor runs only once.
     */
    private ApiClient() {
        clientId = SdkConfig.getInstance().getClientId();
        signKey = SdkConfig.getInstance().getSignKey();
        language = SdkConfig.getInstance().getLanguage();
        oauthId = SdkConfig.getInstance().getOauthId();
    }

    public void init(HttpCallback callback) {
        // init(clientId={$clientId}, time={$timestamp}, mac={$macString}, language={$language}, device={$device})
        String imei = DeviceInfo.getImei(SdkConfig.getInstance().getActivity());
        String url = Paths.apiHost + "/SDKV2/init.do";
        // A TreeMap keeps the parameters sorted by key, so the query string is built in the same
        // order on every call.
        Map<String, String> params = new TreeMap<>();
        params.put("clientID", clientId);
        // Captured once so that the time parameter and the value hashed into mac agree.
        String time = currentTimestamp();
        params.put("time", time);
        // The mac is the lowercase hex MD5 of clientId, time and signKey joined with no separator.
        // For example, clientId "c1", time "12345" and signKey "k" hash the string "c112345k".
        params.put("mac", StringUtils.md5(clientId + time + signKey));
        params.put("language", language);
        params.put("device", platform);
        params.put("imei", imei);
        Logger.debug("imei", "SDKInit:imei---" + imei);
        HttpClient.getInstance().getWithParams(url, params, callback);
    }

    public void signIn(String account, String second, HttpCallback callback) {
        // backendSignin(clientId={$clientID}, token={$token}, account={$account}, second={$second}, language={$language}, device={$device}, imei={$imei})
        String url = Paths.apiHost + "/SDKV2/backendSignin.do";
        Map<String, String> params = new TreeMap<>();
        params.put("clientID", clientId);
        params.put("token", SdkConfig.getInstance().getToken());
        params.put("account", account);
        params.put("second", second);
        params.put("language", language);
        params.put("device", platform);
        // The IMEI is looked up again for each request, from the activity held by SdkConfig.
        params.put("imei", DeviceInfo.getImei(SdkConfig.getInstance().getActivity()));
        HttpClient.getInstance().getWithParams(url, params, callback);
    }



    /**
     * AccountManager.login calls this with its account and password as oauthSource and oauthId.
     */
    public void oauthLogin(String oauthSource, String oauthId, HttpCallback callback) {
        String url = Paths.apiHost + "/SDKV2/oauth.do";
        Map<String, String> params = new TreeMap<>();
        params.put("clientID", clientId);
        params.put("token", SdkConfig.getInstance().getToken());
        params.put("oauthSource", oauthSource);
        // This is the method's oauthId parameter, which hides the field of the same name.
        params.put("oauthId", oauthId);
        params.put("language", language);
        params.put("device", platform);
        params.put("imei", DeviceInfo.getImei(SdkConfig.getInstance().getActivity()));
        HttpClient.getInstance().getWithParams(url, params, callback);
    }

    public void bindOauthAccount(String oauthSource, String authToken, HttpCallback callback) {
        // oauthAccount(clientId={$clientID}, token={$token}, ticket={$ticket}, oauthSource={$oauthSource}, oauthId={$oauthID}, language={$language}, device={$device})
        String url = Paths.apiHost + "/SDKV2/oauthAccount.do";
        Map<String, String> params = new TreeMap<>();
        params.put("clientID", clientId);
        params.put("token", SdkConfig.getInstance().getToken());
        params.put("ticket", authToken);
        params.put("oauthSource", oauthSource);
        // This is the oauthId field read at construction, not a caller argument; the caller's
        // authToken goes out as ticket.
        params.put("oauthId", oauthId);
        params.put("language", language);
        params.put("device", platform);
        HttpClient.getInstance().getWithParams(url, params, callback);
    }

    public void requestPhoneCode(String phone, HttpCallback callback) {
        // backendApplyPhoneCode(clientId={$clientID}, token={$token}, phone={$phone}, time={$time}, language={$language}, device={$device})
        String url = Paths.apiHost + "/SDKV2/backendApplyPhoneCode.do";
        Map<String, String> params = new TreeMap<>();
        params.put("clientID", clientId);
        params.put("token", SdkConfig.getInstance().getToken());
        params.put("phone", phone);
        params.put("time", currentTimestamp());
        params.put("language", language);
        params.put("device", platform);
        HttpClient.getInstance().getWithParams(url, params, callback);
    }

    public void signUpByPhone(String phone, String code, String second, HttpCallback callback) {
        // backendSignupByPhoneCode(clientId={$clientID}, token={$token}, phone={$phone}, code={$code}, second={$second}, time={$time}, language={$language}, imei={$imei})
        String url = Paths.apiHost + "/SDKV2/backendSignupByPhoneCode.do";
        Map<String, String> params = new TreeMap<>();
        params.put("clientID", clientId);
        params.put("token", SdkConfig.getInstance().getToken());
        params.put("phone", phone);
        params.put("code", code);
        params.put("second", second);
        params.put("time", currentTimestamp());
        params.put("language", language);
        params.put("imei", DeviceInfo.getImei(SdkConfig.getInstance().getActivity()));
        HttpClient.getInstance().getWithParams(url, params, callback);
    }

    public void resetPasswordByPhone(String phone, String code, String second, HttpCallback callback) {
        // backendResetPasswordByPhoneCode(clientId={$clientID}, token={$token}, phone={$phone}, code={$code}, secound={$secound}, time={$time}, language={$language})
        String url = Paths.apiHost + "/SDKV2/backendResetPasswordByPhoneCode.do";
        Map<String, String> params = new TreeMap<>();
        params.put("clientID", clientId);
        params.put("token", SdkConfig.getInstance().getToken());
        params.put("phone", phone);
        params.put("code", code);
        // The key is spelled "secound" here, matching the parameter list above, while signIn,
        // signUpByPhone and bindPhone send "second".
        params.put("secound", second);
        params.put("time", currentTimestamp());
        params.put("language", language);
        HttpClient.getInstance().getWithParams(url, params, callback);
    }

    /**
     * applyAIBEI(clientId={$clientId}, token={$token}, ticket={$ticket}, referenceId={$referenceId}, serverCode={$serverCode}, gameExt={$gameExt}, language={$language}, device={$device})
     */
    public void applyAibei(String authToken, PayParams params, HttpCallback callback) {
        String url = Paths.apiHost + "/SDKV2/applyAIBEI.do";
        Map<String, String> paramsTmp = new TreeMap<>();
        paramsTmp.put("clientID", clientId);
        paramsTmp.put("token", SdkConfig.getInstance().getToken());
        // A ticket is sent only when it is longer than eight characters. Null, empty or
        // eight-character values such as "abc12345" are left out of the request entirely.
        if (authToken != null && authToken.length() > 8) {
            paramsTmp.put("ticket", authToken);
        }
        // PayParams fields map onto the endpoint's names: product id becomes referenceId, server
        // id becomes serverCode and extension becomes gameExt.
        paramsTmp.put("referenceId", params.getProductId());
        paramsTmp.put("serverCode", params.getServerId());
        paramsTmp.put("gameExt", params.getExtension());
        paramsTmp.put("language", language);
        paramsTmp.put("device", platform);
        HttpClient.getInstance().getWithParams(url, paramsTmp, callback);
    }

    public void bindPhone(String ticket, String phone, String code, String second, HttpCallback callback) {
        String url = Paths.apiHost + "/SDKV2/backendBindPhoneByCode.do";
        Map<String, String> params = new TreeMap<>();
        params.put("clientID", clientId);
        params.put("token", SdkConfig.getInstance().getToken());
        params.put("ticket", ticket);
        params.put("phone", phone);
        params.put("code", code);
        params.put("second", second);
        params.put("time", currentTimestamp());
        params.put("language", language);
        params.put("device", platform);
        HttpClient.getInstance().getWithParams(url, params, callback);
    }

    /**
     * queryAIBEI(clientId={$clientID}, token={$token}, ticket={$ticket}, aibeiOrderId={$aibeiOrderId})
     */
    public void queryAibei(String authToken, String aibeiOrderId, HttpCallback callback) {
        String url = Paths.apiHost + "/SDKV2/queryAIBEI.do";
        Map<String, String> params = new TreeMap<>();
        params.put("clientID", clientId);
        params.put("token", SdkConfig.getInstance().getToken());
        // Unlike applyAibei, the ticket is added here without a length check.
        params.put("ticket", authToken);
        params.put("aibeiOrderId", aibeiOrderId);
        HttpClient.getInstance().getWithParams(url, params, callback);
    }

    /**
     * Whole seconds since the epoch, as a decimal string. Integer division drops the milliseconds,
     * so 12345678 ms gives "12345".
     */
    private String currentTimestamp() {
        return (System.currentTimeMillis() / 1000) + "";
    }

}
