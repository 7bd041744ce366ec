/*
 * Interstitial controller that inherits all behaviour from BaseAdController unchanged.
 */
package com.jaltalor.ad.display;

public class InterstitialAdController extends BaseAdController {
}
