/*
 * Wraps one link-mic pusher pipeline taken from a module register, and keeps the caller's settings
 * so they apply whether they arrive before or after the room is entered. Most setters store their
 * value in a field and also forward it at once, but only if the pipeline already exists. enterRoom
 * copies the media config into the register's shared LinkMicParameters and checks that the user
 * and channel ids are numeric. It then picks a link type from the push type given at construction,
 * registers the pipeline, and replays the stored mute, enable, room mode, listener and handler
 * state before it starts recording. leaveRoom releases the optional empty input and stops
 * recording.
 */
package com.talvetra.momomediaext;

import android.support.annotation.NonNull;
import android.util.Size;

import com.core.glcore.video.VideoChannelListener;
import com.talvetra.baseutil.MediaCfg;
import com.talvetra.baseutil.MyHttpMediaLogsUpload;
import com.talvetra.mediacore.coninf.MRtcAudioHandler;
import com.talvetra.mediacore.coninf.MRtcChannelHandler;
import com.talvetra.mediacore.coninf.MRtcEventHandler;
import com.talvetra.mediacore.coninf.MRtcPusherHandler;
import com.talvetra.mediacore.coninf.MRtcReceiveSeiHandler;
import com.talvetra.momomediaext.utils.MMLiveMediaConfig;
import com.talvetra.momomediaext.utils.MMLiveRoomParams;
import com.talvetra.momomediaext.utils.MMLiveTranscoding;
import com.talvetra.momomediaext.utils.MMLiveUserConfig;
import com.momo.piplineext.config.LinkMicParameters;
import com.momo.pub.MomoPipelineModuleRegister;
import com.momo.pub.momoInterface.input.IEmptyInputPipline;
import com.momo.pub.momoInterface.pusher.ILinkMicPusherPipeline;

public class MMLiveRTC {

    /**
     * Null until enterRoom registers it. Every method that uses it checks for null first, so calls
     * made earlier only update the stored fields.
     */
    private ILinkMicPusherPipeline linkMicPusherPipeline;

    private MomoPipelineModuleRegister moduleRegister;

    private MMLiveUserConfig mLiveUserConfig = new MMLiveUserConfig();

    /**
     * Starts as live mode in the constructor. It is kept so that enterRoom can reapply it through
     * setRoomMode once the pipeline exists.
     */
    private MMLiveRoomParams.MMLiveRoomMode mLiveRoomMode;

    private MRtcEventHandler rtcEventHandler;

    private MMLiveRoomParams liveRoomParams;

    private MMLiveMediaConfig liveMediaConfig;

    private VideoChannelListener videoChannelListener;

    /**
     * These four flags are read again by enterRoom for a newly registered pipeline. If video is
     * muted or disabled at that moment, an empty input is also registered.
     */
    private boolean enableVideo = true;

    private boolean enableAudio = true;

    private boolean muteLocalVideo = false;

    private boolean muteLocalAudio = false;

    /**
     * Set only in enterRoom and released by leaveRoom.
     */
    private IEmptyInputPipline emptyInputPipline;

    /**
     * With the default NONE type, enterRoom writes the parameters but returns before it registers
     * any pipeline.
     */
    private MMLiveRoomParams.MMLivePushType liveRTCType = MMLiveRoomParams.MMLivePushType.MMLiveTypeConfNONE;

    public MMLiveRTC(MomoPipelineModuleRegister moduleRegister, MMLiveUserConfig liveUserConfig
            , MMLiveRoomParams.MMLivePushType liveType
    ) {

        // Live mode is the default, so enterRoom sends room mode 0 unless setRoomMode is called.
        mLiveRoomMode = MMLiveRoomParams.MMLiveRoomMode.MMLIVEROOMMODELIVE;

        this.moduleRegister = moduleRegister;

        this.liveRTCType = liveType;


        if (liveUserConfig != null){
            this.mLiveUserConfig = liveUserConfig;
        } else {
            // The "0" provider parses to 0 in enterRoom's Integer.valueOf call. A supplied
            // provider that is not numeric throws NumberFormatException there, outside that
            // method's try block.
            mLiveUserConfig.appid = "0";
            mLiveUserConfig.userid = "0";
            mLiveUserConfig.roomid = "0";
            mLiveUserConfig.provider = "0";
            mLiveUserConfig.businessType = "0";
        }

        // Writes room, provider and business type into the MediaCfg singleton, for both the main
        // and the guest configuration.
        MediaCfg.getInstance().updateConfig(mLiveUserConfig.roomid, mLiveUserConfig.provider,
                mLiveUserConfig.businessType);
        MediaCfg.getInstance().updateGuestConfig(mLiveUserConfig.roomid, mLiveUserConfig.provider,
                mLiveUserConfig.businessType);

    }

