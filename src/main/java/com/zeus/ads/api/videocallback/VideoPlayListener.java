package com.zeus.ads.api.videocallback;

/**
 * Events of one played video, delivered by VideoCallbackReceiver for the listener's video id.
 */
public interface VideoPlayListener {

    void onPlayStart();

    void onVideoClick();

    void onVideoClose();

    void onVideoPlayFinish();

    /**
     * The only event that carries data: a code and a message.
     */
    void onVideoPlayError(int code, String msg);
}
