package com.momo.pub.momoInterface.pusher;

import com.core.glcore.video.VideoChannelListener;
import com.momo.piplineext.config.LinkMicParameters;
import com.talvetra.mediacore.coninf.MRtcChannelHandler;
import com.talvetra.mediacore.coninf.MRtcEventHandler;
import com.talvetra.mediacore.coninf.MRtcPusherHandler;
import com.talvetra.mediacore.coninf.MRtcReceiveSeiHandler;

/**
 * Stand-in for the SDK's link-mic (RTC) pusher pipeline: a pusher that joins a channel.
 */
public interface ILinkMicPusherPipeline extends IMomoPusherPipeline {
    void addEventHandler(MRtcEventHandler handler);

    void setVideoChannelListener(VideoChannelListener listener);

    void addMRtcChannelHandler(MRtcChannelHandler handler);

    void addMRtcReceiveSeiHandler(MRtcReceiveSeiHandler handler);

    void addMRtcPusherHandler(MRtcPusherHandler handler);

    void resetCodec(LinkMicParameters parameters);

    void setRoomMode(int mode);

    void setRole(int role);

    void changeRole(int role);

    void setChannelkey(String key);

    void updateChannelkey(String key);

    void setVideoEncodeingBitRate(int bitrate);

    void setVideoMixerBitrate(int bitrate, int fps, int width, int height);

    void setSei(String sei);

    void muteLocalAudioStream(boolean mute);

    void muteLocalAudioStreamEx(boolean mute);

    void muteLocalVideoStream(boolean mute);

    void muteAllRemoteAudioStream(boolean mute);

    void muteAllRemoteVideoStream(boolean mute);

    void muteRemoteAudioStream(int uid, boolean mute);

    void muteRemoteVideoStream(int uid, boolean mute);

    void enableVideo(boolean enable);

    void enableAudio(boolean enable);

    void enableExternStream(boolean enable);

    void enableMulPusherInRoom(boolean enable);

    void subscribeOhterRoom(long channel, int uid);

    void unSubscribeOtherRoom(long channel);

    void setVoicebackwardsEnable(boolean enable);
}
