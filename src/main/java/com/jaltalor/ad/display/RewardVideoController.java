/*
 * A second reward video controller that inherits BaseRewardVideoListener without changes.
 */
package com.jaltalor.ad.display;

public class RewardVideoController extends BaseRewardVideoListener {
}
