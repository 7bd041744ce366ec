/*
 * Loads a vivo reward video ad and hands display to a separate play handle, tracking progress in
 * the inherited state field. loadAd moves the ad from IDLE to LOADING, the SDK moves it to READY,
 * show moves it to SHOWING, and onAdShow moves it to SHOWN. setPlayHandle must be called before
 * show, because show and onAdShow call the handle without a null check. isReady reports readiness
 * from that handle, not from the state. A five-second timer started by show marks the show failed
 * if no display callback arrives, and when the handle reports that playback finished, the SDK
 * listener's close callback is fired by reflection and the ad is released.
 */
package com.jaltalor.ad.interstitial;

import com.StringDecryptor;
import com.jaltalor.ad.display.AdCallbackHub;
import com.jaltalor.ad.display.BaseRewardVideoListener;
import com.jaltalor.ad.viewcheck.AdViewGuard;
import com.jaltalor.analysis.AdEvent;
import com.jaltalor.analysis.AdStateReporter;
import com.jaltalor.common.LogUtils;
import com.jaltalor.detection.AppStateManager;
import com.jaltalor.detection.TaskExecutor;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;

import java.lang.reflect.Field;

/**
 * 激励视频广告
 */
public class RewardVideoAd extends BaseAd {

    /**
     * SDK 广告实例
     */
    private UnifiedVivoRewardVideoAd rewardVideoAd;

    /**
     * 广告展示播放器
     */
    private BaseRewardVideoListener playHandle;

    private final String tag = StringDecryptor.decrypt(new byte[]{}, "");

    /**
     * The handle calls onFinished when playback ends, which leads to onAdFinished closing and
     * releasing this ad.
     */
    private final AdCallbackHub.AdCallbackListener playCallback = new AdCallbackHub.AdCallbackListener() {
        @Override
        public void onFinished() {
            onAdFinished();
        }
    };

    /**
     * 监听激励广告结果
     */
    private final UnifiedVivoRewardVideoAdListener rewardListener = new UnifiedVivoRewardVideoAdListener() {
        @Override
        public void onAdReady() {
            LogUtils.d(StringDecryptor.decrypt(new byte[]{}, "") + adId);
            AdStateReporter.report(adId, AdEvent.READY);
            state = AdState.READY;
            // Stores the result of checking the loaded SDK object; toString prints it next to the
            // state.
            rewardSafe = AdViewGuard.check(rewardVideoAd);
            loadNotifier.onLoadSuccess(adId);
        }

        @Override
        public void onAdShow() {
            LogUtils.d(StringDecryptor.decrypt(new byte[]{}, "") + adId
                    + StringDecryptor.decrypt(new byte[]{}, "") + state);
            AdStateReporter.report(adId, AdEvent.SHOW);
            state = AdState.SHOWN;
            // playHandle must already be set here; it receives the live SDK object.
            playHandle.onShown(rewardVideoAd);
            showNotifier.onShown(adId);
        }

        @Override
        public void onAdFailed(VivoAdError vivoAdError) {
            LogUtils.e(StringDecryptor.decrypt(new byte[]{}, "") + adId
                    + StringDecryptor.decrypt(new byte[]{}, "")
                    + state + StringDecryptor.decrypt(new byte[]{}, "") + vivoAdError);
            AdStateReporter.report(adId, AdEvent.FAILED, String.valueOf(vivoAdError));
            if (state == AdState.LOADING) {
                state = AdState.LOAD_FAILED;
                loadNotifier.onLoadFailed(adId);
            }
            // The state at the time of the error decides whether it counts as a load failure or a
            // show failure; in other states it is only logged and reported.
            if (state == AdState.SHOWING) {
                state = AdState.SHOW_FAILED;
                handleShowFailure();
            }
        }

        @Override
        public void onAdClick() {
            LogUtils.d(StringDecryptor.decrypt(new byte[]{}, "") + adId
                    + StringDecryptor.decrypt(new byte[]{}, "") + state);
            AdStateReporter.report(adId, AdEvent.CLICK);
            showNotifier.onClicked(adId);
        }

        @Override
        public void onRewardVerify() {
            LogUtils.d(StringDecryptor.decrypt(new byte[]{}, "") + adId
                    + StringDecryptor.decrypt(new byte[]{}, "") + state);
            // The reward is forwarded without changing the state.
            showNotifier.onRewarded(adId);
        }

        @Override
        public void onAdClose() {
            LogUtils.d(StringDecryptor.decrypt(new byte[]{}, "") + adId
                    + StringDecryptor.decrypt(new byte[]{}, "")
                    + state + StringDecryptor.decrypt(new byte[]{}, "") + closed);
            // When the inherited closed flag is already set, the close is neither reported nor
            // handled a second time.
            if (closed) {
                return;
            }
            AdStateReporter.report(adId, AdEvent.CLOSE);
            onAdClosed();
        }
    };

    /**
     * 广告参数
     */
    private final AdParams adParams;

    /**
     * 创建构造
     *
     * @param adId 广告id
     */
    public RewardVideoAd(String adId) {
        super(adId);
        // The built params are reused for the SDK object created in loadAd.
        AdParams.Builder adBuilder = new AdParams.Builder(adId);
        adBuilder.setVideoPlayMute(true);
        adParams = adBuilder.build();
    }

