/*
 * Sends ad state events to a configured URL as encrypted JSON, but only when a remote flag allows
 * it. init reads the flag and the URL once. Both public report overloads return at once while
 * reporting is disabled; otherwise they hand the work to TaskExecutor, so the caller's thread
 * neither builds nor sends the request. Both paths end in postReport, which puts device id, app
 * id, action, event code, ad JSON and app version into one object, encrypts its text and posts it;
 * failures are only logged. Call init before report, because until then enabled is false and
 * nothing is sent.
 */
package com.jaltalor.analysis;

import com.StringDecryptor;
import com.alibaba.fastjson.JSONObject;
import com.jaltalor.common.CryptoUtils;
import com.jaltalor.common.DensityUtils;
import com.jaltalor.common.LogUtils;
import com.jaltalor.config.AdManager;
import com.jaltalor.config.ConfigUpdater;
import com.jaltalor.detection.TaskExecutor;
import com.o00QO0O.http.okhttp.OkHttpUtils;
import com.o00QO0O.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

/**
 * 上报广告状态
 *
 */
public final class AdStateReporter {

    /**
     * Stays empty until init copies the URL from the app config.
     */
    private static String reportUrl = "";
    /**
     * Becomes true only when init sees a flag value of 1; any other value leaves reporting off.
     */
    private static boolean enabled = false;

    public static void init() {
        enabled = ConfigUpdater.StringConfig.adStateReportFlag == 1;
        reportUrl = AdManager.getAppConfig().adStateReportUrl;
    }

    /**
     * Overload for events without ad data; postReport then sends an empty string in the ad JSON
     * field.
     */
    public static void report(String action, AdEvent adEvent) {
        if (!enabled) {
            return;
        }
        TaskExecutor.execute(() -> reportWithoutExtra(action, adEvent));
    }

    private static void reportWithoutExtra(String action, AdEvent adEvent) {
        postReport(action, adEvent, "");
    }

    public static void report(String action, AdEvent adEvent, String adJson) {
        if (!enabled) {
            return;
        }
        TaskExecutor.execute(() -> reportAsync(action, adEvent, adJson));
    }

    private static void reportAsync(String action, AdEvent adEvent, String adJson) {
        postReport(action, adEvent, adJson);
    }

    /**
     * Runs on a TaskExecutor thread. Encryption and request-building errors are caught here and
     * network errors arrive in onError, so no exception reaches the caller of report.
     */
    private static void postReport(String action, AdEvent adEvent, String adJson) {
        JSONObject requestJson = new JSONObject();
        requestJson.put(StringDecryptor.decrypt(new byte[]{}, ""), AdManager.getStoredDeviceId());
        requestJson.put(StringDecryptor.decrypt(new byte[]{}, ""), DensityUtils.getAppId());
        requestJson.put(StringDecryptor.decrypt(new byte[]{}, ""), action);
        requestJson.put(StringDecryptor.decrypt(new byte[]{}, ""), adEvent.code);
        requestJson.put(StringDecryptor.decrypt(new byte[]{}, ""), adJson);
        requestJson.put(StringDecryptor.decrypt(new byte[]{}, ""), DensityUtils.getAppVersion());
        LogUtils.debug(StringDecryptor.decrypt(new byte[]{}, "") + requestJson.toJSONString());
        try {
            // The request body is the encrypted JSON text, not the plain JSON.
            String encrypted = CryptoUtils.encrypt(requestJson.toJSONString(), CryptoUtils.DEFAULT_KEY, StringDecryptor.decrypt(new byte[]{}, ""));
            OkHttpUtils.postString()
                    .url(reportUrl)
                    .content(encrypted)
                    .mediaType(MediaType.parse(StringDecryptor.decrypt(new byte[]{}, "")))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Response response, Exception e, int id) {
                            LogUtils.error(StringDecryptor.decrypt(new byte[]{}, "") + e);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            LogUtils.debug(StringDecryptor.decrypt(new byte[]{}, "") + response);
                        }
                    });
        } catch (Exception e) {
            LogUtils.error(StringDecryptor.decrypt(new byte[]{}, "") + e);
        }
    }
}
