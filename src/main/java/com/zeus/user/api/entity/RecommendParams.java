package com.zeus.user.api.entity;

/**
 * 游戏推荐参数，只在游戏与渠道插件之间传递。
 */
public class RecommendParams {
}
