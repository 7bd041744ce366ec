/*
 * Adapts a native express ad to the base loader, which receives the ad, container and period and
 * exposes the ad as the inherited expressAd. The constructor picks the container style from the
 * ad's alternate-style flag. load() either reports NO_AD or attaches the event listener and calls
 * show() directly, with no separate load step. The listener logs show, fail and skip analytics
 * events and turns them into callback results.
 */
package com.jaltalor.ad.loader;

import com.StringDecryptor;
import com.jaltalor.ad.AdConfig;
import com.jaltalor.ad.display.BaseNativeAdContainer;
import com.jaltalor.ad.interstitial.BaseAd;
import com.jaltalor.ad.interstitial.VivoNativeExpressAdWrapper;
import com.jaltalor.analysis.EventData;
import com.jaltalor.analysis.EventPayload;
import com.jaltalor.analysis.SlsLogReporter;
import com.jaltalor.common.LogUtils;
import com.jaltalor.detection.TaskExecutor;

/**
 * 广告加载器
 * 1、继承基础加载器，实现具体的加载和显示逻辑
 * 2、通过接口回调机制通知加载结果
 */
public class InterstitialLoader extends BaseAdLoader {
    /**
     * 广告事件监听器
     */
    private final BaseAd.AdListener listener = new BaseAd.AdListener() {

        @Override
        public void onAdShow(String adId) {
            LogUtils.verbose(tag + StringDecryptor.decrypt(new byte[]{}, "") + adId);
            SlsLogReporter.logEvent(EventData.INTERSTITIAL, EventPayload.SHOW);
            // 延时自动销毁广告
            if (closeDelay >0) {
                TaskExecutor.postOnMainDelayed(expressAd::release, closeDelay);
            }
            // Completion is reported as soon as the ad appears, not when it closes, so the caller
            // moves on while the ad is still on screen. A delayed release scheduled just above may
            // still run afterwards.
            callback.onComplete(InterstitialLoader.this);
        }

        @Override
        public void onAdFailed(String adId) {
            LogUtils.verbose(tag + StringDecryptor.decrypt(new byte[]{}, "") + adId);
            SlsLogReporter.logEvent(EventData.INTERSTITIAL, EventPayload.FAIL);
            // The ad is released before AD_ERROR is reported, which separates a display failure
            // from the NO_AD raised in load().
            expressAd.release();
            callback.onFail(InterstitialLoader.this, AdLoader.AdLoadState.AD_ERROR);
        }

        @Override
        public void onAdTimeout(String adId) {
            LogUtils.debug(tag + StringDecryptor.decrypt(new byte[]{}, "") + adId);
            expressAd.release();
            callback.onComplete(InterstitialLoader.this);
        }

        @Override
        public void onAdSkip(String adId) {
            LogUtils.info(tag + StringDecryptor.decrypt(new byte[]{}, "") + adId);
            SlsLogReporter.logEvent(EventData.INTERSTITIAL, EventPayload.SKIP);
            // stop() comes from the base class, and no callback method is invoked on skip in this
            // class.
            stop();
        }
    };

    /**
     * 构造函数
     * @param ad        广告实例
     * @param container 广告容器
     * @param period    传给基础加载器的时长参数
     */
    public InterstitialLoader(VivoNativeExpressAdWrapper ad, BaseNativeAdContainer container, int period) {
        // Preload is fixed to false for this loader. The period is handed to the base class
        // unchanged.
        super(AdConfig.INTERSTITIAL, ad, container, period, false);
        // expressAd is read back from the base class. When it is null, styling is skipped and the
        // container keeps whatever style it had.
        if (expressAd != null) {
            if (expressAd.isAlternateStyle()) {
                container.setStyle(BaseNativeAdContainer.Style.ALTERNATE);
            } else {
                container.setStyle(BaseNativeAdContainer.Style.DEFAULT);
            }
        }
    }

    /**
     * 实现加载方法
     * 触发广告展示，增加空实例保护
     */
    @Override
    public void load() {
        if (expressAd == null) {
            // A missing ad is logged under the same FAIL payload as a display failure, so both
            // appear together in the analytics.
            SlsLogReporter.logEvent(EventData.INTERSTITIAL, EventPayload.FAIL);
            callback.onFail(this, AdLoader.AdLoadState.NO_AD);
        } else {
            // The listener must be attached before show(), or events fired during showing would be
            // lost.
            expressAd.setListener(listener);
            expressAd.show();
        }
    }
}
