package com.momo.pipline.config;

/**
 * Stand-in for the SDK's recording parameters: the encode, video and audio values a push uses.
 */
public class MRRecordParameters {
    public int encodeWidth;
    public int encodeHeight;
    public int videoWidth;
    public int videoHeight;
    public int videoFPS;
    public int videoBitrate;
    public String mRtmpPath;
    public int audioRecoderChannelConfig;
    public int audioRecoderSampleRate;
    public int audioBitrate;
}