    /**
     * Stored so that enterRoom can attach them later. If the pipeline already exists, they are
     * added now as well.
     */
    public void setRtcListener(MRtcEventHandler eventHandler,
                               VideoChannelListener videoChannelListener) {
        this.rtcEventHandler = eventHandler;
        this.videoChannelListener = videoChannelListener;
        if (linkMicPusherPipeline != null) {
            linkMicPusherPipeline.addEventHandler(eventHandler);
            linkMicPusherPipeline.setVideoChannelListener(videoChannelListener);
        }
    }

    public MMLiveMediaConfig getPusherConfig() {
        return liveMediaConfig;
    }

    /**
     * The mode is stored whatever its value. Live maps to 0 and communication to 1; any other mode
     * keeps the initial 0.
     */
    public void setRoomMode(MMLiveRoomParams.MMLiveRoomMode roomMode){
        this.mLiveRoomMode = roomMode;
        if (linkMicPusherPipeline != null) {
            int momoRoomMode = 0;
            switch (roomMode) {
                case MMLIVEROOMMODELIVE:
                    momoRoomMode = 0;
                    break;
                case MMLIVEROOMMODECOMMUNICATION:
                    momoRoomMode = 1;
                    break;
                default:
                    break;
            }
            linkMicPusherPipeline.setRoomMode(momoRoomMode);
        }

    }

    public void setRoomParams(MMLiveRoomParams liveRoomParams) {
        this.liveRoomParams = liveRoomParams;
    }

    /**
     * Broadcaster maps to 1 and audience to 2. Any other role leaves -1, and nothing is sent. The
     * role is not stored, so a role set before enterRoom has no effect, and roomParams.role
     * decides instead.
     */
    public void setClientRole(MMLiveRoomParams.MMLiveClientRole liveClientRole) {
        if (linkMicPusherPipeline != null) {
            int momoClientRole = -1;
            switch (liveClientRole) {
                case MMLiveRTCClientRoleBroadcaster:
                    momoClientRole = 1;
                    break;
                case MMLiveRTCClientRoleAudience:
                    momoClientRole = 2;
                    break;
                default:
                    break;
            }
            if (momoClientRole > 0) {
                linkMicPusherPipeline.changeRole(momoClientRole);
            }
        }
    }

    public void updateChannelKey(String channelKey) {
        if (linkMicPusherPipeline != null) {
            linkMicPusherPipeline.updateChannelkey(channelKey);
        }
    }

    /**
     * The flag is stored for enterRoom, which applies it through muteLocalAudioStream. This method
     * forwards it through muteLocalAudioStreamEx instead.
     */
    public void setLocalAudioMute(boolean localAudioMute) {
        this.muteLocalAudio = localAudioMute;
        if (linkMicPusherPipeline != null) {
            linkMicPusherPipeline.muteLocalAudioStreamEx(localAudioMute);
        }
    }

    public void setLocalVideoMute(boolean localVideoMute) {
        this.muteLocalVideo = localVideoMute;
        if (linkMicPusherPipeline != null) {
            linkMicPusherPipeline.muteLocalVideoStream(localVideoMute);
        }
    }

    public void setEnableVideo(boolean enableVideo) {
        this.enableVideo = enableVideo;
        if (linkMicPusherPipeline != null) {
            linkMicPusherPipeline.enableVideo(enableVideo);
        }
    }

    public void setEnableAudio(boolean enableAudio) {
        this.enableAudio = enableAudio;
        if (linkMicPusherPipeline != null) {
            linkMicPusherPipeline.enableAudio(enableAudio);
        }
    }


    /**
     * This method and the next four store nothing. Their settings reach the pipeline only if it
     * already exists when they are called.
     */
    public void setAllRemoteAudioMute(boolean allRemoteAudioMute) {
        if (linkMicPusherPipeline != null) {
            linkMicPusherPipeline.muteAllRemoteAudioStream(allRemoteAudioMute);
        }
    }

    public void setAllRemoteVideoMute(boolean allRemoteVideoMute) {
        if (linkMicPusherPipeline != null) {
            linkMicPusherPipeline.muteAllRemoteVideoStream(allRemoteVideoMute);
        }
    }

