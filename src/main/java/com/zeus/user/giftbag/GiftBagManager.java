/*
 * Fetches the player's gift bag list from the server and keeps a running local copy under the
 * cache key "user_gift_bag_list". requestGiftBagList first checks roleId, serverId, the channel
 * name and the current login's sdkUserId, then loads the list. On a usable response it merges the
 * server gifts into the cached ones, saves the result, hands it to the listener and sends a
 * confirm call with the response's magicNum. On any failure it answers from the cache instead.
 * removeGiftBags, run later by the caller, drops delivered gifts from that same cache entry.
 */
package com.zeus.user.giftbag;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zeus.core.ZeusSDK;
import com.zeus.core.cache.ZeusCache;
import com.zeus.core.callback.RequestCallback;
import com.zeus.core.api2.ServerApi;
import com.zeus.core.d.login.LoginManager;
import com.zeus.core.login.model.LoginResult;
import com.zeus.core.utils.LogUtils;
import com.zeus.user.api.gift.OnGiftBagListener;
import com.zeus.user.api.gift.entity.GiftBagInfo;
import com.zeus.user.api.gift.entity.GiftBagResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 礼包
 */
public class GiftBagManager {

	private static final String logTag = "com.zeus.user.a.c.a";

	/**
	 * 申请礼包列表 [通过ServerApi]
	 *
	 * @param roleId 角色ID
	 * @param serverId 服务器ID
	 * @param giftBagListener 回调
	 */
	public static void requestGiftBagList(String roleId, String serverId, final OnGiftBagListener giftBagListener) {
		// The do-while(false) lets each failed check report once to the listener and then break to
		// the end. The listener may be null, so every call to it is guarded.
		do {
			if (TextUtils.isEmpty(roleId)) {
				if (giftBagListener != null) {
					giftBagListener.onFailed(-1, "roleId is null.");
				}
				break;
			}

			if (TextUtils.isEmpty(serverId)) {
				if (giftBagListener != null) {
					giftBagListener.onFailed(-1, "serverId is null.");
				}
				break;
			}

			String channelName = ZeusSDK.getInstance().getChannelName();
			// Only the channels "oppo", "opposerving" and "oppoapp" go on to the server; any other
			// channel gets onFailed(-1, "channel don't support.").
			if ("oppo".equals(channelName)
					|| "opposerving".equals(channelName)
					|| "oppoapp".equals(channelName)) {

				do {
					if (!LoginManager.isLoggedIn()) {
						LogUtils.e(logTag, "[request gift bag list failed] is not login");
						if (giftBagListener != null) {
							giftBagListener.onFailed(-1, "[request gift bag list failed] is not login");
						}
						break;
					}

					// Being logged in is not enough on its own: the server call needs the channel
					// account id (sdkUserId) from the login's extend info.
					final LoginResult loginResult = LoginManager.getCurrentLogin();
					if (loginResult == null
							|| loginResult.getExtendInfo() == null
							|| TextUtils.isEmpty(loginResult.getExtendInfo().getSdkUserId())) {
						LogUtils.e(logTag, "[request gift bag list failed] is not login");
						if (giftBagListener != null) {
							giftBagListener.onFailed(-1, "[request gift bag list failed] is not login");
						}
						break;
					}

					// The request runs asynchronously, so requestGiftBagList returns before the
					// listener is called; every outcome below reaches the listener from inside
					// this callback.
					ServerApi.loadGiftBagList(loginResult.getExtendInfo().getSdkUserId(), roleId, serverId, new RequestCallback() {
						@Override
						public void onSuccess(String jsonData) {
							LogUtils.d(logTag, "[request gift bag list success] " + jsonData);
							final GiftBagResponse giftBagResponse = JSON.parseObject(jsonData, GiftBagResponse.class);
							// A response counts as usable only if it parses, has a non-empty
							// magicNum and holds at least one gift. Anything else, including an
							// unparsable body, falls through to the cache-only branch.
							if (giftBagResponse != null
									&& !TextUtils.isEmpty(giftBagResponse.getMagicNum())
									&& giftBagResponse.getGifts() != null
									&& giftBagResponse.getGifts().size() > 0) {

								final String magicNum = giftBagResponse.getMagicNum();
								final List<GiftBagInfo> giftBagInfos = giftBagResponse.getGifts();
								final List<GiftBagInfo> targetGiftBagList = new ArrayList<>();

								String cachedJson = ZeusCache.getInstance().getString("user_gift_bag_list");
								if (!TextUtils.isEmpty(cachedJson)) {
									List<GiftBagInfo> cacheGiftBagInfos = JSON.parseArray(cachedJson, GiftBagInfo.class);
									if (cacheGiftBagInfos != null && cacheGiftBagInfos.size() > 0) {
										// 合并服务器数据与本地缓存数据
										for (GiftBagInfo serverGift : giftBagInfos) {
											GiftBagInfo giftBagInfo = new GiftBagInfo();
											giftBagInfo.setGiftId(serverGift.getGiftId());
											int count = serverGift.getCount();
											for (GiftBagInfo cacheGift : cacheGiftBagInfos) {
												if (serverGift.getGiftId().equals(cacheGift.getGiftId())) {
													count += cacheGift.getCount();
												}
											}
											giftBagInfo.setCount(count);
											targetGiftBagList.add(giftBagInfo);
										}

										// 添加本地缓存中，服务器不存在的礼包内容
										for (GiftBagInfo cacheGift : cacheGiftBagInfos) {
											if (!targetGiftBagList.contains(cacheGift)) {
												GiftBagInfo giftBagInfo = new GiftBagInfo();
												giftBagInfo.setGiftId(cacheGift.getGiftId());
												giftBagInfo.setCount(cacheGift.getCount());
												targetGiftBagList.add(giftBagInfo);
											}
										}
									} else {
										// 直接将服务器数据缓存
										targetGiftBagList.addAll(giftBagInfos);
									}
								} else {
									// 直接将服务器数据缓存
									targetGiftBagList.addAll(giftBagInfos);
								}

								// 缓存最新的礼包内容
								ZeusCache.getInstance().saveString("user_gift_bag_list", JSON.toJSONString(targetGiftBagList));

								// 通知礼包内容
								if (giftBagListener != null) {
									// The listener receives the same list that was just written to
									// the cache. confirmGiftBag is then sent with the response's
									// magicNum, and its result is only logged, so a failed confirm
									// changes nothing the listener has already received.
									giftBagListener.onSuccess(targetGiftBagList);
								}

								// 调用校验接口
								ServerApi.confirmGiftBag(magicNum, new RequestCallback() {
									@Override
									public void onSuccess(String jsonData) {
										LogUtils.d(logTag, "[giftBagConfirm success] " + jsonData);
									}

									@Override
									public void onFailed(int code, String msg) {
										LogUtils.d(logTag, "[giftBagConfirm failed] code=" + code + ",msg=" + msg);
									}
								});

							} else {

								// 当SDK没有拉取到对应的礼包时（无论是网络错误还是其他什么错误），都优先读取本地缓存内容，反馈给CP
								List<GiftBagInfo> targetGiftBagList = new ArrayList<>();
								// An empty or missing cache, or one that parses to no entries,
								// skips to onFailed(-2).
								String cachedJson = ZeusCache.getInstance().getString("user_gift_bag_list");
								if (!TextUtils.isEmpty(cachedJson)) {
									List<GiftBagInfo> cacheGiftBagInfos = JSON.parseArray(cachedJson, GiftBagInfo.class);
									if (cacheGiftBagInfos != null && cacheGiftBagInfos.size() > 0) {
										// 添加本地缓存中已存的礼包内容
										for (GiftBagInfo gift : cacheGiftBagInfos) {
											if (!targetGiftBagList.contains(gift)) {
												GiftBagInfo giftBagInfo = new GiftBagInfo();
												giftBagInfo.setGiftId(gift.getGiftId());
												giftBagInfo.setCount(gift.getCount());
												targetGiftBagList.add(giftBagInfo);
											}
										}

										// Success is reported only when the cache produced at
										// least one entry. The return skips the -2 failure below,
										// so the listener hears exactly one outcome.
										if (targetGiftBagList.size() > 0) {
											// 通知缓存的礼包内容
											if (giftBagListener != null) {
												giftBagListener.onSuccess(targetGiftBagList);
											}
											return;
										}
									}
								}

								if (giftBagListener != null) {
									giftBagListener.onFailed(-2, "[request gift bag list failed] list is null.");
								}

							}
						}

						@Override
						public void onFailed(int code, String msg) {
							// A failed request uses the same cache fallback. When the cache is
							// empty, the server's msg is passed along in the -2 failure text.
							LogUtils.w(logTag, "[request gift bag list failed] code=" + code + ",msg=" + msg);

							// 当SDK没有拉取到对应的礼包时（无论是网络错误还是其他什么错误），都优先读取本地缓存内容，反馈给CP
							List<GiftBagInfo> targetGiftBagList = new ArrayList<>();
							String cachedJson = ZeusCache.getInstance().getString("user_gift_bag_list");
							if (!TextUtils.isEmpty(cachedJson)) {
								List<GiftBagInfo> cacheGiftBagInfos = JSON.parseArray(cachedJson, GiftBagInfo.class);
								if (cacheGiftBagInfos != null && cacheGiftBagInfos.size() > 0) {
									// 添加本地缓存中已存的礼包内容
									for (GiftBagInfo gift : cacheGiftBagInfos) {
										if (!targetGiftBagList.contains(gift)) {
											GiftBagInfo giftBagInfo = new GiftBagInfo();
											giftBagInfo.setGiftId(gift.getGiftId());
											giftBagInfo.setCount(gift.getCount());
											targetGiftBagList.add(giftBagInfo);
										}
									}

									if (targetGiftBagList.size() > 0) {
										// 通知缓存的礼包内容
										if (giftBagListener != null) {
											giftBagListener.onSuccess(targetGiftBagList);
										}
										return;
									}
								}
							}

							if (giftBagListener != null) {
								giftBagListener.onFailed(-2, "[request gift bag list failed] msg=" + msg);
							}
						}
					});

				} while (false);
			} else {
				if (giftBagListener != null) {
					giftBagListener.onFailed(-1, "channel don't support.");
				}
				break;
			}

		} while (false);
	}



