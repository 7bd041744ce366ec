/*
 * A second interstitial controller that inherits BaseAdController behaviour without changes.
 */
package com.jaltalor.ad.display;

public class InterstitialAdController2 extends BaseAdController {
}
