package com.momo.pub.momoInterface.pusher;

import com.talvetra.baseutil.MyHttpMediaLogsUpload;
import com.talvetra.mediacore.coninf.MRtcAudioHandler;

/**
 * Stand-in for the SDK's stream pusher pipeline (encoder and network).
 */
public interface IMomoPusherPipeline {
    void setSimpleMediaLogsUpload(int interval, int packageSize, MyHttpMediaLogsUpload upload);

    void setAudioOnlyModel(MRtcAudioHandler handler, int arg1, int arg2);

    void setReplaceStream(boolean enable);

    void startRecord();

    void stopRecord();
}
