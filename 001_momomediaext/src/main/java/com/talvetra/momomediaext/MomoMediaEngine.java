/*
 * Wraps a single conference streamer object for live publishing: camera preview, encoder and audio
 * settings, plain or multi-party push, beauty filters, stickers, gestures, watermark,
 * computer-vision model loading and SEI payloads. The constructor creates the streamer, registers
 * this class as its info, error and record listener, and builds the beauty filter chain before any
 * other call. Streamer callbacks, link-session callbacks and model-loader callbacks are each
 * turned into a Message carrying a Bundle and posted to a handler on the main looper, which
 * forwards the code and Bundle to the registered engine listener. Face, gesture and expression
 * detection is switched on by sticker and model callbacks and switched off again by a per-detector
 * counter. release() tears the chain down and drops pending events, and most methods check the
 * streamer or handler for null.
 */
package com.talvetra.momomediaext;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;

import com.core.glcore.video.VideoChannelListener;
import com.cosmos.mdlog.MDLog;
import com.talvetra.baseutil.MediaCfg;
import com.talvetra.baseutil.MediaConfigsForIJK;
import com.talvetra.baseutil.MyHttpMediaLogsUpload;
import com.talvetra.cvcenter.CVCenter;
import com.talvetra.ijkConferenceStreamer;
import com.talvetra.mediacore.coninf.MRtcEventHandler;
import com.talvetra.mediacore.coninf.MRtcReceiveSeiHandler;
import com.talvetra.momomediaext.filter.Filter;
import com.talvetra.momomediaext.filter.FilterParameters;
import com.talvetra.momomediaext.filter.LiveDetectorCounter;
import com.talvetra.momomediaext.filter.MLAdjustFilter;
import com.talvetra.momomediaext.sei.BaseSei;
import com.talvetra.momomediaext.sei.JsonHelper;
import com.talvetra.resdownloader.utils.SDKConfig;
import com.momo.mcamera.filtermanager.MMPresetFilter;
import com.momo.mcamera.mask.MaskModel;
import com.momo.mcamera.mask.Sticker;
import com.momo.mcamera.mask.StickerAdjustFilter;
import com.momo.piplineext.config.LinkMicParameters;
import com.momo.pub.MomoPipelineModuleRegister;
import com.momo.pub.momoInterface.input.ICameraInputPipline;
import com.momo.pub.momoInterface.pusher.ILinkMicPusherPipeline;
import com.momo.pub.momoInterface.pusher.IMomoPusherPipeline;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import project.android.imageprocessing.filter.BasicFilter;

import tv.danmaku.ijk.media.streamer.ijkMediaStreamer;

import static com.talvetra.momomediaext.MomoMediaConstants.EVT_DESCRIPTION;
import static com.talvetra.momomediaext.MomoMediaConstants.PUBLISH_EVT_CV_DOWNLOAD_FAILED;
import static com.talvetra.momomediaext.MomoMediaConstants.PUBLISH_EVT_CV_DOWNLOAD_FINISH;
import static com.talvetra.momomediaext.MomoMediaConstants.PUBLISH_EVT_CV_DOWNLOAD_START;
import static com.talvetra.momomediaext.MomoMediaConstants.PUBLISH_EVT_PUB_BUFFER_START;
import static com.talvetra.momomediaext.MomoMediaConstants.PUBLISH_EVT_PUB_BUFFER_STOP;
import static com.talvetra.momomediaext.MomoMediaConstants.PUBLISH_EVT_PUB_CAMERA_ERROR;
import static com.talvetra.momomediaext.MomoMediaConstants.PUBLISH_EVT_PUB_NET_ERROR;
import static com.talvetra.momomediaext.MomoMediaConstants.PUBLISH_EVT_PUB_PUBLISHED;
import static com.talvetra.momomediaext.MomoMediaConstants.PUBLISH_EVT_PUB_PUBLISHING;
import static com.talvetra.momomediaext.MomoMediaConstants.PUBLISH_EVT_PUB_STOPED;
import static com.talvetra.momomediaext.MomoMediaConstants.PUBLISH_EVT_PUB_SYS_ERROR;
import static com.talvetra.momomediaext.MomoMediaConstants.PUBLISH_LINK_AUDIO_MIX_FINISH;
import static com.talvetra.momomediaext.MomoMediaConstants.PUBLISH_LINK_CONNECT_LOST;
import static com.talvetra.momomediaext.MomoMediaConstants.PUBLISH_LINK_ERROR;
import static com.talvetra.momomediaext.MomoMediaConstants.PUBLISH_LINK_FIRST_REMOTE_VIDEO_FRAME;
import static com.talvetra.momomediaext.MomoMediaConstants.PUBLISH_LINK_JOINROOM_ERROR;
import static com.talvetra.momomediaext.MomoMediaConstants.PUBLISH_LINK_LOCAL_JOINROOM_SUCESS;
import static com.talvetra.momomediaext.MomoMediaConstants.PUBLISH_LINK_LOCAL_USER_OFFLINE;
import static com.talvetra.momomediaext.MomoMediaConstants.PUBLISH_LINK_MEMBER_JOINROOM_SUCESS;
import static com.talvetra.momomediaext.MomoMediaConstants.PUBLISH_LINK_MEMBER_USER_OFFLINE;
import static com.talvetra.momomediaext.MomoMediaConstants.PUBLISH_LINK_MUTE_AUDIO;
import static com.talvetra.momomediaext.MomoMediaConstants.PUBLISH_LINK_MUTE_VIDEO;
import static com.talvetra.momomediaext.MomoMediaConstants.PUBLISH_LINK_PUBLISHED;
import static com.talvetra.momomediaext.MomoMediaConstants.PUBLISH_LINK_PUBLISHING;
import static com.talvetra.momomediaext.MomoMediaConstants.PUBLISH_LINK_VIDEO_CHANNEL_ADDED;
import static com.talvetra.momomediaext.MomoMediaConstants.PUBLISH_LINK_VIDEO_CHANNEL_REMOVE;
import static com.talvetra.momomediaext.MomoMediaConstants.PUBLISH_LINK_WARN;

public class MomoMediaEngine implements ijkMediaStreamer.OnErrorListener, ijkMediaStreamer.OnInfoListener, ijkMediaStreamer.onRecordSuccessListener, MRtcEventHandler, CVCenterModelLoader.CVCenterModelLoadeListener {
    private static final String TAG = "MomoMediaEngine";