    /**
     * 设置广告手柄
     */
    public void setPlayHandle(BaseRewardVideoListener handle) {
        // A null handle is ignored, so a handle that has been set can be replaced but not cleared,
        // except by release.
        if (handle == null) return;
        playHandle = handle;
        // Registers playCallback so the handle can report when playback finishes.
        handle.setCallback(playCallback);
    }

    /**
     * 播放手柄是否可用
     */
    @Override
    public boolean isReady() {
        // Depends only on the handle being set and active, not on whether the ad has loaded.
        return playHandle != null && playHandle.isActive();
    }

    /**
     * 请求广告
     */
    @Override
    public void loadAd() {
        LogUtils.d(StringDecryptor.decrypt(new byte[]{}, "") + adId);
        // Only an IDLE ad starts a request; calls made while loading or after a load do nothing.
        if (state == AdState.IDLE) {
            loadNotifier.onLoadStart(adId);
            state = AdState.LOADING;
            rewardVideoAd = new UnifiedVivoRewardVideoAd(AppStateManager.getCurrentActivity(), adParams, rewardListener);
            rewardVideoAd.loadAd();
            loadNotifier.onLoadRequested(adId);
        }

    }

    /**
     * 展示广告
     */
    public void show() {
        LogUtils.d(StringDecryptor.decrypt(new byte[]{}, "") + state
                + StringDecryptor.decrypt(new byte[]{}, "") + adId);
        if (state == AdState.READY) {
            showNotifier.onShowStart(adId);
            state = AdState.SHOWING;
            // The timer starts before the handle is asked to show, so a handle that never triggers
            // onAdShow still ends in SHOW_FAILED.
            scheduleTimeout();
            playHandle.show(rewardVideoAd);
            showNotifier.onShowRequested(adId);
        }
    }

    /**
     * 延迟检查展示是否超时未回调
     */
    private void scheduleTimeout() {
        // Runs onTimeout on the main thread after 5 seconds; nothing here cancels it, so onTimeout
        // relies on its state check to do nothing once the ad has moved on.
        TaskExecutor.postOnMainDelayedSeconds(this::onTimeout, 5);
    }

    /**
     * 展示超时未回调
     */
    private void onTimeout() {
        LogUtils.w(StringDecryptor.decrypt(new byte[]{}, "") + state
                + StringDecryptor.decrypt(new byte[]{}, "") + adId);
        // Only a show that is still pending counts as a timeout. For example, with show at 0 s and
        // onAdShow at 2 s, the state is SHOWN by the 5 s check, so nothing changes.
        if (state == AdState.SHOWING) {
            state = AdState.SHOW_FAILED;
            // Unlike an SDK show error, the timeout tells showNotifier directly instead of calling
            // handleShowFailure.
            showNotifier.onShowFailed(adId);
        }
    }

    /**
     * 播放器播放完成
     */
    public void onAdFinished() {
        LogUtils.d(StringDecryptor.decrypt(new byte[]{}, "") + state
                + StringDecryptor.decrypt(new byte[]{}, "") + adId);
        // Skipped once the ad is released, so a repeated finish callback does nothing.
        if (state != AdState.RELEASED) {
            // Closing must happen first, because release destroys and nulls rewardVideoAd, which
            // the reflective lookup reads.
            forceCloseCallback();
            release();
        }
    }

    /**
     * 强制关闭回调：通过反射取出 SDK 内部的监听器并手动触发关闭
     */
    private void forceCloseCallback() {
        LogUtils.i(StringDecryptor.decrypt(new byte[]{}, "") + state
                + StringDecryptor.decrypt(new byte[]{}, "") + adId);
        if (rewardVideoAd == null) return;
        try {
            // Reads the listener that the SDK object stores internally, by field name. If the
            // field is missing or cannot be read, the exception is logged and the close is
            // skipped, and onAdFinished still releases the ad.
            Field field = UnifiedVivoRewardVideoAd.class
                    .getDeclaredField(StringDecryptor.decrypt(new byte[]{}, ""));
            field.setAccessible(true);
            Object listener = field.get(rewardVideoAd);
            // When the stored value is a reward listener, such as rewardListener passed in loadAd,
            // its onAdClose runs, including the closed check.
            if (listener instanceof UnifiedVivoRewardVideoAdListener) {
                ((UnifiedVivoRewardVideoAdListener) listener).onAdClose();
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    /**
     * 释放资源
     */
    @Override
    public void release() {
        LogUtils.d(StringDecryptor.decrypt(new byte[]{}, "") + state
                + StringDecryptor.decrypt(new byte[]{}, "") + adId);
        if (state != AdState.RELEASED) {
            state = AdState.RELEASED;
            // 释放播放手柄
            if (playHandle != null) {
                // The callback is detached first, so a finish reported while the handle releases
                // no longer reaches onAdFinished.
                playHandle.setCallback(null);
                playHandle.release();
                playHandle = null;
            }
            // 释放广告元素
            if (rewardVideoAd != null) {
                rewardVideoAd.destroy();
                rewardVideoAd = null;
            }
        }
    }

    @Override
    public String toString() {
        // Combines the id, the check result from onAdReady, the inherited creation time and the
        // current state.
        return StringDecryptor.decrypt(new byte[]{}, "") + adId
                + StringDecryptor.decrypt(new byte[]{}, "")
                + rewardSafe
                + StringDecryptor.decrypt(new byte[]{}, "")
                + createdAt + StringDecryptor.decrypt(new byte[]{}, "")
                + state;
    }
}
