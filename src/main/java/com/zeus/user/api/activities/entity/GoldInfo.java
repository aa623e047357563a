package com.zeus.user.api.activities.entity;

/**
 * 金币信息，由渠道插件填写。
 */
public class GoldInfo {
}
