/*
 * Wraps a vivo unified interstitial ad in a state machine whose state, adId and notifiers come
 * from BaseAd. loadAd builds the SDK ad only from IDLE and hands it to the subclass's bindAd.
 * adListener then moves the state to READY or FAILED. show passes a READY ad to the
 * BaseAdController, and onAdShow marks it SHOWN. The controller, set through setAdController, can
 * fire stateCallback, which force-closes the ad through its internal listener and then releases
 * this instance.
 */
package com.jaltalor.ad.interstitial;

import android.app.Activity;

import com.StringDecryptor;
import com.jaltalor.ad.display.AdCallbackHub;
import com.jaltalor.ad.display.BaseAdController;
import com.jaltalor.analysis.AdAnalysis;
import com.jaltalor.analysis.AdEvent;
import com.jaltalor.analysis.AdStateReporter;
import com.jaltalor.common.LogUtils;
import com.jaltalor.detection.AppStateManager;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;
import com.vivo.mobilead.unified.interstitial.a;

import java.lang.reflect.Field;

/**
 * Precondition: setAdController must receive a non-null controller before show is called, because
 * show calls adController without a null check.
 */
public abstract class BaseVivoInterstitial extends BaseAd {

    /**
     * Null until setAdController gets a non-null value, and set back to null by release.
     */
    protected BaseAdController adController;

    /**
     * Rebuilt by each loadAd that starts from IDLE, and not cleared by release.
     */
    private UnifiedVivoInterstitialAd vivoAd;
    private final String logTag;
    private final AdParams adParams;

    public BaseVivoInterstitial(String posId, String logTag) {
        super(posId);
        this.logTag = logTag;
        // Built once per instance and reused by every load; video plays muted.
        final AdParams.Builder builder = new AdParams.Builder(posId);
        builder.setVideoPlayMute(true);
        adParams = builder.build();
    }

    public void setAdController(BaseAdController adController) {
        // A null argument is ignored, so any controller already set stays in place.
        if (null != adController) {
            this.adController = adController;
            // Lets the controller trigger onAdCallback through stateCallback.
            adController.setCallbackListener(stateCallback);
        }
    }

    @Override
    public boolean isReady() {
        // False before a controller is set and after release.
        return null != adController && adController.isReady();
    }

    private final UnifiedVivoInterstitialAdListener adListener = new UnifiedVivoInterstitialAdListener() {
        @Override
        public void onAdReady() {
            LogUtils.i(logTag + StringDecryptor.decrypt(new byte[]{}, "") + adId);
            AdStateReporter.report(adId, AdEvent.READY);
            state = AdState.READY;
            loadNotifier.onLoadSuccess(adId);
        }

        @Override
        public void onAdFailed(VivoAdError adError) {
            LogUtils.e(logTag + StringDecryptor.decrypt(new byte[]{}, "") + adId + StringDecryptor.decrypt(new byte[]{}, "") + state + StringDecryptor.decrypt(new byte[]{}, "") + adError);
            AdStateReporter.report(adId, AdEvent.FAILED, String.valueOf(adError));
            // A failure while LOADING ends the load attempt, and a failure while SHOWING is
            // handled as a close through handleShowFailure. In any other state the failure is only
            // logged and reported.
            if (state == AdState.LOADING) {
                state = AdState.FAILED;
                loadNotifier.onLoadFailed(adId);
            }
            if (state == AdState.SHOWING) {
                state = AdState.CLOSED;
                handleShowFailure();
            }
        }

        @Override
        public void onAdShow() {
            LogUtils.i(logTag + StringDecryptor.decrypt(new byte[]{}, "") + adId + StringDecryptor.decrypt(new byte[]{}, "") + state);
            // The impression is counted only for a show started by show(); a repeated onAdShow
            // after SHOWN has no effect.
            if (state == AdState.SHOWING) {
                AdAnalysis.onAdShown();
                AdStateReporter.report(adId, AdEvent.SHOW);
                state = AdState.SHOWN;
                adController.onAdShown(vivoAd);
                showNotifier.onShown(adId);
            }
        }

        @Override
        public void onAdClick() {
            LogUtils.i(logTag + StringDecryptor.decrypt(new byte[]{}, "") + adId + StringDecryptor.decrypt(new byte[]{}, "") + state);
            // Clicks are reported only after the impression has been recorded.
            if (state == AdState.SHOWN) {
                AdStateReporter.report(adId, AdEvent.CLICK);
                showNotifier.onClicked(adId);
            }
        }

        @Override
        public void onAdClose() {
            LogUtils.i(logTag + StringDecryptor.decrypt(new byte[]{}, "") + adId + StringDecryptor.decrypt(new byte[]{}, "") + state + StringDecryptor.decrypt(new byte[]{}, "") + closed);
            // When closed is already true, both the report and onAdClosed are skipped, so a
            // repeated close callback does nothing.
            if (closed) {
                return;
            }
            AdStateReporter.report(adId, AdEvent.CLOSE);
            onAdClosed();
        }
    };

