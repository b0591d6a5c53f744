/*
 * Plain holder of publishing settings with these defaults: 540x960 for the visual, encode, video
 * and merge sizes, a 720x1280 camera, 20 fps, GOP 1, video bitrate 1500000, audio bitrate 64000, a
 * 44100 Hz sample rate and 2 audio channels. Setters store values exactly as given, with no range
 * checks, and getters return them unchanged. A caller must therefore supply sizes and rates that
 * the publisher can use.
 */
package com.talvetra.momomediaext;

import android.graphics.Bitmap;

public class MomoMediaEngineConfig {
    private boolean enableTouchFocus = false;
    private int visualWidth = 540;
    private int visualHeight = 960;

    private int cameraWidth = 720;
    private int cameraHeight = 1280;

    private int encodeWidth = 540;
    private int encodeHeight = 960;

    private int videoWidth = 540;

    public int getMergeWidth() {
        return mergeWidth;
    }

    public int getMergeHeight() {
        return mergeHeight;
    }

    private int videoHeight = 960;
    private int mergeWidth = 540;
    private int mergeHeight = 960;

    private int cameraFps = 20;
    private int encodeFps = 20;

    private int gopSize = 1;
    private int videoBitrate = 1500000;
    private int audioBitrate = 64000;

    private int sampleRate = 44100;
    private int audioChannel = 2;


    public boolean isEnableTouchFocus() {
        return enableTouchFocus;
    }
    public int getCameraWidth() {
        return cameraWidth;
    }
    public int getCameraHeight() {
        return cameraHeight;
    }

    /**
     * The getter is spelled getVisualWidht, and callers must use this exact name.
     */
    public int getVisualWidht() {
        return visualWidth;
    }
    public int getVisualHeight() {
        return visualHeight;
    }
    public int getEncodeWidth() {
        return encodeWidth;
    }
    public int getEncodeHeight() {
        return encodeHeight;
    }
    public int getCameraFps() {
        return cameraFps;
    }
    public int getEncodeFps() {
        return encodeFps;
    }
    public int getGopSize() {
        return gopSize;
    }

    public int getVideoBitrate() {
        return videoBitrate;
    }

    public int getAudioBitrate() {
        return audioBitrate;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getAudioChannel() {
        return audioChannel;
    }

    /**
     * Only stores the flag that isEnableTouchFocus reads back.
     */
    public void setTouchFocus(boolean enable) {
        enableTouchFocus = enable;
    }

    public void setWatermark(Bitmap bitmap, int x, int y)
    {

    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }


    /**
     * Camera size is independent of the visual and encode sizes; nothing here keeps their aspect
     * ratios in step.
     */
    public void setCameraResolution(int width, int height) {
        cameraWidth = width;
        cameraHeight = height;
    }

    public void setVisualResolution(int width, int height) {
        visualWidth = width;
        visualHeight = height;
    }

    /**
     * Writes the encode size only; videoWidth and videoHeight have no setter, so getVideoWidth and
     * getVideoHeight keep returning 540 and 960.
     */
    public void setVideoResolution(int width, int height) {
        encodeWidth = width;
        encodeHeight = height;
    }

    /**
     * Merge size is kept separately from encode size, and setVideoResolution does not change it.
     */
    public void setMergeVideoResolution(int width,int height){
        mergeWidth = width;
        mergeHeight = height;
    }

    /**
     * One value drives both capture and encode rate; for example, setVideoFPS(15) makes
     * getCameraFps and getEncodeFps both return 15.
     */
    public void setVideoFPS(int fps) {
        cameraFps = fps;
        encodeFps = fps;
    }

    public void setVideoEncodeGop(int gop) {
        gopSize = gop;
    }
    public void setVideoBitrate( int bitrate) {
        videoBitrate = bitrate;
    }
    public void setAutoAdjustBitrate(boolean autoAdjustBitrate, int initBitrate, int maxBitRate) {
    }

    public void setAudioSampleRate(int sample) {
        sampleRate = sample;
    }

    public void setAudioChannels(int channels) {
        audioChannel = channels;
    }

    public void setAudioBitrate(int bitrate) {
        audioBitrate = bitrate;
    }

    public void enablePureAudioPush(boolean isPureAudio) {

    }
}