    /**
     * The streamer is created and its listeners are set before initBeauty runs, because initBeauty
     * only wires the filter into face detection when mStreamer is already non-null. The handler is
     * bound to the main looper, so every forwarded event reaches the listener on the UI thread
     * whatever thread the streamer or loader calls back on. The Activity is held through a weak
     * reference, so later calls that read mContextRef.get() can see null once the Activity has
     * been collected.
     */
    public MomoMediaEngine(Activity context) {
        this.mStreamer = new ijkConferenceStreamer(context);
        this.mStreamer.setOnInfoListener(this);
        this.mStreamer.setOnErrorListener(this);
        this.mStreamer.setOnRecordSuccessListener(this);
        this.mContextRef = new WeakReference<>(context);
        MDLog.setLevel(0);
        mEventHandler = new MediaEngineHandler(Looper.getMainLooper());
        mGestureTriggerModels = new ConcurrentHashMap<>();
        this.mGiftGestureTriggers = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>(8));
        initBeauty();
    }

    /**
     * 设置推流器配置
     */
    public void setMediaEngineConfig(MomoMediaEngineConfig engineConfig) {

        // The config is stored even when null; in that case no streamer setting is touched and
        // getMediaEngineConfig returns null.
        this.mEngineConfig = engineConfig;
        if (mEngineConfig != null) {
            // Settings are pushed in a fixed sequence: audio, encoder size and bitrate, camera
            // capture, preview, output video size, then merge size, each one a direct setter call
            // on the streamer.
            setAudioParam(mEngineConfig.getAudioChannel()
                    , mEngineConfig.getSampleRate()
                    , mEngineConfig.getAudioBitrate());

            setVideoParam(mEngineConfig.getEncodeWidth()
                    , mEngineConfig.getEncodeHeight()
                    , mEngineConfig.getVideoBitrate()
                    , mEngineConfig.getEncodeFps());

            setCameraParam(
                    mEngineConfig.getCameraWidth()
                    , mEngineConfig.getCameraHeight()
                    , mEngineConfig.getCameraFps());
            setPreviewSize(mEngineConfig.getVisualWidht()
                    , mEngineConfig.getVisualHeight());

            setVideoSize(mEngineConfig.getVideoWidth()
                    , mEngineConfig.getVideoHeight());
            setMergeVideoSize(mEngineConfig.getMergeWidth()
                    , mEngineConfig.getMergeHeight());
        }

    }

    /**
     * 获取当前推流器配置
     */
    public MomoMediaEngineConfig getMediaEngineConfig() {
        // Returns the object last passed to setMediaEngineConfig, or null after release() or
        // before any config was set.
        return mEngineConfig;
    }

    /**
     * 设置推流回调接口
     */
    public void setPushListener(MomoMediaEngineListener listener) {
        // Events are delivered only while a listener is set; onError, onInfo and handleMessage all
        // return early when it is null.
        this.mEngineListener = listener;
    }

    /**
     * 设置预览SurfaceView
     */
    public void setPreviewDisplay(SurfaceView surfaceView) {
        // Only stores the view; startPreview takes its own view argument and overwrites this
        // field.
        this.mSurfaceView = surfaceView;
    }
    /**
     * 返回前后置摄像头状态
     */
    public boolean isFrontCamera() {
        // Asks the streamer directly, so the answer follows switchCamera without consulting
        // mCameraid.
        if (mStreamer != null) {
            return mStreamer.isFrontCamera();
        }
        return false;
    }

    /**
     * 开启预览
     *
     * @param cameraid     需要打开的摄像头id
     * @param surfaceView
     */
    public void startPreview(int cameraid, SurfaceView surfaceView) {
        // The camera id is remembered so switchCamera can keep it in step: 1 after switching to
        // the front camera, 0 for the back one.
        mCameraid = cameraid;
        this.mSurfaceView = surfaceView;
        // The camera is reset before the new preview starts, so a repeated startPreview reopens
        // the camera instead of stacking onto the earlier session.
        mStreamer.resetCamera();
        mStreamer.startPreview(cameraid, mSurfaceView);
        // Vision models are fetched only after initConfig has stored a non-empty id; until then
        // mCvAppid keeps its initial empty value and this step is skipped.
        if (mCvAppid.length() > 0) {
            loadCvModual();
        }
        // An interval of 0 is passed to the streamer's brightness adjustment each time preview
        // starts.
        setAdjustBrightnessInterval(0);
        MDLog.i(TAG, "开启预览, startPreview: ");
    }

    public void setPreviewSize(int previewWidth, int previewHeight) {
        if (mStreamer != null) {
            MDLog.i(TAG, "预览窗口大小改变: setVisualSize: width:" + previewWidth + ", height:" + previewHeight);
            mStreamer.setPreviewSize(previewWidth, previewHeight);
        }
    }

    /**
     * 停止预览
     */
    public void stopPreview() {
        // Releases the selected camera on the streamer; preview can be restarted with
        // startPreview.
        mStreamer.unSelectCamera();
        MDLog.i(TAG, "停止预览, stopPreview: ");
    }

    /**
     * 设置推流地址
     *
     * @param pushUrl 推流地址
     */
    public void setPushUrl(String pushUrl) {
        // The type code and URL are handed to the streamer together; the URL is also written to
        // the log.
        mStreamer.setStreamerType(10, pushUrl);
        MDLog.i(TAG, "设置推流地址：setPushUrl: " + pushUrl);
    }

    /**
     * Stays empty until initConfig runs; startPreview tests its length to decide whether to load
     * vision models.
     */
    private String mCvAppid = "";


    /**
     * Set by startPush and by the published info event; isPushing() reads the streamer's own
     * recording state instead of this flag.
     */
    private boolean mIsPushing = false;

    /**
     * 开始推流
     */
    public int startPush() {
        // Session identity and tuning values all come from the MediaCfg singleton, so it must be
        // filled before this call.
        mIsPushing = true;
        MediaCfg.getInstance().setSdkVersion(MomoMediaSDKInfo.getSdkVersion());
        String appid = MediaCfg.getInstance().getAppid();
        String secret = MediaCfg.getInstance().getSecretKey();
        String userid = MediaCfg.getInstance().getUserid();
        String roomid = MediaCfg.getInstance().getRoomid();
        String provider = MediaCfg.getInstance().getProvider();
        String businessType = MediaCfg.getInstance().getBusinessType();
        // The log uploader gets the watch interval and package size plus an HTTP uploader built
        // from the session identity, user agent and HTTP log switch.
        mStreamer.setSimpleMediaLogsUpload(
                MediaCfg.getInstance().getPushWatchInterval(),
                MediaCfg.getInstance().getPushWatchPackageSize(),
                new MyHttpMediaLogsUpload(appid, userid, secret,
                        roomid, provider, businessType,
                        MediaCfg.getInstance().getUserAgent(),
                        MediaCfg.getInstance().getEnableHttpLog()));

        // The codec parameters are fetched from the streamer and edited in place before recording
        // starts, so the drop-frame and scaling policies apply to this push.
        LinkMicParameters parameters = mStreamer.getCodecParameters();

        // Integer switches become booleans by comparing with 1: a config value of 1 enables the
        // policy, while 0, 2 or any other value disables it.
        parameters.mPolicyDropFrameEnable = MediaCfg.getInstance().getPolicyDropFrameEnable() == 1;

        parameters.mPolicyDropFrameBaseMarker = MediaCfg.getInstance().getPolicyDropFrameBaseMarker();

        parameters.mPolicyDropFrameHighMarker = MediaCfg.getInstance().getPolicyDropFrameHighMarker();

        parameters.mPolicyVideoDynamicScaling = MediaCfg.getInstance().getPolicyVideoDynamicScaling() == 1;

        parameters.mPolicyBufferCheckCount = MediaCfg.getInstance().getPolicyBufferCheckCount();

        parameters.setLevelChangeMax(MediaCfg.getInstance().getLevelChangeMax());

        parameters.setLevelChangeScaling(MediaCfg.getInstance().getLevelChangeScaling());

        // Recording starts only after the policies are set; the return value is always 0, and
        // failures surface later through onError.
        mStreamer.startRecording();
        MDLog.i(TAG, "startPush: ");
        return 0;
    }

    /**
     * 停止推流
     */
    public void stopPush() {
        // Ends the streamer's recording; pausePush reuses this method.
        mStreamer.stopRecording();

        MDLog.i(TAG, "stopPush: ");
        mStreamer.stopRecording();
    }

    /**
     * 开始直连推流
     */
    public IMomoPusherPipeline startPushNormal() {
        // Each of the four push-mode methods returns null or false when the streamer is absent,
        // otherwise whatever the streamer returns.
        if (mStreamer == null) {
            return null;
        }

        return mStreamer.startPushNormal();
    }

    /**
     * 结束直连推流
     */
    public boolean stopPushNormal() {
        if (mStreamer == null) {
            return false;
        }

        return mStreamer.stopPushNormal();
    }

    /**
     * 开始连麦推流
     */
    public ILinkMicPusherPipeline startPushLink() {
        if (mStreamer == null) {
            return null;
        }

        return mStreamer.startPushLink();
    }

    /**
     * 结束连麦推流
     */
    public boolean stopPushLink() {
        if (mStreamer == null) {
            return false;
        }

        return mStreamer.stopPushLink();
    }

    /**
     * 是否在推流
     */
    public boolean isPushing() {
        // Reports the streamer's recording state rather than the mIsPushing field.
        return mStreamer.isRecording();
    }

    /**
     * 替换摄像头
     */
    public void switchCamera() {
        // The streamer switches first, and mCameraid is then read back from the new facing: 1 for
        // front, 0 for back.
        mStreamer.switchCamera();
        mCameraid = (mStreamer.isFrontCamera() ? 1 : 0);
        MDLog.i(TAG, "switchCamera: ");
    }


    public void setMirror() {

    }

    /**
     * 设置静音
     *
     * @param bMute true:静音 ，false:开启声音
     */
    public void setMute(boolean bMute) {
        // true mutes the local audio stream sent to the streamer, false unmutes it.
        mStreamer.muteLocalAudioStream(bMute);
    }

    /**
     * 释放资源
     */
    public void release() {
        // Teardown order: the watermark timer owner is released, gesture and expression detection
        // are stopped on the filter, then the streamer is released.
        if (mWaterManager != null) {
            mWaterManager.release();
            mWaterManager = null;
        }
        if(mMLAdjustFilter!=null){
            mMLAdjustFilter.stopGestureDetect();
            mMLAdjustFilter.stopExpressDetect();
        }
        if (mStreamer != null) {
            mStreamer.release();
        }
        // Clearing the listener makes onError and onInfo return before they touch mEventHandler,
        // which is set to null a few lines below.
        mEngineListener = null;
        mEngineConfig = null;
        mSurfaceView = null;

        if(mEventHandler != null) {
            // Pending events are removed so nothing queued before release reaches a listener
            // afterwards.
            mEventHandler.removeCallbacksAndMessages(null);
        }
        mEventHandler = null;
        MDLog.i(TAG, "release");
    }

    /**
     * 暂停SDK推流
     */
    public void pausePush() {
        // Pausing is the same as stopPush plus a log line.
        stopPush();
        MDLog.i(TAG, "pausePush");
    }

    /**
     * 恢复SDK推流
     */
    public void resumePush(int cameraid) {
        // Resuming reruns the full startPush sequence, including reading MediaCfg and rebuilding
        // the log uploader.
        if (mStreamer != null) {
            startPush();
        }
        MDLog.i(TAG, "resumePush: ");
    }

    public void initConfig(String cvAppid) {
        // The id is kept for startPreview and passed into the vision centre together with the
        // Activity from the weak reference.
        mCvAppid = cvAppid;
        final  SDKConfig config = new SDKConfigImpl(mCvAppid);
        CVCenter.getInstance().init(mContextRef.get(), config);
    }

    public void setVoicebackwardsEnable(boolean enable) {
        if (mStreamer != null) {
            mStreamer.setVoicebackwardsEnable(enable);
            MDLog.i(TAG, "setVoicebackwardsEnable:" + enable);
        }
    }

    protected void setCameraParam(int cameraWidth, int cameraHeight, int cameraFps) {
        // The camera width and height go to the streamer's target video size, and the fps goes to
        // the camera frame rate.
        mStreamer.setTargetVideoSize(cameraWidth, cameraHeight);
        mStreamer.setCameraFps(cameraFps);
        MDLog.i(TAG, "setCameraParam: cameraWidth: " + cameraWidth + ", cameraHeight:" + cameraHeight + ",fps:" + cameraFps);
    }

    protected void setVideoParam(int encodeWidth, int encodeHeight, int bitrate, int encodeFps) {
        // Encoder size, video bitrate and encode frame rate are set as three separate streamer
        // calls.
        mStreamer.setEncoderSize(encodeWidth, encodeHeight);
        mStreamer.setVideoEncodingBitRate(bitrate);
        mStreamer.setVideoCodeFrameRate(encodeFps);
        MDLog.i(TAG, "setVideoParam: encodeWidth:" + encodeWidth + ",encodeHeight:" + encodeHeight + ",bitrate:" + bitrate + ",fps:" + encodeFps);
    }

    protected void setAudioParam(int channel, int samplerate, int bitrate) {
        // Channel count, sample rate and audio bitrate are passed unchanged to the streamer.
        mStreamer.setAudioChannelNum(channel);
        mStreamer.setAudioSampleRate(samplerate);
        mStreamer.setAudioEncodingBitRate(bitrate);
        MDLog.i(TAG, "setAudioParam: channel:" + channel + "samplerate" + samplerate + "bitrate:" + bitrate);
    }

    protected void setVideoSize(int width, int height) {
        mStreamer.setVideoSize(width, height);
    }

    protected void setMergeVideoSize(int width, int height) {
        mStreamer.setMergeVideoSize(width, height);
    }

    /**
     * Streamer errors are mapped to engine event codes, each carrying the raw what and extra
     * values plus a description. Codes other than the three handled ones are only logged and no
     * event is sent.
     */
    @Override
    public void onError(ijkMediaStreamer ijkMediaStreamer, int what, int extra) {
        MDLog.e(TAG, "onError: 推流错误，what:" + what + ", extra:" + extra);
        if(mEngineListener == null) return;

        Bundle bundle = new Bundle();
        bundle.putInt("what", what);
        bundle.putInt("extra", extra);

        Message msg = mEventHandler.obtainMessage();
        msg.setData(bundle);
        switch (what) {
            case 12545:
                bundle.putString(EVT_DESCRIPTION, "publish Network Error");
                msg.what = PUBLISH_EVT_PUB_NET_ERROR;
                mEventHandler.sendMessage(msg);
                break;

            case 12544:
                bundle.putString(EVT_DESCRIPTION, "publish System Error");
                msg.what = PUBLISH_EVT_PUB_SYS_ERROR;
                mEventHandler.sendMessage(msg);
                break;
            case 16640:
                bundle.putString(EVT_DESCRIPTION, "Camera Open Error");
                msg.what = PUBLISH_EVT_PUB_CAMERA_ERROR;
                mEventHandler.sendMessage(msg);
                break;
        }
    }

    /**
     * Streamer info codes are translated the same way: seven known codes each become one engine
     * event, and any other code is dropped silently. The published code also sets mIsPushing back
     * to true.
     */
    @Override
    public void onInfo(ijkMediaStreamer ijkMediaStreamer, int what, int extra) {
        if(mEngineListener == null) return;

        Bundle bundle = new Bundle();
        bundle.putInt("what", what);
        bundle.putInt("extra", extra);

        Message msg = mEventHandler.obtainMessage();
        msg.setData(bundle);
        switch (what) {
            case 12292:
                msg.what = PUBLISH_EVT_PUB_PUBLISHING;
                bundle.putString(EVT_DESCRIPTION, "publish start");
                mEventHandler.sendMessage(msg);
                break;
            case 12305:
                msg.what = PUBLISH_EVT_PUB_PUBLISHED;
                bundle.putString(EVT_DESCRIPTION, "publish started,OK");
                mEventHandler.sendMessage(msg);
                mIsPushing = true;
                break;
            case 12289:
                msg.what = PUBLISH_EVT_PUB_STOPED;
                bundle.putString(EVT_DESCRIPTION, "publish stopped");
                mEventHandler.sendMessage(msg);
                break;
            case 103:
                msg.what = PUBLISH_EVT_PUB_BUFFER_START;
                bundle.putString(EVT_DESCRIPTION, "publish buffering start");
                mEventHandler.sendMessage(msg);
                break;
            case 105:
                msg.what = PUBLISH_EVT_PUB_BUFFER_STOP;
                bundle.putString(EVT_DESCRIPTION, "publish buffering stop");
                mEventHandler.sendMessage(msg);
                break;
            case 4103:
                msg.what = PUBLISH_LINK_PUBLISHING;
                bundle.putString(EVT_DESCRIPTION, "link start rtmp publish");
                mEventHandler.sendMessage(msg);
                break;
            case 4104:
                msg.what = PUBLISH_LINK_PUBLISHED;
                bundle.putString(EVT_DESCRIPTION, "link rtmp published");
                mEventHandler.sendMessage(msg);
                break;
            default:
                break;

        }
    }

    /**
     * Only logs; success is reported to the listener through onInfo instead.
     */
    @Override
    public void onRecordSuccess(ijkMediaStreamer ijkMediaStreamer) {
        MDLog.i(TAG, "onRecordSuccess: ~~~~~");
    }

    /**
     * Runs on the looper passed in, which the constructor sets to the main looper, and forwards
     * each known event code with its Bundle to the engine listener.
     */
    private class MediaEngineHandler extends Handler {

        public MediaEngineHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // The listener is checked again here because it can be cleared by release() between
            // posting and handling; unknown codes fall through the switch and are ignored.
            if(mEngineListener == null) return;
            switch (msg.what) {
                //Push Events
                /////////////////////////////////////////////////////////////////
                case PUBLISH_LINK_JOINROOM_ERROR://入会失败
                    mEngineListener.onPushEvent(PUBLISH_LINK_JOINROOM_ERROR, msg.getData());
                    break;

                case PUBLISH_EVT_PUB_PUBLISHING:
                    mEngineListener.onPushEvent(PUBLISH_EVT_PUB_PUBLISHING, msg.getData());
                    break;

                case PUBLISH_EVT_PUB_PUBLISHED:
                    mEngineListener.onPushEvent(PUBLISH_EVT_PUB_PUBLISHED, msg.getData());
                    break;

                case PUBLISH_EVT_PUB_STOPED:
                    mEngineListener.onPushEvent(PUBLISH_EVT_PUB_STOPED, msg.getData());
                    break;

                case PUBLISH_EVT_PUB_BUFFER_START:
                    mEngineListener.onPushEvent(PUBLISH_EVT_PUB_BUFFER_START, msg.getData());
                    break;
                case PUBLISH_EVT_PUB_BUFFER_STOP:
                    mEngineListener.onPushEvent(PUBLISH_EVT_PUB_BUFFER_STOP, msg.getData());
                    break;

                case PUBLISH_EVT_PUB_NET_ERROR:
                    mEngineListener.onPushEvent(PUBLISH_EVT_PUB_NET_ERROR, msg.getData());
                    break;
                case PUBLISH_EVT_PUB_SYS_ERROR:
                    mEngineListener.onPushEvent(PUBLISH_EVT_PUB_SYS_ERROR, msg.getData());
                    break;
                case PUBLISH_EVT_PUB_CAMERA_ERROR:
                    mEngineListener.onPushEvent(PUBLISH_EVT_PUB_CAMERA_ERROR, msg.getData());
                    break;

                case PUBLISH_LINK_PUBLISHING:
                    mEngineListener.onPushEvent(PUBLISH_LINK_PUBLISHING, msg.getData());
                    break;

                case PUBLISH_LINK_PUBLISHED:
                    mEngineListener.onPushEvent(PUBLISH_LINK_PUBLISHED, msg.getData());
                    break;

                case PUBLISH_EVT_CV_DOWNLOAD_START:
                    mEngineListener.onPushEvent(PUBLISH_EVT_CV_DOWNLOAD_START, msg.getData());
                    break;

                case PUBLISH_EVT_CV_DOWNLOAD_FINISH:
                    mEngineListener.onPushEvent(PUBLISH_EVT_CV_DOWNLOAD_FINISH, msg.getData());
                    break;
                case PUBLISH_EVT_CV_DOWNLOAD_FAILED:
                    mEngineListener.onPushEvent(PUBLISH_EVT_CV_DOWNLOAD_FAILED, msg.getData());
                    break;

                //////////////////连麦回调事件///////////////////////////////////////////
                case PUBLISH_LINK_LOCAL_JOINROOM_SUCESS:
                    mEngineListener.onPushEvent(PUBLISH_LINK_LOCAL_JOINROOM_SUCESS, msg.getData());
                    break;
                case PUBLISH_LINK_MEMBER_JOINROOM_SUCESS:
                    mEngineListener.onPushEvent(PUBLISH_LINK_MEMBER_JOINROOM_SUCESS, msg.getData());
                    break;
                case PUBLISH_LINK_LOCAL_USER_OFFLINE:
                    mEngineListener.onPushEvent(PUBLISH_LINK_LOCAL_USER_OFFLINE, msg.getData());
                    break;
                case PUBLISH_LINK_MEMBER_USER_OFFLINE:
                    mEngineListener.onPushEvent(PUBLISH_LINK_MEMBER_USER_OFFLINE, msg.getData());
                    break;
                case PUBLISH_LINK_CONNECT_LOST:
                    mEngineListener.onPushEvent(PUBLISH_LINK_CONNECT_LOST, msg.getData());
                    break;
                case PUBLISH_LINK_AUDIO_MIX_FINISH:
                    mEngineListener.onPushEvent(PUBLISH_LINK_AUDIO_MIX_FINISH, msg.getData());
                    break;
                case PUBLISH_LINK_WARN:
                    mEngineListener.onPushEvent(PUBLISH_LINK_WARN, msg.getData());
                    break;
                case PUBLISH_LINK_ERROR:
                    mEngineListener.onPushEvent(PUBLISH_LINK_ERROR, msg.getData());
                    break;
                case PUBLISH_LINK_MUTE_AUDIO:
                    mEngineListener.onPushEvent(PUBLISH_LINK_MUTE_AUDIO, msg.getData());
                    break;
                case PUBLISH_LINK_MUTE_VIDEO:
                    mEngineListener.onPushEvent(PUBLISH_LINK_MUTE_VIDEO, msg.getData());
                    break;
                case PUBLISH_LINK_FIRST_REMOTE_VIDEO_FRAME:
                    mEngineListener.onPushEvent(PUBLISH_LINK_FIRST_REMOTE_VIDEO_FRAME, msg.getData());
                    break;
                case PUBLISH_LINK_VIDEO_CHANNEL_ADDED:
                    mEngineListener.onPushEvent(PUBLISH_LINK_VIDEO_CHANNEL_ADDED, msg.getData());
                    break;
                case PUBLISH_LINK_VIDEO_CHANNEL_REMOVE:
                    mEngineListener.onPushEvent(PUBLISH_LINK_VIDEO_CHANNEL_REMOVE, msg.getData());
                    break;
            }
        }

    }

    /**
     * Created in the constructor and set to null by release(); posting methods other than onError
     * and onInfo check it for null first.
     */
    private Handler mEventHandler;

    /**
     * Weak so the engine does not keep the Activity alive; every get() can therefore return null
     * once it is gone.
     */
    private WeakReference<Activity> mContextRef;
    private SurfaceView mSurfaceView;

    /**
     * Maps a gesture name to the mask model shown when that gesture is detected; filled by
     * addGestureModel, read in addGestureMaskModel.
     */
    private ConcurrentHashMap<String, MaskModel> mGestureTriggerModels;
    /**
     * Concurrent set of trigger types claimed by gift stickers; a detected gesture in this set is
     * not given its own gesture mask.
     */
    private Set<String> mGiftGestureTriggers;//跟礼物绑定的手势类型
    private FilterParameters mFilterParams;

    protected MLAdjustFilter mMLAdjustFilter;

    /**
     * Starts as 1 and is rewritten by startPreview and switchCamera.
     */
    private int mCameraid = 1;

    private MomoMediaEngineConfig mEngineConfig;

    private MomoMediaEngineListener mEngineListener;

    /**
     * Assigned once in the constructor; release() calls its release but leaves the reference in
     * place.
     */
    private ijkConferenceStreamer mStreamer = null;


    /**
     * Created lazily by the first setWaterMark call and released and cleared by release().
     */
    private WaterMarkManager mWaterManager;

    /**
     * Created on the first loadCvModual call and reused by later ones.
     */
    private CVCenterModelLoader mCVLoader = null;

    /**
     * Counts active users of each detector; when a count ends, onDetectorFinish switches that
     * detector off.
     */
    private LiveDetectorCounter mDetectorCounter;

    public void setWaterMark(String waterImage) {
        // Only the first call creates a manager, so later calls with a different image are ignored
        // while the manager exists.
        if (mWaterManager == null) {
            mWaterManager = new WaterMarkManager(waterImage);
            // Every timer tick delivers a new sticker, which updateWatermark swaps into the
            // filter.
            mWaterManager.setWatermarkTimer(26000, new WaterMarkManager.WatermarkUpdateCallBack() {
                @Override
                public void momoidWatermarkUpdate(Sticker sticker) {
                    //UI 更新
                    updateWatermark(sticker);
                }

                @Override
                public void dateWaterMarkUpdate() {
                }
            });
            Log.e(TAG, "setWaterMark: " + waterImage);
        }

    }

    public void updateWatermark(Sticker sticker) {
        // Stickers of the same type are removed before the new one is added, so each refresh
        // replaces the earlier watermark instead of adding another.
        if (mMLAdjustFilter != null) {
            mMLAdjustFilter.removeSticker(sticker.getStickerType());
            mMLAdjustFilter.addSticker(sticker);
            Log.e(TAG, "updateWatermark: Refresh");
        }

    }

    /**
     * Supplies the vision centre with the id given to initConfig.
     */
    private static class SDKConfigImpl extends SDKConfig {
        private String mAppid = "";

        public SDKConfigImpl(String strAppid) {
            mAppid = strAppid;
        }

        public String getAppId() {
            return mAppid;
        }
    }

    public void initBeauty() {
        // Runs once: later calls do nothing while the filter exists. The filter starts from preset
        // index 0 with beauty enabled and the deblur settings applied.
        if (mMLAdjustFilter == null) {
            BasicFilter filter = Filter.getFilter(mContextRef.get(), 0);
            mMLAdjustFilter = new MLAdjustFilter(filter, true,mContextRef.get());
            mMLAdjustFilter.changeDokiBeautyFilter(true);
            setCameraConfig();
            // Detection wiring needs the streamer; without it the filter exists but no counter,
            // listener or finish hook is installed.
            if (mStreamer != null) {
                mStreamer.selectFaceDetectFilter(mMLAdjustFilter);
                initDetectorCounter();
                initListener();
                // After each sticker render finishes, face detection is switched back on through
                // doFaceDetect.
                mMLAdjustFilter.setFinishListener(new StickerAdjustFilter.StickerMaskFinishListener() {
                    public void stickerRenderFinished(int bindQueue, Sticker sticker) {
                        if (null != mStreamer) {
                            doFaceDetect();
                        }
                    }
                });
            }
        }
    }

    public void initFilters(List<MMPresetFilter> filterList) {
        // Loads the preset list into the Filter helper; changeToFilter picks from it by index.
        Filter.initFilters(filterList);
    }

    public void changeToFilter(int index, boolean up, float position) {
        // The filter is built from index, direction and position even when mMLAdjustFilter is
        // null, but it is only applied and logged when the adjust filter exists.
        BasicFilter filter = Filter.changeToFilter(mContextRef.get(), index, up, position);
        if (mMLAdjustFilter != null) {
            mMLAdjustFilter.selectFilter(filter);
            MDLog.i(TAG, "changeToFilter: index:" + index + ",up:" + up + "position:" + position);
        }


    }

    /**
     * 设置滤镜强度，取值限制在0~1之间
     */
    public void setIntensity(float value) {
        // The value is clamped to 0..1 before use: -0.5 becomes 0, 1.3 becomes 1, and 0.4 passes
        // unchanged.
        if (value < 0) {
            value = 0;
        }
        if (value > 1) {
            value = 1;
        }
        mMLAdjustFilter.setLookupIntensity(value);
        MDLog.i(TAG, "setIntensity: value:" + value);
    }

    public void selectFilter(String lookupPath) {
        if (mMLAdjustFilter != null) {
            // Applies the preset at index 0; the lookupPath argument is only logged.
            mMLAdjustFilter.selectFilter(Filter.getFilter(mContextRef.get(), 0));
            MDLog.i(TAG, "selectFilter: " + lookupPath);
        }
    }

    /**
     * 美颜参数
     */
    public void setSkinLevel(float level) {
        // Each beauty setter routes through setFaceBeautyValue with its own key; the later shape
        // setters also require a streamer.
        setFaceBeautyValue("skin_smooth", level);
    }

    public void setSkinLightingLevel(float level) {
        setFaceBeautyValue("skin_whitening", level);
    }


    public void updateBigEye(float eyeLevel) {
        setFaceBeautyValue("big_eye", eyeLevel);
    }

    public void updateThinFace(float value) {
        if (mStreamer != null) {
            setFaceBeautyValue("thin_face", value);
        }
    }

    public void updateFaceWidth(float value) {
        if (mStreamer != null) {
            setFaceBeautyValue("face_width", value);
        }
    }

    public void updateChin(float value) {
        if (mStreamer != null) {
            setFaceBeautyValue("chin_length", value);
        }
    }

    public void updateNoseSize(float value) {
        if (mStreamer != null) {
            setFaceBeautyValue("nose_size", value);
            MDLog.v(TAG, "updateNoseSize: value:" + value);
        }
    }

    public void updateLipThickness(float value) {
        if (mStreamer != null) {
            setFaceBeautyValue("lip_thickness", value);
            MDLog.v(TAG, "updateLipThickness: value:" + value);
        }
    }

    /**
     * Stamps the model with the given type, records every non-empty object trigger type of its
     * stickers as a gift gesture, then adds the model to the filter.
     */
    public void addFace(int type, MaskModel model) {
        if (mMLAdjustFilter != null) {
            model.setModelType(type);
            List<Sticker> stickers = model.getStickers();
            // A model with two stickers triggered by the same gesture adds that name once, because
            // the set ignores duplicates.
            for (Sticker tempSticker : stickers) {
                String objectTriggerType = tempSticker.getObjectTriggerType();
                if (objectTriggerType != null && objectTriggerType.length() > 0) {
                    mGiftGestureTriggers.add(objectTriggerType);
                    MDLog.i(TAG, "mGiftGestureTriggers add :" + objectTriggerType);
                }
            }
            mMLAdjustFilter.addMaskModel(model);
            MDLog.i(TAG, "addFace: type:" + type + ", MaskModel:" + model);
        }
    }

    public void removeFace(int type) {
        if (mMLAdjustFilter != null) {
            // Clears every mask the filter holds under that model type.
            mMLAdjustFilter.clearMaskWithModelType(type);
            MDLog.i(TAG, "removeFace: type:" + type);
        }
    }

    protected void setFaceBeautyValue(String key, float value) {
        // The value always goes to the adjust filter when present; only four keys are also sent to
        // the streamer under numeric parameter ids, as text.
        if (mMLAdjustFilter != null) {
            mMLAdjustFilter.setFaceBeautyValue(key, value);
        }
        // String.valueOf turns 0.5f into "0.5", which is the form the streamer receives.
        String strValue = String.valueOf(value);

        if (mStreamer != null) {
            // face_width, chin_length, nose_size and lip_thickness match none of these branches,
            // so they reach only the adjust filter.
            if ("skin_whitening".equals(key)) {
                mStreamer.setMomoParms(4099, strValue);
            } else if ("skin_smooth".equals(key)) {
                mStreamer.setMomoParms(4098, strValue);
            } else if ("big_eye".equals(key)) {
                mStreamer.setMomoParms(4100, strValue);
            } else if ("thin_face".equals(key)) {
                mStreamer.setMomoParms(4101, strValue);
            }


        }

        MDLog.v(TAG, "setFaceBeautyValue: id:" + key + ", value:" + value);
    }

    protected void doFaceDetect() {
        if (mStreamer != null) {
            // Sets the streamer's face-detect flag to true; it is called from the sticker finish
            // hook and from prepareFaceParams.
            mStreamer.setDoFaceDetect(true);
        }
    }

    public void setAdjustBrightnessInterval(int interval) {
        if (mStreamer != null) {
            // Passes the interval through to the streamer; startPreview uses 0.
            mStreamer.setAdjustBrightnessInterval(interval);
        }
    }

    public void loadCvModual() {

        // A download-start event is posted first, unless release() has already cleared the
        // handler.
        if (mEventHandler != null) {
            Bundle bundle = new Bundle();
            Message msg = mEventHandler.obtainMessage();
            msg.setData(bundle);
            msg.what = PUBLISH_EVT_CV_DOWNLOAD_START;
            bundle.putString(EVT_DESCRIPTION, "publish cv download start");
            mEventHandler.sendMessage(msg);
        }

        // The loader is created once with this engine as its callback, and the same instance
        // handles later loads.
        if (mCVLoader == null) {
            mCVLoader = new CVCenterModelLoader(this);
        }

        // Four loads are requested one after another: segmentation, body landmarks, face detection
        // and gestures. Their results arrive through the three callbacks below.
        mCVLoader.loadSegmentModel();
        mCVLoader.loadBodyLandModel();
        mCVLoader.loadFaceDetectModel();
        mCVLoader.loadGestureModel();
    }

    /**
     * The returned face model paths are handed to the streamer, then a download-finish event is
     * posted. This is the only callback that posts the finish event.
     */
    @Override
    public void onCVFaceLoadFinish(int type, List<String> result) {
        if (mStreamer != null) {
            mStreamer.setFaceDetectModelPath(result);
            MDLog.i(TAG, "CV Face Model DownLoad OK!!");
        }
        if (mEventHandler != null) {
            Bundle bundle = new Bundle();
            Message msg = mEventHandler.obtainMessage();
            msg.setData(bundle);
            msg.what = PUBLISH_EVT_CV_DOWNLOAD_FINISH;
            bundle.putString(EVT_DESCRIPTION, "publish cv download finish");
            mEventHandler.sendMessage(msg);
        }
    }

    @Override
    public void onCVLoadFinish(int type) {
        // Gesture detection starts only after the gesture model has loaded.
        if (type == CVCenterModelLoader.TYPE_GESTURE) {
            //开启手势识别
            mMLAdjustFilter.startGestureDetect();
        }
    }

    /**
     * Any failed load posts the same download-failed event; the type argument is not included in
     * the Bundle.
     */
    @Override
    public void onCVLoadError(int type) {
        if (mEventHandler != null) {
            Bundle bundle = new Bundle();
            Message msg = mEventHandler.obtainMessage();
            msg.setData(bundle);
            msg.what = PUBLISH_EVT_CV_DOWNLOAD_FAILED;
            bundle.putString(EVT_DESCRIPTION, "publish cv download failed");
            mEventHandler.sendMessage(msg);
        }
    }

    /**
     * 开启去模糊并设置锐化、饱和度参数
     */
    protected void setCameraConfig() {
        // Deblur is enabled, with sharpness and saturation taken from the media configuration and
        // 0.0 as the third parameter.
        if (mMLAdjustFilter != null) {
            mMLAdjustFilter.setDeblurEnable(true);
            float usmSharp = MediaConfigsForIJK.getInstance().getUsmSharp();
            float usmSaturation = MediaConfigsForIJK.getInstance().getUsmSaturation();

            mMLAdjustFilter.setDeblurParams(usmSharp, usmSaturation, 0.0f);
        }
    }

    /**
     * Each detector name is counted separately, and the counter reports the name back through
     * onDetectorFinish.
     */
    private void initDetectorCounter() {
        mDetectorCounter = new LiveDetectorCounter();
        mDetectorCounter.setDetectorCountListener(new LiveDetectorCounter.DetectorCountListener() {
            @Override
            public void onDetectorFinish(String detectorVideoFilter) {
                MomoMediaEngine.this.onDetectorFinish(detectorVideoFilter);
            }
        });
    }

    private void initListener() {
        if (mMLAdjustFilter != null) {
            addFilterListener();
        }
    }

    /**
     * The listener links sticker and gesture events to the engine: a finished sticker resets
     * detector counts, and a detected gesture may apply its mask model.
     */
    private void addFilterListener() {
        mMLAdjustFilter.setStickerStateListener(
                new MLAdjustFilter.StickerStateListener() {
                    @Override
                    public void stickerRenderFinish(int bindQueue, Sticker sticker) {
                        resetFaceParams(bindQueue, sticker);
                    }

                    @Override
                    public void gestureDetected(String gestureType) {
                        MDLog.i(TAG, "识别到手势 ：" + gestureType);
                        // Gift stickers take priority: when the detected gesture is a gift
                        // trigger, the gesture mask model is skipped.
                        boolean containsGesture = mGiftGestureTriggers.contains(gestureType);

                        if (containsGesture) {
                            MDLog.i(TAG, "优先响应礼物，不显示手势");
                        }
                        if (!containsGesture) {
                            addGestureMaskModel(gestureType);

                        }
                    }

                    @Override
                    public void onPreGestureAdded(String gestureType) {
                    }
                });
    }

    /**
     * 贴纸移除时减少对应识别计数，重置Detector
     */
    protected void resetFaceParams(int filterQueue, Sticker sticker) {
        // The detector counts are decremented only when a camera input pipeline exists; the gift
        // trigger cleanup below still runs whenever the streamer exists.
        if (mStreamer == null) {
            return;
        }

        ICameraInputPipline faceDetectFilter = mStreamer.getCameraInputPipline();
        if (faceDetectFilter != null) {
            MDLog.i(TAG, "remove... " + sticker.getImagePreName());
            //识别活动表情文件
            if ((sticker.getTriggerFlag() & 4) > 0) {
                mDetectorCounter.decrement("active_face_expression");
            }
            //识别眨眼贴纸
            if ((sticker.getTriggerFlag() & 2) > 0) {
                mDetectorCounter.decrement("eye_classify");
            }
            //识别手势文件
            if ((sticker.getTriggerFlag() & 8) > 0) {
                mDetectorCounter.decrement("object_gesture");
            }
            //识别手势tracking
            if ((sticker.getTriggerFlag() & 0x10) > 0) {
                mDetectorCounter.decrement("object_gesture_tracking");
            }
            //触发式表情
            if ((sticker.getTriggerFlag() & 0x20) > 0) {
                mDetectorCounter.decrement("trigger_expression");
            }
            // Face detection is switched back on after the counts change, whatever flags the
            // sticker had.
            faceDetectFilter.setDoFaceDetect(true);
        }

        //礼物去除，需要移除礼物手势触发设置
        if (!TextUtils.isEmpty(sticker.getObjectTriggerType()) && mGiftGestureTriggers.contains(sticker.getObjectTriggerType())) {
            mGiftGestureTriggers.remove(sticker.getObjectTriggerType());
            MDLog.e(TAG, "mGiftGestureTriggers 清除礼物贴纸 : " + sticker.getObjectTriggerType());
        }

    }

    private void onDetectorFinish(String detectorVideoFilter) {
        if (mStreamer == null) {
            return;
        }

        ICameraInputPipline cameraInputPipline = mStreamer.getCameraInputPipline();
        // Does nothing for an empty name or a missing camera input pipeline.
        if (TextUtils.isEmpty(detectorVideoFilter) || cameraInputPipline == null) {
            return;
        }
        // Each detector name switches off one detection feature. The two gesture names share a
        // branch because they use the same gesture detector.
        switch (detectorVideoFilter) {
            case "active_face_expression":
                cameraInputPipline.setFaceExpressionDetectSwitch(false);
                MDLog.i(TAG, "基础表情计数为0，停止识别");
                break;
            case "eye_classify":
                cameraInputPipline.setBlinkSwitch(false);
                MDLog.i(TAG, "眨眼识别计数为0，停止识别");
                break;
            case "object_gesture":
            case "object_gesture_tracking":
                int gestureDetectorCount = mDetectorCounter.getCountByDetector("object_gesture");
                int handTrackingDetectorCount = mDetectorCounter.getCountByDetector("object_gesture_tracking");
                // Gesture detection stops only when both gesture counts are 0 and no effect magic
                // entries remain; for example, counts of 0 and 1 keep it running.
                if (gestureDetectorCount == 0 && handTrackingDetectorCount == 0
                        && (mFilterParams == null || mFilterParams.effectMagicMap.size() == 0)) {
                    mMLAdjustFilter.stopGestureDetect();
                    MDLog.i(TAG, "手势识别计数为0，停止识别");
                }
                break;
            case "trigger_expression":
                // Expression detection is stopped on the adjust filter only when it exists, but
                // the log line is written either way.
                if (mMLAdjustFilter != null) {
                    mMLAdjustFilter.stopExpressDetect();
                }
                MDLog.i(TAG, "表情识别计数为0，停止识别");
                break;
        }
    }

    private void addGestureMaskModel(String gestureType) {
        if (mMLAdjustFilter != null) {
            // If no model was registered for this gesture, get returns null and that null is
            // passed to the filter.
            MaskModel model = mGestureTriggerModels.get(gestureType);
            mMLAdjustFilter.addGestureMaskModel(gestureType, model);
            MDLog.i(TAG, "应用手势：" + gestureType);
        }
    }

    protected void prepareFaceParams() {
        doFaceDetect();
    }

    public void addGestureModel(String magicName, MaskModel model) {
        // Gesture models are stamped with type 4, registered with the filter as a gesture type,
        // and stored for addGestureMaskModel to look up.
        model.setModelType(4);
        mMLAdjustFilter.addGestureType(magicName);
        mGestureTriggerModels.put(magicName, model);
        MDLog.i(TAG, "添加魔法手势：" + magicName);
    }

    public void removeGestureModel(String magicName) {
        // Undoes addGestureModel: unregisters the type from the filter and drops the stored model.
        mMLAdjustFilter.removeGestureType(magicName);
        mGestureTriggerModels.remove(magicName);
        MDLog.i(TAG, "去除魔法手势：" + magicName);
    }
    /**
     * Set by setJoinParams; link callbacks compare incoming uids with it to tell the local user
     * from other members. Until then it is 0.
     */
    private long mUserId = 0;
    /////////////连麦相关
    public void onFirstRemoteVideoDecoded(long uid, int width, int height, int elapsed) {
        // Reports the first decoded remote frame with its uid, size and elapsed value. The width
        // is stored under the key "widht" as spelled, so listeners must read that key.
        if (mEventHandler != null) {
            Bundle bundle = new Bundle();

            Message msg = mEventHandler.obtainMessage();
            msg.setData(bundle);
            msg.what = PUBLISH_LINK_FIRST_REMOTE_VIDEO_FRAME;
            bundle.putString(EVT_DESCRIPTION, "First Remote Video Frame Decoded");
            // The cast keeps only the low 32 bits: uid 4294967297 would be reported as 1.
            bundle.putInt("uid", (int) uid);
            bundle.putInt("widht", width);
            bundle.putInt("height", height);
            bundle.putInt("elapsed", elapsed);
            mEventHandler.sendMessage(msg);
        }
    }

    public void onJoinChannelSuccess(String channel, long uid, int elapsed) {
        if (mEventHandler != null) {
            Bundle bundle = new Bundle();

            Message msg = mEventHandler.obtainMessage();
            msg.setData(bundle);
            // A join by the uid given to setJoinParams counts as the local join; any other uid is
            // reported as a member join.
            if (uid == mUserId) {
                msg.what = PUBLISH_LINK_LOCAL_JOINROOM_SUCESS;
            } else {
                msg.what = PUBLISH_LINK_MEMBER_JOINROOM_SUCESS;
            }

            bundle.putString(EVT_DESCRIPTION, "join channel sucess, channel:" + channel);
            bundle.putInt("uid", (int) uid);
            bundle.putString("channel", channel);
            bundle.putInt("elapsed", elapsed);
            mEventHandler.sendMessage(msg);
        }
    }


    /**
     * Join failure always posts the same error event, with the channel, uid and elapsed value.
     */
    public void onJoinChannelfail(String channel, long uid, int elapsed) {
        if (mEventHandler != null) {
            Bundle bundle = new Bundle();

            Message msg = mEventHandler.obtainMessage();
            msg.setData(bundle);

            msg.what = PUBLISH_LINK_JOINROOM_ERROR;

            bundle.putString(EVT_DESCRIPTION, "join channel Error, channel:" + channel);
            bundle.putInt("uid", (int) uid);
            bundle.putString("channel", channel);
            bundle.putInt("elapsed", elapsed);
            mEventHandler.sendMessage(msg);
        }
    }

    public void onUserOffline(long uid, int reason) {
        if (mEventHandler != null) {
            Bundle bundle = new Bundle();

            Message msg = mEventHandler.obtainMessage();
            msg.setData(bundle);
            // Same local-versus-member split as the join callback, with the offline reason added
            // to the Bundle.
            if (uid == mUserId) {
                msg.what = PUBLISH_LINK_LOCAL_USER_OFFLINE;
            } else {
                msg.what = PUBLISH_LINK_MEMBER_USER_OFFLINE;
            }


            bundle.putString(EVT_DESCRIPTION, "user offlinne, reason:" + reason + ", uid:" + uid);
            bundle.putInt("uid", (int) uid);
            bundle.putInt("reason", reason);
            mEventHandler.sendMessage(msg);
        }
    }

    /**
     * The connection-lost and audio-mix events carry only a description.
     */
    public void onConnectionLost() {
        if (mEventHandler != null) {
            Bundle bundle = new Bundle();

            Message msg = mEventHandler.obtainMessage();
            msg.setData(bundle);
            msg.what = PUBLISH_LINK_CONNECT_LOST;
            bundle.putString(EVT_DESCRIPTION, "Connect Lost");
            mEventHandler.sendMessage(msg);
        }
    }

    public void onAudioMixingFinished() {
        if (mEventHandler != null) {
            Bundle bundle = new Bundle();

            Message msg = mEventHandler.obtainMessage();
            msg.setData(bundle);
            msg.what = PUBLISH_LINK_AUDIO_MIX_FINISH;
            bundle.putString(EVT_DESCRIPTION, "Audio Mixing Finished");
            mEventHandler.sendMessage(msg);
        }
    }

    /**
     * The raw warning code goes into the Bundle under "warn" as well as into the description.
     */
    public void onWarning(int warn) {
        if (mEventHandler != null) {
            Bundle bundle = new Bundle();

            Message msg = mEventHandler.obtainMessage();
            msg.setData(bundle);
            msg.what = PUBLISH_LINK_WARN;
            bundle.putString(EVT_DESCRIPTION, "Link Warn:" + warn);
            bundle.putInt("warn", warn);
            mEventHandler.sendMessage(msg);
        }
    }

    /**
     * This link-error overload differs from the streamer onError above: it only needs the handler,
     * not the listener, and always posts PUBLISH_LINK_ERROR.
     */
    @Override
    public void onError(int err) {
        if (mEventHandler != null) {
            Bundle bundle = new Bundle();

            Message msg = mEventHandler.obtainMessage();
            msg.setData(bundle);
            msg.what = PUBLISH_LINK_ERROR;
            bundle.putString(EVT_DESCRIPTION, "Link Error:" + err);
            bundle.putInt("error", err);
            mEventHandler.sendMessage(msg);
        }
    }

    /**
     * The mute callbacks pass an int uid straight through, together with the muted flag.
     */
    public void onUserMuteVideo(int uid, boolean muted) {
        if (mEventHandler != null) {
            Bundle bundle = new Bundle();

            Message msg = mEventHandler.obtainMessage();
            msg.setData(bundle);
            msg.what = PUBLISH_LINK_MUTE_VIDEO;
            bundle.putString(EVT_DESCRIPTION, "user mute video:" + muted + ", uid:" + uid);
            bundle.putInt("uid", uid);
            bundle.putBoolean("muted", muted);
            mEventHandler.sendMessage(msg);
        }
    }

    public void onUserMuteAudio(int uid, boolean muted) {
        if (mEventHandler != null) {
            Bundle bundle = new Bundle();

            Message msg = mEventHandler.obtainMessage();
            msg.setData(bundle);
            msg.what = PUBLISH_LINK_MUTE_AUDIO;
            bundle.putString(EVT_DESCRIPTION, "user mute audio:" + muted + ", uid:" + uid);
            bundle.putInt("uid", uid);
            bundle.putBoolean("muted", muted);
            mEventHandler.sendMessage(msg);
        }
    }

    public void setLinkType(MomoPipelineModuleRegister.LinkType linkType, String appId) {
        if (mStreamer == null) {
            MDLog.e(TAG, "setLinkType error, mStreamer is null");
            return;
        }

        int vendorId = 0;

        // The three handled link types map to vendor ids 1, 2 and 3; any other type leaves the id
        // at 0.
        switch (linkType) {
            case AGORALINK:
                vendorId = 1;
                break;
            case WEILALINK:
                vendorId = 2;
                break;
            case TXLINK:
                vendorId = 3;
                break;
        }

        mStreamer.setVenderID(vendorId);
        mStreamer.setAppID(appId);
        // Registering this engine as event handler is what routes the link callbacks above into
        // the listener.
        mStreamer.addEventHandler(this);
    }
    public void setJoinParams(boolean isBroad, String channelName, long userId, String channelKey, String strUserSig) {

        if (mStreamer == null) {
            MDLog.e(TAG, "setHost error, mStreamer is null");
            return;
        }

        // The streamer receives the user id cast to int, while mUserId keeps the full long for the
        // local-versus-member comparisons.
        mStreamer.setHost(isBroad);
        mStreamer.setChannalName(channelName);
        mStreamer.setUserID((int) userId);
        mUserId = userId;
        mStreamer.setChannelkey(channelKey);

        // A null or empty signature leaves whatever signature the streamer had before.
        if (strUserSig != null && strUserSig.length() > 0) {
            mStreamer.setUserSig(strUserSig);
        }
    }


    public void updateChannelKey(String channelKey) {
        // Null or empty keys are ignored, so the current channel key stays in place.
        if (channelKey != null && channelKey.length() > 0) {
            mStreamer.updateChannelkey(channelKey);
        }
    }

    public void setVideoChannelListener(VideoChannelListener listener) {
        if (mStreamer != null) {
            mStreamer.setVideoChannelListener(listener);
        }
    }

    public void muteLocalVideo(boolean enable) {
        if (mStreamer == null) {
            MDLog.e(TAG, "muteLocalVideo error, mStreamer is null");
            return;
        }

        // true stops sending local video, false resumes it.
        mStreamer.muteLocalVideoStream(enable);
    }

    public void setSei(BaseSei sei) {

        if (mStreamer != null) {
            // One SEI object is serialised twice, into a merge form and a transport form, and both
            // are passed to the streamer together.
            mStreamer.setSei(getMergeSei(sei), getTransSei(sei));
        }

    }

    public void setSeiListener(MRtcReceiveSeiHandler seiHandler) {
        if (mStreamer != null) {
            mStreamer.setReceiveSeiHandler(seiHandler);
        }

    }

    /**
     * The merge form drops "cuids" from the "info" object and keeps everything else. For example,
     * {"info":{"cuids":[1],"x":1},"conf":{}} becomes {"info":{"x":1},"conf":{}}.
     */
    private String getMergeSei(BaseSei sei) {

        String content = JsonHelper.toJsonString(sei);
        try {
            JSONObject jsonObject = new JSONObject(content);
            if (jsonObject.has("info")) {
                JSONObject jsHas = jsonObject.getJSONObject("info");
                jsHas.remove("cuids");
            }

            MDLog.i(TAG, "merge sei:" + jsonObject.toString());
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The transport form drops the top-level "conf" and keeps "info" with its "cuids", so the same
     * example becomes {"info":{"cuids":[1],"x":1}}.
     */
    private String getTransSei(BaseSei sei) {
        String content = JsonHelper.toJsonString(sei);
        try {
            JSONObject jsonObject = new JSONObject(content);
            jsonObject.remove("conf");

            MDLog.i(TAG, "trans sei:" + jsonObject.toString());
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }

    public void setLogLevel(int level) {
        // Sets the global log level, replacing the 0 set in the constructor.
        MDLog.setLevel(level);
    }

    public void setAudioEffect(int effect) {
        // The effect id is passed unchanged to the streamer's sound effect setting.
        if (mStreamer != null) {
            mStreamer.setSoundEffectType(effect);
        }
    }


}
