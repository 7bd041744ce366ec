/*
 * Reward video controller that inherits all behaviour from BaseRewardVideoListener.
 */
package com.jaltalor.ad.display;

public class RewardVideoAdController extends BaseRewardVideoListener {
}
