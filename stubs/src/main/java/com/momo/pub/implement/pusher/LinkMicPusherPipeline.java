package com.momo.pub.implement.pusher;

import android.content.Context;
import android.text.TextUtils;

import com.core.glcore.video.VideoChannelListener;
import com.momo.piplineext.config.LinkMicParameters;
import com.momo.pub.MomoPipelineModuleRegister;
import com.momo.pub.momoInterface.pusher.ILinkMicPusherPipeline;
import com.talvetra.mediacore.coninf.MRtcChannelHandler;
import com.talvetra.mediacore.coninf.MRtcEventHandler;
import com.talvetra.mediacore.coninf.MRtcPusherHandler;
import com.talvetra.mediacore.coninf.MRtcReceiveSeiHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the SDK's link-mic (RTC) pusher: no network. startRecord joins the channel of its
 * parameters and stopRecord leaves it, told to the event handlers on the caller's thread; the
 * other setters keep their values.
 */
public class LinkMicPusherPipeline extends MomoPusherPipeline implements ILinkMicPusherPipeline {
    public final MomoPipelineModuleRegister.LinkType linkType;
    public final String appId;
    public final List<MRtcEventHandler> eventHandlers = new ArrayList<>();
    /** The channel joined, null while out of it. */
    public String joinedChannel;
    public VideoChannelListener videoChannelListener;
    public MRtcChannelHandler channelHandler;
    public MRtcReceiveSeiHandler receiveSeiHandler;
    public MRtcPusherHandler pusherHandler;
    public int roomMode;
    public int role;
    public String channelKey;
    public int videoEncodingBitRate;
    public int mixerBitrate;
    public int mixerFps;
    public int mixerWidth;
    public int mixerHeight;
    public String sei;
    public boolean localAudioMuted;
    public boolean localVideoMuted;
    public boolean allRemoteAudioMuted;
    public boolean allRemoteVideoMuted;
    public final Map<Integer, Boolean> remoteAudioMuted = new HashMap<>();
    public final Map<Integer, Boolean> remoteVideoMuted = new HashMap<>();
    public boolean videoEnabled = true;
    public boolean audioEnabled = true;
    public boolean externStream;
    public boolean mulPusherInRoom;
    /** Other rooms subscribed to: channel to uid. */
    public final Map<Long, Integer> subscribedRooms = new HashMap<>();
    public boolean voicebackwardsEnable;

    public LinkMicPusherPipeline(Context context, LinkMicParameters parameters,
                                 MomoPipelineModuleRegister.LinkType linkType, String appId) {
        super(context, null, null, parameters, null);
        this.linkType = linkType;
        this.appId = appId;
    }

    @Override
    public void startRecord() {
        LinkMicParameters p = (LinkMicParameters) parameters;
        if (TextUtils.isEmpty(p.mChannel)) {
            for (MRtcEventHandler handler : eventHandlers) {
                handler.onJoinChannelfail(p.mChannel, p.mUid, 0);
            }
            return;
        }
        super.startRecord();
        joinedChannel = p.mChannel;
        for (MRtcEventHandler handler : eventHandlers) {
            handler.onJoinChannelSuccess(p.mChannel, p.mUid, 0);
        }
    }

    @Override
    public void stopRecord() {
        super.stopRecord();
        if (joinedChannel == null) {
            return;
        }
        joinedChannel = null;
        for (MRtcEventHandler handler : eventHandlers) {
            handler.onUserOffline(((LinkMicParameters) parameters).mUid, 0);
        }
    }

    public void addEventHandler(MRtcEventHandler handler) {
        if (handler != null && !eventHandlers.contains(handler)) {
            eventHandlers.add(handler);
        }
    }

    public void setVideoChannelListener(VideoChannelListener listener) {
        videoChannelListener = listener;
    }

    public void addMRtcChannelHandler(MRtcChannelHandler handler) {
        channelHandler = handler;
    }

    public void addMRtcReceiveSeiHandler(MRtcReceiveSeiHandler handler) {
        receiveSeiHandler = handler;
    }

    public void addMRtcPusherHandler(MRtcPusherHandler handler) {
        pusherHandler = handler;
    }

    public void resetCodec(LinkMicParameters parameters) {
        this.parameters = parameters;
    }

    public void setRoomMode(int mode) {
        roomMode = mode;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void changeRole(int role) {
        this.role = role;
    }

    public void setChannelkey(String key) {
        channelKey = key;
    }

    public void updateChannelkey(String key) {
        channelKey = key;
    }

    public void setVideoEncodeingBitRate(int bitrate) {
        videoEncodingBitRate = bitrate;
    }

    public void setVideoMixerBitrate(int bitrate, int fps, int width, int height) {
        mixerBitrate = bitrate;
        mixerFps = fps;
        mixerWidth = width;
        mixerHeight = height;
    }

    public void setSei(String sei) {
        this.sei = sei;
    }

    public void muteLocalAudioStream(boolean mute) {
        localAudioMuted = mute;
    }

    public void muteLocalAudioStreamEx(boolean mute) {
        localAudioMuted = mute;
    }

    public void muteLocalVideoStream(boolean mute) {
        localVideoMuted = mute;
    }

    public void muteAllRemoteAudioStream(boolean mute) {
        allRemoteAudioMuted = mute;
    }

    public void muteAllRemoteVideoStream(boolean mute) {
        allRemoteVideoMuted = mute;
    }

    public void muteRemoteAudioStream(int uid, boolean mute) {
        remoteAudioMuted.put(uid, mute);
    }

    public void muteRemoteVideoStream(int uid, boolean mute) {
        remoteVideoMuted.put(uid, mute);
    }

    public void enableVideo(boolean enable) {
        videoEnabled = enable;
    }

    public void enableAudio(boolean enable) {
        audioEnabled = enable;
    }

    public void enableExternStream(boolean enable) {
        externStream = enable;
    }

    public void enableMulPusherInRoom(boolean enable) {
        mulPusherInRoom = enable;
    }

    public void subscribeOhterRoom(long channel, int uid) {
        subscribedRooms.put(channel, uid);
    }

    public void unSubscribeOtherRoom(long channel) {
        subscribedRooms.remove(channel);
    }

    public void setVoicebackwardsEnable(boolean enable) {
        voicebackwardsEnable = enable;
    }
}
