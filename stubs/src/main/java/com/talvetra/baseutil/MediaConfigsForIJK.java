package com.talvetra.baseutil;

/**
 * Stand-in for the SDK's server-side switches of the filter pipeline (new whitening, USM deblur).
 * No config server here: the values are plain fields with their defaults.
 */
public class MediaConfigsForIJK {
    private static final MediaConfigsForIJK sInstance = new MediaConfigsForIJK();

    public int useNewWhiten = 0;
    public boolean usmEnable = true;
    public float usmSharp = 0.3f;
    public float usmSaturation = 0.1f;

    public static MediaConfigsForIJK getInstance() {
        return sInstance;
    }

    public int getUseNewWhiten() {
        return useNewWhiten;
    }

    public boolean getUsmEnable() {
        return usmEnable;
    }

    public float getUsmSharp() {
        return usmSharp;
    }

    public float getUsmSaturation() {
        return usmSaturation;
    }
}
