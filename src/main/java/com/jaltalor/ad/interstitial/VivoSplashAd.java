/*
 * Wraps the vivo SDK's unified splash ad in the BaseAd state machine. loadAd moves an IDLE ad to
 * LOADING, and the listener's onAdReady then stores the view and sets READY. show moves READY to
 * SHOWING and hands the view to the ViewAdHolder on the main thread. onAdShow sets SHOWN; skip or
 * time-over ends the ad through closeAd. Each transition is echoed to the load or show notifier
 * and to AdStateReporter. release can run from any state and ends in RELEASED.
 */
package com.jaltalor.ad.interstitial;

import android.view.View;

import com.StringDecryptor;
import com.jaltalor.ad.display.ViewAdHolder;
import com.jaltalor.analysis.AdEvent;
import com.jaltalor.analysis.AdStateReporter;
import com.jaltalor.common.LogUtils;
import com.jaltalor.detection.AppStateManager;
import com.jaltalor.detection.TaskExecutor;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAdListener;

/**
 * Advertising materials for vivo splash screen
 */
public class VivoSplashAd extends BaseAd {
    /**
     * Built once in the constructor and reused for every SDK ad object this instance creates.
     */
    private final AdParams adParams;
    private final String logPrefix = StringDecryptor.decrypt(new byte[]{}, "");
    private UnifiedVivoSplashAd splashAd;

    /**
     * Filled only by onAdReady and cleared by release; showView and onAdShow pass it to the
     * renderer.
     */
    private View adView;
    /**
     * The setter ignores null, so an earlier renderer is kept; release destroys it and clears the
     * field.
     */
    private ViewAdHolder adRenderer;
    /**
     * 开屏广告行为回调
     */
    private final UnifiedVivoSplashAdListener adListener = new UnifiedVivoSplashAdListener() {
        /**
         * 广告物料加载完成
         */
        @Override
        public void onAdReady(View view) {
            LogUtils.info(StringDecryptor.decrypt(new byte[]{}, "") + adId);
            AdStateReporter.report(adId, AdEvent.READY);
            // The view is stored before the state turns READY, so a show call that sees READY also
            // finds the view.
            VivoSplashAd.this.adView = view;
            state = AdState.READY;
            loadNotifier.onLoadSuccess(adId);
        }

        /**
         * 广告请求失败时回调
         *
         * @param vivoAdError 错误信息
         */
        @Override
        public void onAdFailed(VivoAdError vivoAdError) {
            LogUtils.error(StringDecryptor.decrypt(new byte[]{}, "") + adId
                    + StringDecryptor.decrypt(new byte[]{}, "")
                    + state + StringDecryptor.decrypt(new byte[]{}, "") + vivoAdError);
            AdStateReporter.report(adId, AdEvent.FAILED, String.valueOf(vivoAdError));
            // A failure while LOADING is reported as a load failure. Setting FAILED here means the
            // SHOWING check below cannot also match. In any other state the error is only logged
            // and reported.
            if(state == AdState.LOADING) {
                state = AdState.FAILED;
                loadNotifier.onLoadFailed(adId);
            }

            // A failure after show was requested closes the ad and goes through the base
            // show-failure path instead.
            if(state == AdState.SHOWING) {
                state = AdState.CLOSED;
                handleShowFailure();
            }
        }

        /**
         * 广告曝光回调
         */
        @Override
        public void onAdShow() {
            LogUtils.info(StringDecryptor.decrypt(new byte[]{}, "") + adId);
            AdStateReporter.report(adId, AdEvent.SHOW);
            state = AdState.SHOWN;
            adRenderer.onViewLoaded(adView);
            showNotifier.onShown(adId);
        }

        /**
         * 广告点击回调
         */
        @Override
        public void onAdClick() {
            LogUtils.info(StringDecryptor.decrypt(new byte[]{}, "") + adId);
            AdStateReporter.report(adId, AdEvent.CLICK);
            showNotifier.onClicked(adId);
        }

        /**
         * 用户点击跳过按钮跳过广告时回调
         */
        @Override
        public void onAdSkip() {
            LogUtils.info(StringDecryptor.decrypt(new byte[]{}, "") + adId);
            AdStateReporter.report(adId, AdEvent.CLOSE);
            // Skip and time-over both end the ad through the same closeAd path.
            closeAd();
        }

        /**
         * 广告达到最大展示时长时回调
         */
        @Override
        public void onAdTimeOver() {
            LogUtils.info(StringDecryptor.decrypt(new byte[]{}, "") + adId);
            AdStateReporter.report(adId, AdEvent.CLOSE);
            closeAd();
        }
    };

    public VivoSplashAd(String adId) {
        super(adId);

        AdParams.Builder builder = new AdParams.Builder(adId);
        // 视频播放时静音
        builder.setVideoPlayMute(true);
        // The SDK is given a fetch timeout of 5000.
        builder.setFetchTimeout(5000);
        builder.setSplashOrientation(1);
        adParams = builder.build();
    }

    public void setAdRenderer(ViewAdHolder adRenderer) {
        if(adRenderer != null) {
            this.adRenderer = adRenderer;
        }
    }

    @Override
    public void loadAd() {
        LogUtils.info(StringDecryptor.decrypt(new byte[]{}, "") + adId);
        // Only an IDLE ad loads, so repeated calls during or after a load do nothing; one instance
        // loads at most once.
        if (state == AdState.IDLE) {
            loadNotifier.onLoadStart(adId);
            state = AdState.LOADING;
            // 开始加载广告
            splashAd = new UnifiedVivoSplashAd(AppStateManager.getCurrentActivity(), adListener, adParams);
            splashAd.loadAd();
            loadNotifier.onLoadRequested(adId);
        }
    }

    public void show() {
        LogUtils.info(StringDecryptor.decrypt(new byte[]{}, "") + state
                + StringDecryptor.decrypt(new byte[]{}, "") + adId);
        if (state == AdState.READY) {
            showNotifier.onShowStart(adId);
            // The state turns SHOWING before posting, so a second show call cannot post the view
            // twice.
            state = AdState.SHOWING;
            // showView runs later on the main thread, so onShowRequested fires before the view is
            // actually handed over.
            TaskExecutor.postOnMain(this::showView);
            showNotifier.onShowRequested(adId);
        }
    }

    private void showView() {
        adRenderer.showView(adView);
    }

    @Override
    public void release() {
        LogUtils.info(StringDecryptor.decrypt(new byte[]{}, "") + adId);
        // 释放广告使用的资源
        if(state != AdState.RELEASED) {
            // The state is set first, so a second release call skips all cleanup.
            state = AdState.RELEASED;
            if(adRenderer != null) {
                adRenderer.destroy();
                adRenderer = null;
            }
            adView = null;
            if(splashAd != null) {
                splashAd.destroy();
                splashAd = null;
            }
        }
    }
}
