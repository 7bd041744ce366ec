/*
 * Uploads event logs through a log producer client that is authorised by a temporary security
 * token, which is fetched from a server, cached and refreshed. When the remote flag is 1, init
 * loads any cached token, builds the client and checks the token. Each logEvent then runs on
 * TaskExecutor, checks the token again and adds one log. An expired token starts a background
 * request; a decrypted reply with code 200 replaces tokenResponse, is cached, sets the server
 * clock offset and is pushed into the live client config. The token, the offset and the applied
 * and requesting flags are shared static state that ties these steps together.
 */
package com.jaltalor.analysis;

import android.text.TextUtils;

import com.StringDecryptor;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.sls.android.producer.Log;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.aliyun.sls.android.producer.LogProducerConfig;
import com.aliyun.sls.android.producer.LogProducerException;
import com.jaltalor.common.CryptoUtils;
import com.jaltalor.common.DensityUtils;
import com.jaltalor.common.LogUtils;
import com.jaltalor.config.AdManager;
import com.jaltalor.config.ConfigUpdater;
import com.jaltalor.detection.TaskExecutor;
import com.jaltalor.game.App;
import com.o00QO0O.http.okhttp.OkHttpUtils;
import com.o00QO0O.http.okhttp.callback.StringCallback;

import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

/**
 * 上传日志到sls
 *
 */
public final class SlsLogReporter {
    private static final String APP_ID_KEY = StringDecryptor.decrypt(new byte[]{}, "");
    private static final String ACCESS_KEY = StringDecryptor.decrypt(new byte[]{}, "");
    private static final String ENDPOINT = StringDecryptor.decrypt(new byte[]{}, "");

    /**
     * Created by ensureClient, which rebuilds it whenever it or its config reference is missing.
     */
    private static LogProducerClient client;
    /**
     * The config is held weakly, so if it is collected the next ensureClient call builds a new
     * client and config.
     */
    private static WeakReference<LogProducerConfig> clientConfigRef = new WeakReference<>(null);
    /**
     * Stops a second token request while one is in flight; it is cleared on each error path and in
     * the finally block of handleTokenResponse.
     */
    private static volatile boolean tokenRequesting = false;
    /**
     * True once the current token has been pushed into the live config. It is reset when a new
     * client is built, when the token expires and when a cached token is loaded, so that
     * applySecurityToken pushes the token again.
     */
    private static volatile boolean securityTokenApplied = false;
    private static volatile boolean enabled = false;
    private static volatile TokenResponse tokenResponse = new TokenResponse();
    /**
     * Seconds by which the local clock runs ahead of the server, taken at the last good token
     * reply: with local time 1000 s and server time 990 s it is 10, so currentServerTimeMillis
     * subtracts 10 000 ms.
     */
    private static volatile long serverTimeOffset = 0L;

    /**
     * The cached token is loaded first so that buildConfig, called from ensureClient, starts with
     * it; only then is expiry checked.
     */
    public static void init() {
        enabled = ConfigUpdater.StringConfig.slsLogFlag == 1;
        if (!enabled) {
            return;
        }
        loadCachedToken();
        ensureClient();
        refreshTokenIfNeeded();
    }

    public static void logEvent(EventData event, EventPayload payload) {
        if (!enabled) {
            return;
        }
        TaskExecutor.execute(() -> logEventAsync(event, payload));
    }

    private static void logEventAsync(EventData event, EventPayload payload) {
        logEventInternal(event, payload);
    }

    /**
     * The token is checked before every write, but the write goes ahead even when a refresh has
     * just started, using whatever token the config currently holds.
     */
    private static void logEventInternal(EventData event, EventPayload payload) {
        refreshTokenIfNeeded();
        writeLog(event, payload);
    }

    /**
     * expiration is in seconds and is compared with estimated server time in milliseconds; for
     * example, expiration 2000 counts as expired once server time passes 2 000 000 ms.
     */
    private static boolean isTokenExpired() {
        long nowMillis = currentServerTimeMillis();
        return nowMillis > tokenResponse.token.expiration * 1000L;
    }

