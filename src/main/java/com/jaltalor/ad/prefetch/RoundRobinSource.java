/*
 * Cycles through a list of ad URLs from a time-based starting position and builds an ad for each
 * URL through the subclass's createAd. With no URLs, lookups give null, or index 0.
 */
package com.jaltalor.ad.prefetch;

import android.text.TextUtils;

import com.StringDecryptor;
import com.jaltalor.ad.interstitial.BaseAd;
import com.jaltalor.common.ArrayUtils;
import com.jaltalor.common.LogUtils;

public abstract class RoundRobinSource<T extends BaseAd> {
    private String[] urls = new String[0];
    private int index = 0;

    public final String tag;

    protected RoundRobinSource(String tag) {
        this.tag = tag;
    }

    protected void setUrls(String[] urls) {
        LogUtils.v(tag + StringDecryptor.decrypt(new byte[]{}, "") + ArrayUtils.join(urls));
        this.urls = urls;
        randomizeIndex();
    }

    // 以当前时间选一个起始位置
    private void randomizeIndex() {
        if (urls.length == 0) {
            return;
        }
        // The start is the current millisecond count modulo the URL count, so separate runs
        // usually begin at different URLs.
        index = (int)(System.currentTimeMillis() % urls.length);
    }

    public int count() {
        return urls.length;
    }

    protected boolean isEmpty() {
        return urls.length == 0;
    }

    protected int nextIndex() {
        if (urls.length == 0) {
            return 0;
        }

        int ret = index;
        // Example: with three URLs and index 2, this call returns 2 and wraps index back to 0.
        index++;
        index %= urls.length;
        return ret;
    }

    private String urlAt(int index) {
        return urls[index];
    }

    protected String nextUrl() {
        if (urls.length == 0) {
            return null;
        }

        return urlAt(nextIndex());
    }

    public T nextAd() {
        String url = nextUrl();
        // A null URL and an empty URL are treated alike, and no ad is built.
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        return createAd(url);
    }

    protected abstract T createAd(String url);
}
