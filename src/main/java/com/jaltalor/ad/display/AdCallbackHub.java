package com.jaltalor.ad.display;

/**
 * What the display handles report back to their ad.
 */
public final class AdCallbackHub {

    public interface AdCallbackListener {
        /** The app came back to the foreground while an interstitial was still shown. */
        default void onCallback() {
        }

        /** The app came back to the foreground while a reward video was still shown. */
        default void onFinished() {
        }
    }
}