    /**
     * A valid token is only made sure to be applied to the client; an expired one is marked not
     * applied, and a new one is requested in the background.
     */
    private static void refreshTokenIfNeeded() {
        if (!isTokenExpired()) {
            applySecurityToken();
            return;
        }
        securityTokenApplied = false;
        requestTokenAsync();
    }

    private static long nowSeconds() {
        return System.currentTimeMillis() / 1000L;
    }

    private static long currentServerTimeMillis() {
        return System.currentTimeMillis() - serverTimeOffset * 1000L;
    }

    /**
     * ensureClient runs first, so a collected config is replaced by a new client built with the
     * current token. If no config exists because building failed, the flag stays false and the
     * next call tries again.
     */
    private static void applySecurityToken() {
        ensureClient();
        if (securityTokenApplied) {
            return;
        }
        LogUtils.debug(StringDecryptor.decrypt(new byte[]{}, ""));
        LogProducerConfig config = clientConfigRef.get();
        if (config != null) {
            SecurityToken token = tokenResponse.token;
            config.resetSecurityToken(token.accessKeyId, token.accessKeySecret, token.securityToken);
            securityTokenApplied = true;
        }
    }

    /**
     * If building fails, the old client and reference are left as they were and the error is
     * logged.
     */
    private static void ensureClient() {
        if (client == null || clientConfigRef.get() == null) {
            try {
                securityTokenApplied = false;
                LogProducerConfig config = buildConfig();
                client = new LogProducerClient(config, SlsLogReporter::onSendResult);
                // The old reference is cleared before it is replaced with one to the new config.
                clientConfigRef.clear();
                clientConfigRef = new WeakReference<>(config);
            } catch (Exception e) {
                LogUtils.error(StringDecryptor.decrypt(new byte[]{}, "") + e);
            }
        }
    }

    /**
     * Called with each send result; it only logs the result code, the request id and the error
     * message.
     */
    private static void onSendResult(int resultCode, String requestId, String errorMessage, int fixedInfo, int basicInfoFlag) {
        LogUtils.debug(StringDecryptor.decrypt(new byte[]{}, "") + resultCode + StringDecryptor.decrypt(new byte[]{}, "") + requestId + StringDecryptor.decrypt(new byte[]{}, "") + errorMessage);
    }

    /**
     * Token fields are read from the current tokenResponse. A LogProducerException thrown here is
     * caught in ensureClient.
     */
    private static LogProducerConfig buildConfig() throws LogProducerException {
        LogProducerConfig config = new LogProducerConfig(App.getContext(), APP_ID_KEY, ACCESS_KEY, ENDPOINT);
        config.setDropDelayLog(1);
        config.setDropUnauthorizedLog(0);
        SecurityToken token = tokenResponse.token;
        config.resetSecurityToken(token.accessKeyId, token.accessKeySecret, token.securityToken);
        return config;
    }

    /**
     * The time field uses the estimated server time, not the local clock.
     */
    private static void writeLog(EventData event, EventPayload payload) {
        Log log = new Log();
        log.putContent(StringDecryptor.decrypt(new byte[]{}, ""), AdManager.getStoredDeviceId());
        log.putContent(StringDecryptor.decrypt(new byte[]{}, ""), DensityUtils.getAppId());
        log.putContent(StringDecryptor.decrypt(new byte[]{}, ""), event.name);
        log.putContent(StringDecryptor.decrypt(new byte[]{}, ""), payload.value);
        log.putContent(StringDecryptor.decrypt(new byte[]{}, ""), currentServerTimeMillis());
        client.addLog(log);
    }

    /**
     * requestToken itself returns early if a request is already in flight, so repeated calls
     * during expiry start only one request.
     */
    private static void requestTokenAsync() {
        TaskExecutor.execute(SlsLogReporter::requestToken);
    }

