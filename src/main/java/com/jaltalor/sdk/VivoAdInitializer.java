/*
 * Initializes the vivo ad SDK only when the release flag is set, using the media id from
 * AdManager's app config and a custom controller that answers the SDK's questions about which
 * device data it may use. Phone state, IMEI, MAC and a location object are withheld, location use
 * and external writes are allowed only when PermissionUtils reports a permission for the current
 * activity, Android ID and IP are allowed, and the app list is allowed while the app has
 * activities. Success sets adInitialized and failure is only logged.
 */
package com.jaltalor.sdk;

import com.StringDecoder;
import com.jaltalor.common.LogUtils;
import com.jaltalor.common.PermissionUtils;
import com.jaltalor.config.AdManager;
import com.jaltalor.detection.AppStateManager;
import com.jaltalor.detection.DeviceChecks;
import com.jaltalor.game.App;
import com.vivo.mobilead.manager.VInitCallback;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.model.VCustomController;
import com.vivo.mobilead.model.VLocation;
import com.vivo.mobilead.unified.base.VivoAdError;

public final class VivoAdInitializer {
    /**
     * Written only by the success callback; volatile so the write made from that callback is seen
     * by other threads.
     */
    private static volatile boolean adInitialized = false;

    public static void initAds() {
        // Outside the release environment the ad SDK is never initialized.
        if (!DeviceChecks.isReleaseEnv) {
            return;
        }
        initVivoAds();
    }

    private static void initVivoAds() {
        LogUtils.w(StringDecoder.decode(new byte[]{}, ""));
        VAdConfig vivoConfig = new VAdConfig.Builder().setMediaId(AdManager.getAppConfig().mediaId).setDebug(false).setCustomController(new VCustomController() {
            @Override
            public boolean isCanUsePhoneState() {
                return false;
            }

            @Override
            public String getImei() {
                // Together with isCanUsePhoneState returning false, this leaves the SDK without an
                // IMEI.
                return null;
            }

            @Override
            public boolean isCanUseLocation() {
                return PermissionUtils.hasPermission(AppStateManager.getCurrentActivity(), StringDecoder.decode(new byte[]{}, ""));
            }

            @Override
            public VLocation getLocation() {
                return null;
            }

            @Override
            public boolean isCanUseWriteExternal() {
                return PermissionUtils.hasPermission(AppStateManager.getCurrentActivity(), StringDecoder.decode(new byte[]{}, ""));
            }

            @Override
            public boolean isCanUseMac() {
                return false;
            }

            @Override
            public boolean isCanUseAndroidId() {
                return true;
            }

            @Override
            public boolean isCanUseApplist() {
                // Evaluated each time the SDK asks, so the answer follows the current activity
                // state.
                return AppStateManager.hasActivities();
            }

            @Override
            public boolean isCanUseIp() {
                return true;
            }
        }).build();

        // The outcome arrives through the callback rather than as a return value.
        VivoAdManager.getInstance().init(App.getInstance(), vivoConfig, new VInitCallback() {
            @Override
            public void suceess() {
                LogUtils.i(StringDecoder.decode(new byte[]{}, ""));
                adInitialized = true;
            }

            @Override
            public void failed(VivoAdError error) {
                // On failure adInitialized stays false and nothing here retries the init.
                LogUtils.i(StringDecoder.decode(new byte[]{}, "") + error);
            }
        });
    }
}
