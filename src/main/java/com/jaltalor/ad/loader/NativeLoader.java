/*
 * Loads and shows an interstitial video ad through the base loader lifecycle and forwards click,
 * close, fail, timeout and skip events to the inherited callback. load() sets chainListener and
 * starts loading, and a successful load installs the event listener and shows the ad. The ad field
 * may be null. load() and stop() guard against that, while the listeners use the ad unchecked
 * because they are only attached to a non-null ad.
 */
package com.jaltalor.ad.loader;

import com.StringDecryptor;
import com.jaltalor.ad.AdConfig;
import com.jaltalor.ad.display.BaseAdController;
import com.jaltalor.ad.interstitial.BaseAd;
import com.jaltalor.ad.interstitial.VivoInterstitialVideoAd;
import com.jaltalor.common.LogUtils;
import com.jaltalor.detection.AppStateManager;
import com.jaltalor.detection.TaskExecutor;

/**
 * 广告加载器 - 负责广告的加载和显示具体实现
 * 1、继承基础加载器，实现广告的特定加载和显示逻辑
 * 2、通过接口回调机制通知加载结果
 */
public class NativeLoader extends AdLoader {
    /**
     * 广告实例
     */
    private final VivoInterstitialVideoAd ad;

    /**
     * 构造函数
     *
     * @param ad               广告实例，可以为空
     * @param videoAdContainer 广告容器，用于显示广告内容
     * @param closeDelaySeconds 传给基础加载器的参数
     * @param preloadEnabled   传给基础加载器的参数
     */
    public NativeLoader(
            VivoInterstitialVideoAd ad,
            BaseAdController videoAdContainer,
            int closeDelaySeconds,
            boolean preloadEnabled) {
        super(AdConfig.NATIVE, closeDelaySeconds, preloadEnabled);
        this.ad = ad;
        // The controller is bound only when an ad exists, so a null ad leaves the container
        // unused.
        if (ad != null){
            ad.setAdController(videoAdContainer);
        }
    }

    /**
     * 构造函数
     *
     * @param ad               广告实例，可以为空
     * @param videoAdContainer 广告容器，用于显示广告内容
     */
    public NativeLoader(
            VivoInterstitialVideoAd ad,
            BaseAdController videoAdContainer) {
        // Passes a delay of -1 and preload false to the base class unchanged.
        this(ad, videoAdContainer, -1, false);
    }

    /**
     * 广告事件监听器
     */
    private final BaseAd.AdListener listener = new BaseAd.AdListener() {

        @Override
        public void onAdClick(String adId) {
            LogUtils.debug(tag + StringDecryptor.decrypt(new byte[]{}, "") + adId);
            callback.onClick(NativeLoader.this);
        }

        @Override
        public void onAdClose(String adId) {
            LogUtils.debug(tag + StringDecryptor.decrypt(new byte[]{}, "") + adId);
            callback.onClose(NativeLoader.this);
        }

        @Override
        public void onAdShow(String adId) {
            // No delayed release is scheduled on show, so the ad stays until it is closed, fails,
            // times out, or stop() is called.
            LogUtils.verbose(tag + StringDecryptor.decrypt(new byte[]{}, "") + adId);
        }

        @Override
        public void onAdFailed(String adId) {
            LogUtils.error(tag + StringDecryptor.decrypt(new byte[]{}, "") + adId);
            // The ad is released before AD_ERROR is reported to the callback.
            ad.release();
                callback.onFail(NativeLoader.this, AdLoader.AdLoadState.AD_ERROR);
        }

        /**
         * 直接释放资源
         */
        @Override
        public void onAdTimeout(String adId) {
            LogUtils.debug(tag + StringDecryptor.decrypt(new byte[]{}, "") + adId);
            // A timeout is treated as normal completion, not as a failure.
            ad.release();
            callback.onComplete(NativeLoader.this);
        }

        @Override
        public void onAdSkip(String adId) {
            LogUtils.verbose(tag + StringDecryptor.decrypt(new byte[]{}, "") + adId);
            // Skip reports onSkip and may schedule a main launch, but it neither releases the ad
            // nor reports completion, so the caller has to call stop() to free it.
            callback.onSkip(NativeLoader.this);
            if (ad.shouldLaunchMain()){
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
            callback.onFail(NativeLoader.this, AdLoader.AdLoadState.LOAD_FAILED);
        }
    };

    @Override
    public void load() {
        if (ad == null) {
            callback.onFail(this, AdLoader.AdLoadState.NO_AD);
        } else {
            // The load listener is attached before loadAd(), so an immediate load result is not
            // missed.
            ad.setLoadListener(chainListener);
            ad.loadAd();
        }
    }

    /**
     * 停止广告，在主线程释放资源
     */
    @Override
    public void stop() {
        if (ad != null) {
            // The release is queued on the main thread instead of running on the caller's thread.
            TaskExecutor.postOnMain(ad::release);
        }
    }
}