    /**
     * The body carries only the app id. It is encrypted with the same default key as the reports
     * and posted to slsTokenUrl from the app config.
     */
    private static void requestToken() {
        if (tokenRequesting) {
            return;
        }
        tokenRequesting = true;
        JSONObject body = new JSONObject();
        body.put(StringDecryptor.decrypt(new byte[]{}, ""), DensityUtils.getAppId());
        LogUtils.debug(StringDecryptor.decrypt(new byte[]{}, "") + body.toJSONString());
        try {
            String encrypted = CryptoUtils.encrypt(body.toJSONString(), CryptoUtils.DEFAULT_KEY, StringDecryptor.decrypt(new byte[]{}, ""));
            OkHttpUtils.postString()
                    .url(AdManager.getAppConfig().slsTokenUrl)
                    .content(encrypted)
                    .mediaType(MediaType.parse(StringDecryptor.decrypt(new byte[]{}, "")))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Response response, Exception e, int id) {
                            tokenRequesting = false;
                            LogUtils.error(StringDecryptor.decrypt(new byte[]{}, "") + e);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            // Decryption and parsing run on TaskExecutor instead of the callback
                            // thread; tokenRequesting stays true until handleTokenResponse
                            // finishes.
                            TaskExecutor.execute(() -> handleTokenResponse(response));
                        }
                    });
        } catch (Exception e) {
            tokenRequesting = false;
            LogUtils.error(StringDecryptor.decrypt(new byte[]{}, "") + e);
        }
    }

    /**
     * A reply with any code other than 200 leaves the current token unchanged. The finally block
     * clears tokenRequesting in every case, so a later expiry check can request again.
     */
    private static void handleTokenResponse(String response) {
        try {
            String decrypted = CryptoUtils.decrypt(response, CryptoUtils.DEFAULT_KEY, StringDecryptor.decrypt(new byte[]{}, ""));
            // the decrypted response carries the access key secret, so only the label is logged
            LogUtils.info(StringDecryptor.decrypt(new byte[]{}, ""));
            TokenResponse tokenResponseObj = DensityUtils.parseObject(decrypted, TokenResponse.class);
            if (tokenResponseObj.code == 200) {
                // The token is cached before it replaces the in-memory one, so the next init
                // starts from it.
                saveToken(tokenResponseObj);
                tokenResponse = tokenResponseObj;
                serverTimeOffset = nowSeconds() - tokenResponseObj.serverTime;
                LogUtils.error(StringDecryptor.decrypt(new byte[]{91, 0, 86, 87, 90, 86, 97, 4, 75, 67, 89, 93, 64, 4, 20, 19,
                        69, 96, 86, 19, 78, 86, 68, 103, 90, 12, 93, 116, 87, 67, 19, 92, 24}, "") + serverTimeOffset);
                // This pushes the token only when securityTokenApplied is false;
                // refreshTokenIfNeeded cleared that flag on expiry, so the new token reaches the
                // config.
                applySecurityToken();
                tokenRequesting = false;
            }
        } catch (Exception e) {
            LogUtils.warn(StringDecryptor.decrypt(new byte[]{}, ""), e);
        } finally {
            tokenRequesting = false;
        }
    }

    /**
     * An empty cache, or one that parses to null, keeps the current tokenResponse.
     */
    private static void loadCachedToken() {
        securityTokenApplied = false;
        String cached = DensityUtils.getCachedToken();
        // the cached token holds credentials, so only the label is logged
        LogUtils.warn(StringDecryptor.decrypt(new byte[]{}, ""));
        if (!TextUtils.isEmpty(cached)) {
            TokenResponse parsed = DensityUtils.parseObject(cached, TokenResponse.class);
            if (parsed != null) {
                tokenResponse = parsed;
            }
        }
    }

    /**
     * The whole response is serialised, including code and serverTime, so loadCachedToken can
     * parse it back into the same type.
     */
    private static void saveToken(TokenResponse response) {
        String json = JSONObject.toJSONString(response);
        DensityUtils.cacheToken(json);
    }
}
