/*
 * The Application subclass that runs startup in order. It stores itself for static access,
 * registers lifecycle tracking, reads device facts, counts app opens, loads the ad config, starts
 * the ad SDK and shows the privacy floating window.
 */
package com.jaltalor.game;

import android.app.Application;
import android.content.Context;

import com.jaltalor.ad.AdKeys;
import com.jaltalor.common.Prefs;
import com.jaltalor.config.AdManager;
import com.jaltalor.detection.AppStateManager;
import com.jaltalor.detection.DeviceChecks;
import com.jaltalor.sdk.PrivacyAgreement;
import com.jaltalor.sdk.VivoAdInitializer;

public class App extends Application {
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    // Keeps a value for the game
    public void setData(int key, int value) {
        // Stored under "data_" plus the key, so key 200 becomes data_200.
        Prefs.putInt("data_" + key, value);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first, because Prefs and AdManager reach the context through getContext.
        instance = this;
        AppStateManager.register(this);
        DeviceChecks.init(this);
        // The previous count, 0 on a first start, plus one.
        Prefs.putInt(AdKeys.OPEN_COUNT, Prefs.getInt(AdKeys.OPEN_COUNT) + 1);
        AdManager.init(this);
        VivoAdInitializer.initAds();
        new PrivacyAgreement().showFloatingWindow();
    }
}
