/*
 * Loads and shows a reward-style interstitial ad through the base loader lifecycle, logging show,
 * fail and skip analytics events. load() sets chainListener and starts loading. A successful load
 * installs the event listener and shows the ad, which may then schedule its own stop after
 * closeDelay. The ad field may be null. load() and stop() check for that, while the listeners use
 * the ad unchecked because they are only attached to a non-null ad.
 */
package com.jaltalor.ad.loader;

import com.StringDecryptor;
import com.jaltalor.ad.AdConfig;
import com.jaltalor.ad.display.BaseAdController;
import com.jaltalor.ad.interstitial.BaseAd;
import com.jaltalor.ad.interstitial.BaseVivoInterstitial;
import com.jaltalor.analysis.EventData;
import com.jaltalor.analysis.EventPayload;
import com.jaltalor.analysis.SlsLogReporter;
import com.jaltalor.common.LogUtils;
import com.jaltalor.detection.AppStateManager;
import com.jaltalor.detection.TaskExecutor;

/**
 * Unlike the other loaders, stop() here releases the ad directly on the calling thread.
 */
public class RewardLoader extends AdLoader {
    /**
     * 广告实例
     */
    private final BaseVivoInterstitial ad;

    /**
     * 构造函数
     *
     * @param ad        广告实例，可以为空
     * @param container 广告容器，用于显示广告内容
     */
    public RewardLoader(
            BaseVivoInterstitial ad,
            BaseAdController container,
            int closeDelaySeconds,
            boolean preloadEnabled) {
        super(AdConfig.REWARD, closeDelaySeconds, preloadEnabled);
        this.ad = ad;
        // The controller is bound only for a non-null ad, so constructing with no ad still
        // succeeds.
        if (ad != null){
            ad.setAdController(container);
        }
    }

    /**
     * 构造函数
     *
     * @param ad        广告实例，可以为空
     * @param container 广告容器，用于显示广告内容
     */
    public RewardLoader(
            BaseVivoInterstitial ad,
            BaseAdController container) {
        // Passes a delay of -1 and preload false to the base class unchanged.
        this(ad, container, -1, false);
    }

    /**
     * 广告事件监听器
     */
    private final BaseAd.AdListener listener = new BaseAd.AdListener() {
        @Override
        public void onAdClick(String adId) {
            LogUtils.debug(tag + StringDecryptor.decrypt(new byte[]{}, "") + adId);
            callback.onClick(RewardLoader.this);
        }

        @Override
        public void onAdClose(String adId) {
            LogUtils.debug(tag + StringDecryptor.decrypt(new byte[]{}, "") + adId);
            callback.onClose(RewardLoader.this);
        }

        @Override
        public void onAdShow(String adId) {
            LogUtils.verbose(tag + StringDecryptor.decrypt(new byte[]{}, "") + adId);
            SlsLogReporter.logEvent(EventData.REWARD, EventPayload.SHOW);
            // 延时自动停止广告
            if (closeDelay >0) {
                // When closeDelay is positive, the loader's stop() is run on the main thread after
                // that delay. Zero or a negative value leaves the ad showing until another event
                // or an explicit stop ends it.
                TaskExecutor.postOnMainDelayed(this::stopAd, closeDelay);
            }
        }

        // Inside the anonymous listener, stop() resolves to the enclosing loader's stop(), which
        // releases the ad.
        private void stopAd() {
            stop();
        }

        @Override
        public void onAdFailed(String adId) {
            LogUtils.error(tag + StringDecryptor.decrypt(new byte[]{}, "") + adId);
            SlsLogReporter.logEvent(EventData.REWARD, EventPayload.FAIL);
            // The ad is released before AD_ERROR is reported, so the failure is final for this
            // instance.
            ad.release();
            callback.onFail(RewardLoader.this, AdLoader.AdLoadState.AD_ERROR);
        }

        /**
         * 直接释放资源
         */
        @Override
        public void onAdTimeout(String adId) {
            LogUtils.debug(tag + StringDecryptor.decrypt(new byte[]{}, "") + adId);
            // A timeout is treated as normal completion after the release.
            ad.release();
            callback.onComplete(RewardLoader.this);
        }

        @Override
        public void onAdSkip(String adId) {
            LogUtils.verbose(tag + StringDecryptor.decrypt(new byte[]{}, "") + adId);
            SlsLogReporter.logEvent(EventData.REWARD, EventPayload.SKIP);
            // onSkip is always reported. The ad is released, and a main launch scheduled, only
            // when shouldLaunchMain() is true; otherwise the ad stays until stop() is called.
            callback.onSkip(RewardLoader.this);
            if (ad.shouldLaunchMain()){
                ad.release();
                AppStateManager.scheduleMainLaunch(false);
            }
        }
    };

    /**
     * 加载结果监听器
     * 加载成功后设置事件监听并展示广告
     */
    private final BaseAd.LoadListener chainListener = new BaseAd.LoadListener(){
        @Override
        public void onLoaded(String adId) {
            ad.setListener(listener);
            ad.show();
        }

        @Override
        public void onLoadFailed(String adId) {
            // A load failure is reported as LOAD_FAILED without releasing the ad.
            callback.onFail(RewardLoader.this, AdLoader.AdLoadState.LOAD_FAILED);
        }
    };

    /**
     * 实现加载方法
     * 触发广告加载操作
     */
    @Override
    public void load() {
        if (ad == null) {
            callback.onFail(this, AdLoader.AdLoadState.NO_AD);
        } else {
            // The load listener is attached before loadAd(), so an immediate load result still
            // reaches chainListener.
            ad.setLoadListener(chainListener);
            ad.loadAd();
        }
    }

    @Override
    public void stop() {
        if (ad != null) {
            // The release runs synchronously here, so when the delayed task calls this it releases
            // the ad on the main thread.
            ad.release();
        }
    }
}