    public void setRemoteAudioStreamMute(int uid, boolean remoteAudioStreamMute) {
        if (linkMicPusherPipeline != null) {
            linkMicPusherPipeline.muteRemoteAudioStream(uid, remoteAudioStreamMute);
        }
    }

    public void setRemoteVideoStreamMute(int uid, boolean remoteVideoStreamMute) {
        if (linkMicPusherPipeline != null) {
            linkMicPusherPipeline.muteRemoteVideoStream(uid, remoteVideoStreamMute);
        }
    }

    public void setRemoteDualVideo(boolean enable) {
        if (linkMicPusherPipeline != null) {
            linkMicPusherPipeline.enableExternStream(enable);
        }
    }

    public void enterRoom(@NonNull MMLiveMediaConfig liveMediaConfig,
                          @NonNull MMLiveRoomParams roomParams,
                          MMLiveTranscoding liveTranscoding
    ) {
        // Both objects are stored before validation, so getPusherConfig returns this config even
        // when entry stops early.
        this.liveMediaConfig = liveMediaConfig;
        this.liveRoomParams = roomParams;

        LinkMicParameters parameters = moduleRegister.getParameters();
        // The chained assignment gives all three widths the same value. For example, encodeWidth
        // 720 sets encodeWidth, videoWidth and mergeCanvaWidth to 720; transcoding may later
        // override only the canvas.
        parameters.encodeWidth = parameters.videoWidth = parameters.mergeCanvaWidth = liveMediaConfig.encodeWidth;
        parameters.encodeHeight = parameters.videoHeight = parameters.mergeCanvaHeight = liveMediaConfig.encodeHeight;
        parameters.videoFPS = liveMediaConfig.videoFPS;
        parameters.mRtmpPath = liveMediaConfig.url;
        parameters.videoBitrate = liveMediaConfig.videoBitRate;

        parameters.audioRecoderChannelConfig = liveMediaConfig.audioChannels;
        parameters.audioRecoderSampleRate = liveMediaConfig.audioSampleRate;
        parameters.audioBitrate = liveMediaConfig.audioBitrate;
        try {
            // A null or empty user id or channel reports onError(-100) and returns before any
            // registration. The media parameters above have already been written to the shared
            // object by then.
            if (roomParams.userId == null || roomParams.channel == null ||
                    roomParams.userId.length() <= 0 || roomParams.channel.length() <= 0) {
                if (rtcEventHandler != null) {
                    rtcEventHandler.onError(-100);
                }
                return; // 重要字段为空，不进行处理
            }
            // The long is truncated to int. For example, "4294967297" becomes 1. A non-numeric
            // userId or channel also reports onError(-100) and returns before registration.
            parameters.mUid = parameters.mMid = (int) Long.parseLong(roomParams.userId);
            // The channel is kept as a full long session id, unlike the user id.
            parameters.mWeilaSessionId = Long.parseLong(roomParams.channel);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            if (rtcEventHandler != null) {
                rtcEventHandler.onError(-100);
            }
            return;
        }

        // The canvas is overridden only when both dimensions are positive. For example, 1280x0
        // keeps the canvas at the encode size.
        if (liveTranscoding != null && liveTranscoding.canvasWidth > 0 && liveTranscoding.canvasHeight > 0) {
            parameters.mergeCanvaWidth = liveTranscoding.canvasWidth;
            parameters.mergeCanvaHeight = liveTranscoding.canvasHeight;
        }

        parameters.mChannel = roomParams.channel;
        // Any role other than audience, including null, becomes broadcaster (1).
        parameters.mClientRole = roomParams.role == MMLiveRoomParams.MMLiveClientRole.MMLiveRTCClientRoleAudience ?
                2 : 1;
        parameters.isHost = roomParams.isHost;
        // This call is not inside the try block, so a provider string that is not numeric makes
        // enterRoom throw.
        parameters.mProvider = Integer.valueOf(mLiveUserConfig.provider);

        moduleRegister.setParameters(parameters);

        // The first link type is the starting value, and the switch sets one for each push type.
        // NONE returns with the parameters already handed to the register but with no pipeline or
        // empty input registered.
        MomoPipelineModuleRegister.LinkType  linkType = MomoPipelineModuleRegister.LinkType.AGORALINK;

        switch (liveRTCType){
            case MMLiveTypeConfAG:
                linkType = MomoPipelineModuleRegister.LinkType.AGORALINK;
                break;
            case MMLiveTypeConfMM:
                linkType = MomoPipelineModuleRegister.LinkType.MOMORTCLINK;
                break;
            case MMLiveTypeConfTX:
                linkType = MomoPipelineModuleRegister.LinkType.TXLINK;
                break;
            case MMLiveTypeConfWL:
                linkType = MomoPipelineModuleRegister.LinkType.WEILALINK;
                break;
            case MMLiveTypeConfNONE:
                return;
        }

        // The room's confId is passed as the app id for this registration.
        String appId = roomParams.confId;

        if (muteLocalVideo || !enableVideo) {
            // Decided only here. Muting or disabling video after entry does not register an empty
            // input, and unmuting does not release one.
            emptyInputPipline = moduleRegister.registerEmptyInput();
        }

        // If this returns null, nothing below runs and no error is reported.
        linkMicPusherPipeline = moduleRegister.registerLinkMicPusher(linkType, appId);
        if (linkMicPusherPipeline != null) {

            linkMicPusherPipeline.setVideoEncodeingBitRate(liveMediaConfig.videoBitRate);

            // liveRoomParams holds roomParams, which was assigned at the top of this method.
            linkMicPusherPipeline.setChannelkey(liveRoomParams.channelKey);
            // The stored mute, enable, role, mode and listener state is applied after resetCodec
            // and before startRecord. This is how settings made before entry reach the new
            // pipeline.
            linkMicPusherPipeline.resetCodec(parameters);
            // 设置是否开启摄像头
            linkMicPusherPipeline.muteLocalVideoStream(muteLocalVideo);
            // 设置是否开启麦克风
            linkMicPusherPipeline.muteLocalAudioStream(muteLocalAudio);
            // 设置是否开启音视频编码
            linkMicPusherPipeline.enableVideo(enableVideo);
            linkMicPusherPipeline.enableAudio(enableAudio);
            // 设置用户角色
            linkMicPusherPipeline.setRole(parameters.mClientRole);
            // Reuses setRoomMode now that the pipeline is non-null, so the stored mode is sent to
            // it.
            setRoomMode(mLiveRoomMode);
            // 添加事件处理类
            linkMicPusherPipeline.addEventHandler(rtcEventHandler);
            // These are whatever setRtcListener last stored, or null if it was never called.
            linkMicPusherPipeline.setVideoChannelListener(videoChannelListener);

            // The upload interval and package size come from MediaCfg. The uploader is built from
            // the user config, the user agent, the HTTP-log flag, and the secret that MediaCfg
            // holds for the appid.
            linkMicPusherPipeline.setSimpleMediaLogsUpload(MediaCfg.getInstance().getPushWatchInterval(),
                    MediaCfg.getInstance().getPushWatchPackageSize(),
                    new MyHttpMediaLogsUpload(mLiveUserConfig.appid, mLiveUserConfig.userid,
                            MediaCfg.getInstance().getSecretByAppid(mLiveUserConfig.appid), mLiveUserConfig.roomid,
                            mLiveUserConfig.provider, mLiveUserConfig.businessType,
                            MediaCfg.getInstance().getUserAgent(), MediaCfg.getInstance().getEnableHttpLog()));

            // The mixer bitrate is set only when the transcoding bitrate is positive, and it uses
            // the canvas size chosen above.
            if (liveTranscoding != null && liveTranscoding.videoBitrate > 0) {
                linkMicPusherPipeline.setVideoMixerBitrate(liveTranscoding.videoBitrate, parameters.videoFPS, parameters.mergeCanvaWidth, parameters.mergeCanvaHeight);
            }
            // An empty or null mid is filled with the user id string before the SEI is sent. This
            // changes the caller's transcoding object.
            if (liveTranscoding != null && (liveTranscoding.mid == null || liveTranscoding.mid.length() <= 0)) {
                liveTranscoding.mid = liveRoomParams.userId;
            }

            // Sends the transcoding's toString() as SEI. A null transcoding sends nothing.
            setLiveTranscoding(liveTranscoding);

            // 微吧专有模式
            if (linkType == MomoPipelineModuleRegister.LinkType.WEILALINK) {
                // Only the WEILALINK type turns on multiple pushers in one room.
                linkMicPusherPipeline.enableMulPusherInRoom(true);
            }
            // Attaches whatever the add methods stored earlier, which may be null. The audio
            // handler goes through setAudioOnlyModel with the same 100, 100 arguments that
            // addMRtcAudioHandler uses.
            linkMicPusherPipeline.addMRtcChannelHandler(mRtcChannelHandler);
            linkMicPusherPipeline.addMRtcReceiveSeiHandler(mRtcReceiveSeiHandler);
            linkMicPusherPipeline.addMRtcPusherHandler(mRtcPusherHandler);
            linkMicPusherPipeline.setAudioOnlyModel(mRtcAudioHandler, 100, 100);
            // 开始采集视频和编码送往rtc服务器
            linkMicPusherPipeline.startRecord();
        }
    }