    /**
     * Video events are only logged and never change state.
     */
    private final MediaListener mediaListener = new MediaListener() {
        @Override
        public void onVideoStart() {
            LogUtils.d(StringDecryptor.decrypt(new byte[]{}, ""));
        }

        @Override
        public void onVideoPause() {
            LogUtils.d(StringDecryptor.decrypt(new byte[]{}, ""));
        }

        @Override
        public void onVideoPlay() {
            LogUtils.d(StringDecryptor.decrypt(new byte[]{}, ""));
        }

        @Override
        public void onVideoError(VivoAdError vivoAdError) {
            LogUtils.d(StringDecryptor.decrypt(new byte[]{}, ""));
        }

        @Override
        public void onVideoCompletion() {
            LogUtils.d(StringDecryptor.decrypt(new byte[]{}, ""));
        }

        @Override
        public void onVideoCached() {
            LogUtils.d(StringDecryptor.decrypt(new byte[]{}, ""));
        }
    };

    @Override
    public void loadAd() {
        LogUtils.i(logTag + StringDecryptor.decrypt(new byte[]{}, "") + adId);
        // Calls outside IDLE are ignored; for example, a second loadAd while LOADING creates no
        // second SDK ad.
        if (state == AdState.IDLE) {
            loadNotifier.onLoadStart(adId);
            state = AdState.LOADING;
            // The SDK ad is tied to whichever activity is current when loading starts.
            final Activity activity = AppStateManager.getCurrentActivity();
            vivoAd = new UnifiedVivoInterstitialAd(activity, adParams, adListener);
            vivoAd.setMediaListener(mediaListener);
            // The subclass starts the actual request here, and its results arrive in adListener.
            bindAd(vivoAd);
            loadNotifier.onLoadRequested(adId);
        }
    }

    protected abstract void bindAd(UnifiedVivoInterstitialAd ad);

    public void show() {
        LogUtils.i(logTag + StringDecryptor.decrypt(new byte[]{}, "") + state + StringDecryptor.decrypt(new byte[]{}, "") + adId);
        // Calls from any state but READY are ignored. SHOWING is set before showInterstitial, so
        // an onAdShow or onAdFailed fired during that call finds the state it checks for.
        if (state == AdState.READY) {
            showNotifier.onShowStart(adId);
            state = AdState.SHOWING;
            adController.showInterstitial(vivoAd);
            showNotifier.onShowRequested(adId);
        }
    }

    private final AdCallbackHub.AdCallbackListener stateCallback = new AdCallbackHub.AdCallbackListener() {
        @Override
        public void onCallback() {
            onAdCallback();
        }
    };

    public void onAdCallback() {
        LogUtils.i(logTag + StringDecryptor.decrypt(new byte[]{}, "") + state + StringDecryptor.decrypt(new byte[]{}, "") + adId);
        // After release, further callbacks are ignored. forceClose runs first, while vivoAd and
        // adController are still in place, and release then tears down the controller.
        if (state != AdState.RELEASED) {
            forceClose();
            release();
        }
    }

    // Reaches the SDK's internal listener via reflection and fires its close callback.
    private void forceClose() {
        LogUtils.w(logTag + StringDecryptor.decrypt(new byte[]{}, "") + state + StringDecryptor.decrypt(new byte[]{}, "") + adId);
        if (null == vivoAd) {
            return;
        }
        try {
            // Reads a private field of UnifiedVivoInterstitialAd by name. If that field is
            // missing, the exception is caught below and only logged.
            final Field innerAdField = UnifiedVivoInterstitialAd.class.getDeclaredField(StringDecryptor.decrypt(new byte[]{}, ""));
            innerAdField.setAccessible(true);
            final Object innerAd = innerAdField.get(vivoAd);
            if (null == innerAd) {
                return;
            }
            LogUtils.v(logTag + StringDecryptor.decrypt(new byte[]{}, "") + innerAd.getClass());
            // Only for an inner object of type a does the search go one level up, to its
            // superclass, for the listener field.
            if (innerAd instanceof a) {
                final Class<?> parentClass = innerAd.getClass().getSuperclass();
                if (null != parentClass) {
                    final Field listenerField = parentClass.getDeclaredField(StringDecryptor.decrypt(new byte[]{}, ""));
                    listenerField.setAccessible(true);
                    final Object listenerObject = listenerField.get(innerAd);
                    // The close callback is invoked only if the field really holds a
                    // UnifiedVivoInterstitialAdListener.
                    if (listenerObject instanceof UnifiedVivoInterstitialAdListener) {
                        LogUtils.d(logTag + StringDecryptor.decrypt(new byte[]{}, ""));
                        ((UnifiedVivoInterstitialAdListener) listenerObject).onAdClose();
                    }
                }
            }
        } catch (final Exception ex) {
            LogUtils.e(ex);
        }
    }

    @Override
    public void release() {
        LogUtils.i(logTag + StringDecryptor.decrypt(new byte[]{}, "") + state + StringDecryptor.decrypt(new byte[]{}, "") + adId);
        // A second call does nothing. The callback is removed before destroy so the controller
        // cannot call back into this instance during teardown.
        if (state != AdState.RELEASED) {
            state = AdState.RELEASED;
            if (null != adController) {
                adController.setCallbackListener(null);
                adController.destroy();
                adController = null;
            }
        }
    }

    @Override
    public String toString() {
        // Builds a log label from the ad's id, type, source and state.
        return StringDecryptor.decrypt(new byte[]{}, "") + adId
                + StringDecryptor.decrypt(new byte[]{}, "") + adType
                + StringDecryptor.decrypt(new byte[]{}, "") + adSource + StringDecryptor.decrypt(new byte[]{}, "") + state;
    }
}
