package com.talvetra.momomediaext.utils;

/**
 * Encode, audio and url settings of a push or a room.
 */
public class MMLiveMediaConfig {
    public int encodeWidth;
    public int encodeHeight;
    public int videoFPS;
    public int videoBitRate;
    public int audioChannels;
    public int audioSampleRate;
    public int audioBitrate;
    public String url;
}
