package com.talvetra.mediacore.coninf;

/**
 * Stand-in for the SDK's link-mic (RTC) event callbacks: those the project implements, so the
 * stand-in pipelines can deliver them.
 */
public interface MRtcEventHandler {
    void onError(int err);

    void onJoinChannelSuccess(String channel, long uid, int elapsed);

    void onJoinChannelfail(String channel, long uid, int elapsed);

    void onUserOffline(long uid, int reason);

    void onFirstRemoteVideoDecoded(long uid, int width, int height, int elapsed);

    void onConnectionLost();

    void onAudioMixingFinished();

    void onWarning(int warn);

    void onUserMuteVideo(int uid, boolean muted);

    void onUserMuteAudio(int uid, boolean muted);
}
