package com.zeus.user.api;

/**
 * 游戏推荐回调，只在游戏与渠道插件之间传递。
 */
public interface OnGameRecommendCallback {
}