    /**
     * Package-private slots filled by the add methods below. enterRoom attaches their current
     * values when it creates the pipeline.
     */
    private MRtcChannelHandler mRtcChannelHandler = null;
    private MRtcReceiveSeiHandler mRtcReceiveSeiHandler = null;
    private MRtcPusherHandler mRtcPusherHandler = null;
    private MRtcAudioHandler mRtcAudioHandler = null;

    /**
     * Stores the handler for a later enterRoom and attaches it now if the pipeline exists. The
     * other three add methods follow the same pattern.
     */
    void addMRtcChannelHandler(MRtcChannelHandler handler) {
        mRtcChannelHandler = handler;
        if (linkMicPusherPipeline != null) {
            linkMicPusherPipeline.addMRtcChannelHandler(handler);
        }
    }

    void addMRtcPusherHandler(MRtcPusherHandler handler) {
        mRtcPusherHandler = handler;
        if (linkMicPusherPipeline != null) {
            linkMicPusherPipeline.addMRtcPusherHandler(handler);
        }
    }

    void addReceiveSeiHandler(MRtcReceiveSeiHandler handler) {
        mRtcReceiveSeiHandler = handler;
        if (linkMicPusherPipeline != null) {
            linkMicPusherPipeline.addMRtcReceiveSeiHandler(handler);
        }
    }

