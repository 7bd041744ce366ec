/*
 * Native ad container that inherits all of BaseNativeAdContainer's behaviour unchanged.
 */
package com.jaltalor.ad.display;

public class NativeAdContainer extends BaseNativeAdContainer {
}
