/*
 * Loads the bundled app config from assets, hands its ad ID lists to the pools and rules, then
 * posts an encrypted request with the app ID and a stored device ID to the configured URL. The
 * answer is decrypted and parsed into a ConfigBundle. On code 200, ConfigUpdater runs if the data
 * block changed, the remote IDs are merged over a new copy of the bundled lists, and the pools are
 * reset only if the merged lists differ from those installed. The reporters then start, loaded is
 * set and the sign-in SDK starts. init needs App's context already set, since prefs and the device
 * ID depend on it.
 */
package com.jaltalor.config;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaltalor.ad.prefetch.BannerRule;
import com.jaltalor.ad.prefetch.InterstitialRule;
import com.jaltalor.ad.prefetch.NativeRule;
import com.jaltalor.ad.prefetch.PrimaryAdPool;
import com.jaltalor.ad.prefetch.RewardRule;
import com.jaltalor.ad.prefetch.SecondaryAdPool;
import com.jaltalor.ad.prefetch.SplashRule;
import com.jaltalor.analysis.AdStateReporter;
import com.jaltalor.analysis.SlsLogReporter;
import com.jaltalor.common.CryptoUtils;
import com.jaltalor.common.DensityUtils;
import com.jaltalor.common.LogUtils;
import com.jaltalor.common.Prefs;
import com.jaltalor.sdk.VivoLoginManager;
import com.o00QO0O.http.okhttp.OkHttpUtils;
import com.o00QO0O.http.okhttp.callback.StringCallback;

import java.io.InputStream;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

/**
 * The bundled app config (assets/app_config.json) and the remote config that updates it.
 */
public final class AdManager {
    private static final String DEVICE_ID_KEY = "device_id";

    /**
     * Starts as an empty AppAdConfig, so a failed asset read still leaves an object for
     * getAppConfig and init to read.
     */
    private static volatile AppAdConfig appAdConfig = new AppAdConfig();
    /**
     * Data of the last remote bundle applied; null until the first accepted answer.
     */
    private static volatile ConfigBundle.ConfigData configData;
    /**
     * The ID lists currently installed; each merged set is compared against it so the pools are
     * reset only when something changed.
     */
    private static volatile AdIdLists adIds = new AdIdLists();
    /**
     * Set true only after a code-200 answer has been applied; never set back to false.
     */
    private static volatile boolean loaded = false;

    private AdManager() {
    }

    public static void init(Context context) {
        try (InputStream in = context.getAssets().open("app_config.json")) {
            appAdConfig = JSON.parseObject(in, AppAdConfig.class);
        } catch (Exception e) {
            LogUtils.e(e);
        }
        // Works on copy() of the bundled lists, and onConfig starts each merge from a new copy of
        // the bundled lists rather than from adIds.
        adIds = appAdConfig.adData.copy();
        applyIds(adIds);
        fetchConfig();
    }

    public static AppConfig getAppConfig() {
        return appAdConfig.appData;
    }

    public static boolean isLoaded() {
        return loaded;
    }

    /**
     * synchronized so two first callers can't each create and store a different UUID. An empty
     * stored value means none was saved yet, so one random UUID is made and reused on later calls
     * and starts.
     */
    public static synchronized String getStoredDeviceId() {
        String id = Prefs.getString(DEVICE_ID_KEY);
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            Prefs.putString(DEVICE_ID_KEY, id);
        }
        return id;
    }

    /**
     * Each list goes to one pool or rule: kpIds to the primary pool, hfIds to the secondary pool,
     * xftbIds to SplashRule, qpIds to NativeRule, ysIds to InterstitialRule, jlIds to BannerRule
     * and cpIds to RewardRule.
     */
    private static void applyIds(AdIdLists ids) {
        PrimaryAdPool.getInstance().setUrls(ids.kpIds);
        SecondaryAdPool.getInstance().setUrls(ids.hfIds);
        SplashRule.getInstance().init(ids.xftbIds);
        NativeRule.getInstance().init(ids.qpIds);
        InterstitialRule.getInstance().setUrls(ids.ysIds);
        BannerRule.getInstance().setUrls(ids.jlIds);
        RewardRule.getInstance().setUrls(ids.cpIds);
    }

    /**
     * Fire and forget: the answer comes back on the HTTP library's callback and goes to onConfig.
     * A failure is only logged, which leaves the bundled IDs in place and loaded false.
     */
    private static void fetchConfig() {
        JSONObject body = new JSONObject();
        body.put("appId", getAppConfig().appId);
        body.put("deviceId", getStoredDeviceId());
        LogUtils.debug("config request " + body.toJSONString());
        try {
            // Encrypted with the same default key that onConfig uses to decrypt the answer.
            String encrypted = CryptoUtils.encrypt(body.toJSONString(), CryptoUtils.DEFAULT_KEY, "");
            OkHttpUtils.postString()
                    .url(getAppConfig().configUrl)
                    .content(encrypted)
                    .mediaType(MediaType.parse("application/json"))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Response response, Exception e, int id) {
                            LogUtils.error("config request failed " + e);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            onConfig(response);
                        }
                    });
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    private static void onConfig(String response) {
        ConfigBundle bundle;
        try {
            bundle = DensityUtils.parseObject(CryptoUtils.decrypt(response, CryptoUtils.DEFAULT_KEY, ""), ConfigBundle.class);
        } catch (Exception e) {
            LogUtils.warn("config answer unreadable", e);
            return;
        }
        // An answer that is missing or whose code isn't 200 is dropped without touching the pools,
        // the reporters or loaded.
        if (bundle == null || bundle.code != 200) {
            return;
        }
        // Repeated identical answers don't reapply the config flags.
        if (!bundle.isDataEqual(configData)) {
            ConfigUpdater.update(bundle);
            configData = bundle.data;
        }
        // The merge starts from the bundled lists each time, never from the previously merged
        // adIds.
        AdIdLists ids = appAdConfig.adData.copy();
        ids.merge(bundle.adData);
        if (!ids.isEqual(adIds)) {
            adIds = ids;
            applyIds(ids);
        }
        // The reporters, loaded and the SDK start run on every accepted answer, even when neither
        // the data nor the IDs changed.
        AdStateReporter.init();
        SlsLogReporter.init();
        loaded = true;
        VivoLoginManager.initSdk();
    }
}