    void addMRtcAudioHandler(MRtcAudioHandler handler) {
        mRtcAudioHandler = handler;
        if (linkMicPusherPipeline != null) {
            linkMicPusherPipeline.setAudioOnlyModel(handler, 100, 100);
        }
    }

    /**
     * The empty input is released first, even without a pipeline, then recording stops. The
     * pipeline reference is kept, so setters still forward after leaving.
     */
    public void leaveRoom() {
        if (emptyInputPipline != null) {
            moduleRegister.unregisterInput(emptyInputPipline);
            // Cleared so that a second leaveRoom does not unregister the same input again.
            emptyInputPipline = null;
        }

        if (linkMicPusherPipeline != null) {
            linkMicPusherPipeline.stopRecord();
        }
    }

    public void enableSoftAEC(boolean enable) {
        if (linkMicPusherPipeline != null) {
        }
    }

    public void enableRemoteIO(boolean enable) {
    }

    public void setConferencePlaybackSpeakerphone(boolean enable) {
    }

    public void setRestartWithURL(String url) {
    }

    public void adjustRemoteUserVolmue(int uid, float volume) {
    }

    /**
     * Also used for SEI updates after entry. It does nothing until the pipeline exists or when the
     * transcoding is null.
     */
    public void setLiveTranscoding(MMLiveTranscoding liveTranscoding) {
        if (linkMicPusherPipeline != null && liveTranscoding != null) {
            linkMicPusherPipeline.setSei(liveTranscoding.toString());
        }
    }

    public void updateConferenceBackgroundImage(String path) {
    }

    public void updateCanvasSize(Size size) {
    }

    public void setEnableWebSdkInteroperability(boolean enable) {
    }

    public void accrossOtherRoom(String channel, int uid) {
        if (linkMicPusherPipeline != null) {
            // Long.valueOf throws NumberFormatException for a channel that is not numeric, but
            // only once the pipeline exists. The same applies to unaccrossOtherRoom.
            linkMicPusherPipeline.subscribeOhterRoom(Long.valueOf(channel), uid);
        }
    }

    public void unaccrossOtherRoom(String channel) {
        if (linkMicPusherPipeline != null) {
            linkMicPusherPipeline.unSubscribeOtherRoom(Long.valueOf(channel));
        }
    }

    public void setVoicebackwardsEnable(boolean enable) {
        if (linkMicPusherPipeline != null) {
            linkMicPusherPipeline.setVoicebackwardsEnable(enable);
        }
    }

    public void enableStreamReplace(boolean enable) {
        if (linkMicPusherPipeline != null) {
            linkMicPusherPipeline.setReplaceStream(enable);
        }
    }
}
