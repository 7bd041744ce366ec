/*
 * Applies a fetched ConfigBundle to process-wide static settings and offers helpers that read
 * them. update copies data fields k01 to k11 into volatile statics of the nested holder classes,
 * so any thread reads the latest values without locking; b01 and adData are not applied there.
 * Consent is read and written through DensityUtils under AdKeys.CONSENT_KEY, separately from the
 * ConsentState numbers that update sets. OffsetCalculator turns screen sizes from DeviceChecks
 * into pixel offsets for the floating view defaults.
 */
package com.jaltalor.config;

import com.StringDecryptor;
import com.petterp.floatingx.assist.FxAdsorbDirection;
import com.petterp.floatingx.assist.FxGravity;
import com.jaltalor.ad.AdKeys;
import com.jaltalor.common.DensityUtils;
import com.jaltalor.common.LogUtils;
import com.jaltalor.detection.DeviceChecks;
import com.jaltalor.game.App;

public final class ConfigUpdater {
    /**
     * Each field is written in its own volatile store, so a reader running during the update can
     * see some new and some old values.
     */
    public static void update(ConfigBundle bundle) {
        LogUtils.log(StringDecryptor.decrypt(new byte[]{}, "") + bundle);
        ConfigBundle.ConfigData cfg = bundle.data;
        StringConfig.adStateReportFlag = cfg.k01;
        StringConfig.slsLogFlag = cfg.k02;
        ActiveState.count = cfg.k03;
        EnabledFlag.flag = cfg.k04;
        ShowState.count = cfg.k05;
        Limits.pageTag = cfg.k06;
        Limits.minThreshold = cfg.k07;
        Limits.maxThreshold = cfg.k08;
        ConsentState.cache = cfg.k09;
        ConsentState.flagValue = cfg.k10;
        ConsentState.status = cfg.k11;
    }

    public static final class StringConfig {
        public static volatile int endTime;
        public volatile static int adStateReportFlag;
        public volatile static String ruleText = "";
        public volatile static int slsLogFlag;
    }

    public static final class ActiveState {
        public volatile static int count;
        public static boolean isActive() {
            return count > 0;
        }
    }

    public static final class EnabledFlag {
        public volatile static int flag;
        public static boolean isEnabled() {
            return flag != 0;
        }
    }

    public static final class ShowState {
        public volatile static int defaultCount = 15;
        public volatile static int count;
        public static boolean isShown() {
            return count > 0;
        }
    }

    public static final class Limits {
        /**
         * Both limits stay at Integer.MAX_VALUE until update runs; after that, a default
         * ConfigData sets minThreshold to 20 and maxThreshold to 10.
         */
        public volatile static int maxThreshold = Integer.MAX_VALUE;
        public volatile static String pageTag = "";
        public volatile static int minThreshold = Integer.MAX_VALUE;
    }

    /**
     * update writes none of these fields, and each flag check is true only for exactly 1, so a
     * value of 2 reads as disabled.
     */
    public static final class PageFlags {
        public volatile static int second;
        public volatile static int third;
        public volatile static int first;
        public volatile static int countValue;
        public static boolean isFirstEnabled() {
            return first == 1;
        }
        public static boolean isThirdEnabled() {
            return third == 1;
        }
        public static boolean isSecondEnabled() {
            return second == 1;
        }
        public static boolean isCountPositive() {
            return countValue > 0;
        }
    }

    public static final class ConsentState {
        public volatile static int status;
        public volatile static int flagValue = 1;
        public volatile static int cache;

        public static boolean isConsentGiven() {
            return DensityUtils.getBoolean(AdKeys.CONSENT_KEY);
        }

        public static void grantConsent() {
            DensityUtils.putBoolean(AdKeys.CONSENT_KEY, true);
        }
    }

    private static final class OffsetCalculator {
        // Takes either total / divisor or a dp size; returns it as is when fromEnd, otherwise subtracted from total
        public static int computeOffset(int total, int defaultSize, boolean useRatio, int divisor, boolean fromEnd) {
            // With useRatio, a zero divisor gives 0 instead of throwing ArithmeticException; for
            // example, total 1080 with divisor 4 gives 270, or 810 when fromEnd is false.
            if (useRatio) {
                int part = (divisor == 0) ? 0 : total / divisor;
                return fromEnd ? part : total - part;
            } else {
                // In this branch divisor is unused, and total matters only when fromEnd is false.
                int size = DensityUtils.dpToPx(App.getContext(), defaultSize);
                return fromEnd ? size : total - size;
            }
        }
    }

    public static final class FloatingDefaults {
        public static final FxGravity defaultGravity = FxGravity.LEFT_OR_TOP;
        public static final FxAdsorbDirection defaultAdsorb = FxAdsorbDirection.LEFT_OR_RIGHT;

        public static int getDefaultMarginX() {
            return OffsetCalculator.computeOffset(DeviceChecks.screenWidth, 0, false, 1, true);
        }

        public static int getDefaultMarginY() {
            return OffsetCalculator.computeOffset(DeviceChecks.screenHeight, 60, false, 1, true);
        }
    }

    public static final class BubbleOffset {
        public static int getBubbleOffset() {
            // useRatio is false, so divisor 2 has no effect and the result is the pixel size of
            // 120 dp.
            return OffsetCalculator.computeOffset(DeviceChecks.screenHeight, 120, false, 2, true);
        }
    }
}
