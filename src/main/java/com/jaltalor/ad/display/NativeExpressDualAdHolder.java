/*
 * Another native ad container, with all behaviour taken from BaseNativeAdContainer.
 */
package com.jaltalor.ad.display;

public class NativeExpressDualAdHolder extends BaseNativeAdContainer {
}
