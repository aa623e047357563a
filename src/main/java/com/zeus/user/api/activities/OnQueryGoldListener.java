/*
 * Ends a gold query with a GoldInfo or, as IUserImpl does by default, with code -2.
 */
package com.zeus.user.api.activities;

import com.zeus.user.api.activities.entity.GoldInfo;

/**
 * 查询金币回调
 */
public interface OnQueryGoldListener {

    void onSuccess(GoldInfo goldInfo);

    void onFailed(int code, String msg);
}
