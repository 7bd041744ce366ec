package com.jaltalor.ad.loader;

/**
 * RequestQueue's name for a loader without an ad: the same as NoopLoader.
 */
public class NullAdLoader extends NoopLoader {
}