	/**
	 * 移除本地缓存礼包内容
	 *
	 * @param giftBagInfos 礼包列表
	 */
	public static void removeGiftBags(final List<GiftBagInfo> giftBagInfos) {
		// A null or empty argument returns at once and leaves the cache untouched.
		if (giftBagInfos == null || giftBagInfos.size() <= 0) {
			LogUtils.w(logTag, "[giftBagSuccess] params error");
			return;
		}

		// The cache edit runs inside the Runnable given to ZeusSDK.post, so the caller continues
		// before the entry is rewritten.
		ZeusSDK.getInstance().post(new Runnable() {
			@Override
			public void run() {
				do {
					String cachedJson = ZeusCache.getInstance().getString("user_gift_bag_list");
					if (TextUtils.isEmpty(cachedJson)) {
						break;
					}

					List<GiftBagInfo> cacheGiftBagInfos = JSON.parseArray(cachedJson, GiftBagInfo.class);
					if (cacheGiftBagInfos == null) {
						break;
					}

					// Each cached entry whose giftId matches any id in the argument is removed
					// through the iterator, which keeps the iteration valid during removal. For
					// example, cache [A, B] with argument [A] leaves [B].
					Iterator<GiftBagInfo> iterator = cacheGiftBagInfos.iterator();
					while (iterator.hasNext()) {
						GiftBagInfo gift = iterator.next();
						for (GiftBagInfo giftBagInfo : giftBagInfos) {
							if (gift.getGiftId().equals(giftBagInfo.getGiftId())) {
								iterator.remove();
								break;
							}
						}
					}

					// When every entry was removed, the key is deleted rather than saved as an
					// empty array, so later reads see an empty string and take the "no cache"
					// paths.
					if (cacheGiftBagInfos.size() > 0) {
						ZeusCache.getInstance().saveString("user_gift_bag_list", JSON.toJSONString(cacheGiftBagInfos));
					} else {
						ZeusCache.getInstance().delete("user_gift_bag_list");
					}
				} while (false);
			}
		});
	}

}
