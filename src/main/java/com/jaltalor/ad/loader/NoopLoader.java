package com.jaltalor.ad.loader;

/**
 * A loader without an ad: fails at once. Its kind (-1) is none of AdConfig's, so its failure is never re-queued.
 */
public class NoopLoader extends AdLoader {

    public NoopLoader() {
        super(-1, -1, false);
    }

    @Override
    public void load() {
        callback.onFail(this, AdLoadState.NO_AD);
    }
}
