/*
 * Loads and shows a splash-style ad through the base loader lifecycle and relays each ad event to
 * the inherited callback. load() sets chainListener and starts loading. A successful load installs
 * the event listener and shows the ad, and that listener then reports close, complete or skip to
 * the callback. The ad field is final and may be null. load() and stop() check for null, while the
 * listeners use the ad unchecked because they are only ever attached to a non-null ad.
 */
package com.jaltalor.ad.loader;

import com.StringDecryptor;
import com.jaltalor.ad.AdConfig;
import com.jaltalor.ad.display.ViewAdHolder;
import com.jaltalor.ad.interstitial.BaseAd;
import com.jaltalor.ad.interstitial.VivoSplashAd;
import com.jaltalor.common.LogUtils;
import com.jaltalor.detection.AppStateManager;
import com.jaltalor.detection.TaskExecutor;

/**
 * 广告加载器 - 负责广告的加载和显示具体实现
 * 1、继承基础加载器，实现广告的特定加载和显示逻辑
 * 2、通过接口回调机制通知加载结果
 */
public class BannerLoader extends AdLoader {
    /**
     * May be null when no ad is available; in that case load() reports NO_AD and stop() does
     * nothing.
     */
    private final VivoSplashAd ad;


    /**
     * 构造函数
     *
     * @param ad              广告实例，可以为空
     * @param adHolder        广告容器，用于显示广告内容
     * @param closeDelaySeconds 传给基础加载器的参数
     * @param preloadEnabled  传给基础加载器的参数
     */
    public BannerLoader(
            VivoSplashAd ad,
            ViewAdHolder adHolder,
            int closeDelaySeconds,
            boolean preloadEnabled) {
        super(AdConfig.BANNER, closeDelaySeconds, preloadEnabled);
        this.ad = ad;
        // The renderer is bound only when an ad exists, so a null ad leaves the holder untouched
        // instead of throwing.
        if (ad != null){
            ad.setAdRenderer(adHolder);
        }
    }

    /**
     * 构造函数
     *
     * @param ad              广告实例，可以为空
     * @param adHolder        广告容器，用于显示广告内容
     */
    public BannerLoader(
            VivoSplashAd ad,
            ViewAdHolder adHolder) {
        // Passes a delay of -1 and preload false to the base class unchanged.
        this(ad, adHolder, -1, false);
    }

    /**
     * 广告事件监听器
     */
    protected final BaseAd.AdListener listener = new BaseAd.AdListener() {

        @Override
        public void onAdClick(String adId) {
            LogUtils.debug(tag + StringDecryptor.decrypt(new byte[]{}, "") + adId);
        }

        @Override
        public void onAdClose(String adId) {
            LogUtils.debug(tag + StringDecryptor.decrypt(new byte[]{}, "") + adId);
            // Close is reported on its own: the ad is not released here and onComplete is not
            // sent.
            callback.onClose(BannerLoader.this);
        }

        @Override
        public void onAdShow(String adId) {
            LogUtils.info(tag + StringDecryptor.decrypt(new byte[]{}, "") + adId);
            // 延时自动销毁广告
            if (closeDelay >0) {
                // Only a positive closeDelay schedules a release on the main thread. Zero or a
                // negative value leaves the ad in place until failure, timeout, skip or stop()
                // ends it.
                TaskExecutor.postOnMainDelayed(ad::release, closeDelay);
            }
        }

        @Override
        public void onAdFailed(String adId) {
            LogUtils.error(tag + StringDecryptor.decrypt(new byte[]{}, "") + adId);
            // The ad is released before the callback runs, and a display failure is reported as
            // completion rather than through onFail.
            ad.release();
            callback.onComplete(BannerLoader.this);
        }

        /**
         * 直接释放资源
         */
        @Override
        public void onAdTimeout(String adId) {
            LogUtils.info(tag + StringDecryptor.decrypt(new byte[]{}, "") + adId);
            ad.release();
            callback.onComplete(BannerLoader.this);
        }

        @Override
        public void onAdSkip(String adId) {
            LogUtils.verbose(tag + StringDecryptor.decrypt(new byte[]{}, "") + adId);
            // Order matters here: onSkip goes out first, stop() then queues the release, and
            // onComplete follows. A main launch is scheduled only when the ad asks for it.
            callback.onSkip(BannerLoader.this);
            stop();
            callback.onComplete(BannerLoader.this);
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
            LogUtils.warn(tag + StringDecryptor.decrypt(new byte[]{}, "") + adId);
            callback.onFail(BannerLoader.this, AdLoader.AdLoadState.LOAD_FAILED);
        }
    };

    /**
     * 实现加载方法，调用loadAd
     */
    @Override
    public void load() {
        LogUtils.info(StringDecryptor.decrypt(new byte[]{}, ""));
        if (ad == null) {
            // The callback is used without a null check and may be called before load() returns,
            // so it must be set before load() is called.
            callback.onFail(this, AdLoader.AdLoadState.NO_AD);
        } else {
            // The load listener is attached before loadAd(), so a load result that arrives
            // immediately still reaches chainListener.
            ad.setLoadListener(chainListener);
            ad.loadAd();
        }
    }

    /**
     * 停止广告，在主线程释放资源
     */
    @Override
    public void stop() {
        LogUtils.info(StringDecryptor.decrypt(new byte[]{}, ""));
        if (ad != null) {
            // The release is queued on the main thread rather than run inline, so a call from
            // inside an ad callback such as onAdSkip does not tear the ad down while that callback
            // is still running.
            TaskExecutor.postOnMain(ad::release);
        }
    }
}
