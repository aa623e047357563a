/*
 * Single callback that delivers a reward message as a string.
 */
package com.zeus.core.api;

public interface OnRewardCallback {
    void onReward(String msg);
}
