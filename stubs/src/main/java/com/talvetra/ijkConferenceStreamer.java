package com.talvetra;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.core.glcore.video.VideoChannelListener;
import com.momo.piplineext.config.LinkMicParameters;
import com.momo.pub.MomoPipelineModuleRegister;
import com.momo.pub.implement.input.CameraInputPipline;
import com.momo.pub.implement.pusher.LinkMicPusherPipeline;
import com.momo.pub.implement.pusher.MomoPusherPipeline;
import com.momo.pub.momoInterface.input.ICameraInputPipline;
import com.momo.pub.momoInterface.pusher.ILinkMicPusherPipeline;
import com.momo.pub.momoInterface.pusher.IMomoPusherPipeline;
import com.talvetra.baseutil.MyHttpMediaLogsUpload;
import com.talvetra.mediacore.coninf.MRtcEventHandler;
import com.talvetra.mediacore.coninf.MRtcReceiveSeiHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import project.android.imageprocessing.filter.BasicFilter;
import tv.danmaku.ijk.media.streamer.ijkMediaStreamer;

/**
 * Stand-in for the SDK's conference streamer (camera, encoder, network and link mic): no device,
 * it keeps state and reports on the caller's thread what the device would. Sizes, rates, the url,
 * channel and user go into the codec parameters it keeps; other setters keep their values in
 * public fields.
 */
public class ijkConferenceStreamer extends ijkMediaStreamer {
    private static final int ERROR_CAMERA_OPEN = 16640;
    private static final int ERROR_NETWORK = 12545;
    private static final int INFO_PUBLISH_START = 12292;
    private static final int INFO_PUBLISHED = 12305;
    private static final int INFO_PUBLISH_STOPPED = 12289;
    private static final int INFO_LINK_PUBLISH_START = 4103;
    private static final int INFO_LINK_PUBLISHED = 4104;

    public int previewWidth;
    public int previewHeight;
    public int targetWidth;
    public int targetHeight;
    public int cameraFps;
    public int streamerType;
    public int logInterval;
    public int logPackageSize;
    public MyHttpMediaLogsUpload logUpload;
    public boolean localAudioMuted;
    public boolean localVideoMuted;
    public boolean voicebackwardsEnable;
    public int soundEffectType;
    public BasicFilter faceDetectFilter;
    public List<String> faceDetectModelPaths;
    public boolean doFaceDetect;
    public int adjustBrightnessInterval;
    /** Values set with setMomoParms, by key. */
    public final Map<Integer, String> momoParms = new HashMap<>();
    public int venderId;
    public String appId;
    public String channelKey;
    public String userSig;
    public final List<MRtcEventHandler> eventHandlers = new ArrayList<>();
    public VideoChannelListener videoChannelListener;
    public MRtcReceiveSeiHandler receiveSeiHandler;
    public String mergeSei;
    public String transSei;

    private final Context mContext;
    private final LinkMicParameters mParameters = new LinkMicParameters();
    private CameraInputPipline mCameraInput;
    private int mCameraId;
    private boolean mRecording;
    private MomoPusherPipeline mPusher;
    private LinkMicPusherPipeline mLinkPusher;

    public ijkConferenceStreamer(Context context) {
        mContext = context;
    }

    // Camera: 0 is the back camera, 1 the front one.

    public void startPreview(int cameraId, SurfaceView view) {
        if (cameraId != 0 && cameraId != 1) {
            notifyError(ERROR_CAMERA_OPEN, 0);
            return;
        }
        mCameraId = cameraId;
        mCameraInput = new CameraInputPipline();
    }

    public ICameraInputPipline getCameraInputPipline() {
        return mCameraInput;
    }

    public void switchCamera() {
        if (mCameraInput != null) {
            mCameraId = 1 - mCameraId;
        }
    }

    public boolean isFrontCamera() {
        return mCameraInput != null && mCameraId == 1;
    }

    public void unSelectCamera() {
        mCameraInput = null;
    }

    public void resetCamera() {
        mCameraInput = null;
    }

    // Push.

    public void setStreamerType(int type, String url) {
        streamerType = type;
        mParameters.mRtmpPath = url;
    }

    public void startRecording() {
        if (mRecording) {
            return;
        }
        if (!hasHost(mParameters.mRtmpPath)) {
            notifyError(ERROR_NETWORK, 0);
            return;
        }
        mRecording = true;
        notifyInfo(INFO_PUBLISH_START, 0);
        notifyInfo(INFO_PUBLISHED, 0);
        notifyRecordSuccess();
    }

    public void stopRecording() {
        if (mRecording) {
            mRecording = false;
            notifyInfo(INFO_PUBLISH_STOPPED, 0);
        }
    }

    public boolean isRecording() {
        return mRecording;
    }

    public LinkMicParameters getCodecParameters() {
        return mParameters;
    }

    public IMomoPusherPipeline startPushNormal() {
        mPusher = new MomoPusherPipeline(mContext, null, mCameraInput, mParameters, null);
        mPusher.startRecord();
        return mPusher;
    }

    public boolean stopPushNormal() {
        if (mPusher == null) {
            return false;
        }
        mPusher.stopRecord();
        mPusher = null;
        return true;
    }

    // Link mic.

