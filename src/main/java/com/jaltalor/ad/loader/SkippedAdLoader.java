package com.jaltalor.ad.loader;

/**
 * Stands for a throttled request: succeeds at once without an ad. Its kind (-1) is none of AdConfig's.
 */
public class SkippedAdLoader extends AdLoader {

    public SkippedAdLoader() {
        super(-1, -1, false);
    }

    @Override
    public void load() {
        callback.onComplete(this);
    }
}
