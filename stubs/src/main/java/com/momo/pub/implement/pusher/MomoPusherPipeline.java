package com.momo.pub.implement.pusher;

import android.content.Context;

import com.momo.pipline.MomoInterface.input.ISourceInput;
import com.momo.pipline.config.MRRecordParameters;
import com.momo.piplineext.MomoPipelineExt;
import com.momo.piplinemomoext.input.audio.ISurroundMusicExt;
import com.momo.pub.momoInterface.pusher.IMomoPusherPipeline;
import com.talvetra.baseutil.MyHttpMediaLogsUpload;
import com.talvetra.mediacore.coninf.MRtcAudioHandler;

/**
 * Stand-in for the SDK's stream pusher (encoder and network): no device, it keeps what it is
 * given and whether it records.
 */
public class MomoPusherPipeline implements IMomoPusherPipeline {
    public MRRecordParameters parameters;
    public ISourceInput input;
    public boolean recording;
    public int logInterval;
    public int logPackageSize;
    public MyHttpMediaLogsUpload logUpload;
    public MRtcAudioHandler audioHandler;
    public boolean replaceStream;

    public MomoPusherPipeline(Context context, MomoPipelineExt pipelineExt, ISourceInput input,
                              MRRecordParameters parameters, ISurroundMusicExt surroundMusic) {
        this.input = input;
        this.parameters = parameters;
    }

    public void setSimpleMediaLogsUpload(int interval, int packageSize, MyHttpMediaLogsUpload upload) {
        logInterval = interval;
        logPackageSize = packageSize;
        logUpload = upload;
    }

    public void setAudioOnlyModel(MRtcAudioHandler handler, int arg1, int arg2) {
        audioHandler = handler;
    }

    public void setReplaceStream(boolean enable) {
        replaceStream = enable;
    }

    public void startRecord() {
        recording = true;
    }

    public void stopRecord() {
        recording = false;
    }
}
