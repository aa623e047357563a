/*
 * Ends a gift bag request with a list of GiftBagInfo, or with a code and message.
 */
package com.zeus.user.api.gift;

import com.zeus.user.api.gift.entity.GiftBagInfo;

import java.util.List;

/**
 * 礼包列表回调
 */
public interface OnGiftBagListener {

    void onSuccess(List<GiftBagInfo> giftBagList);

    void onFailed(int code, String msg);
}
