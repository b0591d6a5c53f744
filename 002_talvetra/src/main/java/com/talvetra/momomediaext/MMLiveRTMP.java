/*
 * Drives one pusher pipeline that is either registered on a module register at startPush time or
 * built directly by the second constructor. Both constructors normalize the user config and load
 * it into MediaCfg through initUserConfig. startPush then writes media settings when a register is
 * present, attaches log upload and starts recording. stopPush stops the pipeline and clears the
 * reference.
 */
package com.talvetra.momomediaext;

import android.content.Context;

import com.talvetra.baseutil.MediaCfg;
import com.talvetra.baseutil.MyHttpMediaLogsUpload;
import com.talvetra.mediacore.coninf.MRtcAudioHandler;
import com.talvetra.momomediaext.utils.MMLiveMediaConfig;
import com.talvetra.momomediaext.utils.MMLiveUserConfig;
import com.momo.pipline.MomoInterface.input.ISourceInput;
import com.momo.pipline.config.MRRecordParameters;
import com.momo.piplineext.MomoPipelineExt;
import com.momo.piplinemomoext.input.audio.ISurroundMusicExt;
import com.momo.pub.MomoPipelineModuleRegister;
import com.momo.pub.implement.pusher.MomoPusherPipeline;
import com.momo.pub.momoInterface.pusher.IMomoPusherPipeline;

public class MMLiveRTMP {

    /**
     * With a register, this is null until startPush. With the second constructor, it is set at
     * once; after stopPush that push cannot start again, because there is no register to rebuild
     * it from.
     */
    private IMomoPusherPipeline momoPusherPipeline;

    private MomoPipelineModuleRegister moduleRegister;

    private MMLiveUserConfig mLiveUserConfig = new MMLiveUserConfig();

    public MMLiveRTMP(MomoPipelineModuleRegister moduleRegister, MMLiveUserConfig liveUserConfig) {

        this.moduleRegister = moduleRegister;

        initUserConfig(liveUserConfig);

    }


    /**
     * Builds the pipeline right away from the given source input and recording parameters, and
     * keeps no register.
     */
    public MMLiveRTMP(Context context,MMLiveUserConfig liveUserConfig,
                      MomoPipelineExt momoPipelineExt,
                      ISourceInput videoSourceInput,
                      MRRecordParameters recordParameters,
                      ISurroundMusicExt surroundMusic) {

        this.momoPusherPipeline = new MomoPusherPipeline(context,
                momoPipelineExt,videoSourceInput, recordParameters,
                surroundMusic);

        initUserConfig(liveUserConfig);

    }

    /**
     * A null config keeps the field's default instance and sets its five fields to "0". In both
     * cases, MediaCfg's main and guest config are updated from room, provider and business type.
     */
    private void initUserConfig(MMLiveUserConfig liveUserConfig){

        if (liveUserConfig != null){
            this.mLiveUserConfig = liveUserConfig;
        } else {
            mLiveUserConfig.appid = "0";
            mLiveUserConfig.userid = "0";
            mLiveUserConfig.roomid = "0";
            mLiveUserConfig.provider = "0";
            mLiveUserConfig.businessType = "0";
        }

        MediaCfg.getInstance().updateConfig(mLiveUserConfig.roomid, mLiveUserConfig.provider,
                mLiveUserConfig.businessType);
        MediaCfg.getInstance().updateGuestConfig(mLiveUserConfig.roomid, mLiveUserConfig.provider,
                mLiveUserConfig.businessType);

    }


    /**
     * With a register, liveMediaConfig is dereferenced without a null check.
     */
    public void startPush(MMLiveMediaConfig liveMediaConfig) {

        // A push built by the second constructor has no register: its pipeline starts on the
        // parameters it was built with.
        if (moduleRegister != null) {
            // Changes the register's shared parameters object in place, before the pusher is
            // registered below.
            MRRecordParameters parameters = moduleRegister.getParameters();
            parameters.encodeWidth = liveMediaConfig.encodeWidth;
            parameters.encodeHeight = liveMediaConfig.encodeHeight;
            parameters.videoFPS = liveMediaConfig.videoFPS;
            parameters.mRtmpPath = liveMediaConfig.url;
            parameters.videoBitrate = liveMediaConfig.videoBitRate;
            parameters.audioRecoderChannelConfig = liveMediaConfig.audioChannels;
            parameters.audioRecoderSampleRate = liveMediaConfig.audioSampleRate;
            parameters.audioBitrate = liveMediaConfig.audioBitrate;

            // 第一步：注册推流组件
            momoPusherPipeline = moduleRegister.registerMomoPusher();
            // Attaches the register's own audio input after the pusher is registered.
            moduleRegister.attatchAudioInput(moduleRegister.getAudioAudioInput());
        }

        // Skipped if registration returned null, and for a pipeline already cleared by stopPush.
        if (momoPusherPipeline != null) {
            momoPusherPipeline.setSimpleMediaLogsUpload(MediaCfg.getInstance().getPushWatchInterval(),
                    MediaCfg.getInstance().getPushWatchPackageSize(),
                    new MyHttpMediaLogsUpload(mLiveUserConfig.appid, mLiveUserConfig.userid,
                            MediaCfg.getInstance().getSecretByAppid(mLiveUserConfig.appid), mLiveUserConfig.roomid,
                            mLiveUserConfig.provider, mLiveUserConfig.businessType,
                            MediaCfg.getInstance().getUserAgent(), MediaCfg.getInstance().getEnableHttpLog()));

            //第二步：开启推流
            momoPusherPipeline.startRecord();
        }
    }

    /**
     * Works only once the pipeline exists. The handler is not stored, so a call made before
     * startPush is lost.
     */
    void addMRtcAudioHandler(MRtcAudioHandler handler) {
        if (momoPusherPipeline != null) {
            momoPusherPipeline.setAudioOnlyModel(handler, 100, 100);
        }
    }

    public void stopPush() {
        if (momoPusherPipeline != null) {
            momoPusherPipeline.stopRecord();
            // Cleared so that later calls do nothing until startPush registers a pipeline again.
            momoPusherPipeline = null;
        }
    }

    public void enableStreamReplace(boolean enable) {
        if (momoPusherPipeline != null) {
            momoPusherPipeline.setReplaceStream(enable);
        }
    }

}