    public ILinkMicPusherPipeline startPushLink() {
        mLinkPusher = new LinkMicPusherPipeline(mContext, mParameters, linkType(venderId), appId);
        mLinkPusher.setChannelkey(channelKey);
        mLinkPusher.setVideoChannelListener(videoChannelListener);
        mLinkPusher.addMRtcReceiveSeiHandler(receiveSeiHandler);
        for (MRtcEventHandler handler : eventHandlers) {
            mLinkPusher.addEventHandler(handler);
        }
        mLinkPusher.startRecord();
        if (mLinkPusher.recording && hasHost(mParameters.mRtmpPath)) {
            notifyInfo(INFO_LINK_PUBLISH_START, 0);
            notifyInfo(INFO_LINK_PUBLISHED, 0);
        }
        return mLinkPusher;
    }

    public boolean stopPushLink() {
        if (mLinkPusher == null) {
            return false;
        }
        mLinkPusher.stopRecord();
        mLinkPusher = null;
        return true;
    }

    public void setVenderID(int venderId) {
        this.venderId = venderId;
    }

    public void setAppID(String appId) {
        this.appId = appId;
    }

    public void addEventHandler(MRtcEventHandler handler) {
        if (handler != null && !eventHandlers.contains(handler)) {
            eventHandlers.add(handler);
        }
    }

    public void setHost(boolean isHost) {
        mParameters.isHost = isHost;
    }

    public void setChannalName(String channel) {
        mParameters.mChannel = channel;
    }

    public void setUserID(int uid) {
        mParameters.mUid = uid;
    }

    public void setChannelkey(String key) {
        channelKey = key;
    }

    public void updateChannelkey(String key) {
        channelKey = key;
        if (mLinkPusher != null) {
            mLinkPusher.updateChannelkey(key);
        }
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }

    public void setVideoChannelListener(VideoChannelListener listener) {
        videoChannelListener = listener;
    }

    public void setSei(String mergeSei, String transSei) {
        this.mergeSei = mergeSei;
        this.transSei = transSei;
    }

    public void setReceiveSeiHandler(MRtcReceiveSeiHandler handler) {
        receiveSeiHandler = handler;
    }

    /** Stops the pushers and the recording and closes the camera, silently. */
    public void release() {
        stopPushLink();
        stopPushNormal();
        mRecording = false;
        mCameraInput = null;
    }

    // Sizes and rates.

    public void setPreviewSize(int width, int height) {
        previewWidth = width;
        previewHeight = height;
    }

    public void setTargetVideoSize(int width, int height) {
        targetWidth = width;
        targetHeight = height;
    }

    public void setCameraFps(int fps) {
        cameraFps = fps;
    }

    public void setEncoderSize(int width, int height) {
        mParameters.encodeWidth = width;
        mParameters.encodeHeight = height;
    }

    public void setVideoEncodingBitRate(int bitrate) {
        mParameters.videoBitrate = bitrate;
    }

    public void setVideoCodeFrameRate(int fps) {
        mParameters.videoFPS = fps;
    }

    public void setAudioChannelNum(int channels) {
        mParameters.audioRecoderChannelConfig = channels;
    }

    public void setAudioSampleRate(int sampleRate) {
        mParameters.audioRecoderSampleRate = sampleRate;
    }

    public void setAudioEncodingBitRate(int bitrate) {
        mParameters.audioBitrate = bitrate;
    }

    public void setVideoSize(int width, int height) {
        mParameters.videoWidth = width;
        mParameters.videoHeight = height;
    }

    public void setMergeVideoSize(int width, int height) {
        mParameters.mergeCanvaWidth = width;
        mParameters.mergeCanvaHeight = height;
    }

    // Audio, logs, beauty and face detection.

    public void setSimpleMediaLogsUpload(int interval, int packageSize, MyHttpMediaLogsUpload upload) {
        logInterval = interval;
        logPackageSize = packageSize;
        logUpload = upload;
    }

    public void muteLocalAudioStream(boolean mute) {
        localAudioMuted = mute;
    }

    public void muteLocalVideoStream(boolean mute) {
        localVideoMuted = mute;
    }

    public void setVoicebackwardsEnable(boolean enable) {
        voicebackwardsEnable = enable;
    }

    public void setSoundEffectType(int type) {
        soundEffectType = type;
    }

    public void setMomoParms(int key, String value) {
        momoParms.put(key, value);
    }

    public void selectFaceDetectFilter(BasicFilter filter) {
        faceDetectFilter = filter;
    }

    public void setFaceDetectModelPath(List<String> paths) {
        faceDetectModelPaths = paths;
    }

    public void setDoFaceDetect(boolean enable) {
        doFaceDetect = enable;
    }

    public void setAdjustBrightnessInterval(int interval) {
        adjustBrightnessInterval = interval;
    }

    private static boolean hasHost(String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(Uri.parse(url).getHost());
    }

    // The engine gives 1, 2 and 3 to these three link types and 0 to any other.
    private static MomoPipelineModuleRegister.LinkType linkType(int venderId) {
        switch (venderId) {
            case 1:
                return MomoPipelineModuleRegister.LinkType.AGORALINK;
            case 2:
                return MomoPipelineModuleRegister.LinkType.WEILALINK;
            case 3:
                return MomoPipelineModuleRegister.LinkType.TXLINK;
            default:
                return MomoPipelineModuleRegister.LinkType.MOMORTCLINK;
        }
    }
}
