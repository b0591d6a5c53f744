package com.talvetra.baseutil;

/**
 * Stand-in for the SDK's statistics collector: keeps the last value it is told; nothing is sent.
 */
public class MediaStatisticModel {
    private static final MediaStatisticModel sInstance = new MediaStatisticModel();

    public float bigEye;
    public float thinFace;
    public float faceLighting;
    public float faceSmooth;
    public int useDoki;
    public long filterCost;

    public static MediaStatisticModel getInstance() {
        return sInstance;
    }

    public void setBigEye(float value) {
        bigEye = value;
    }

    public void setThinFace(float value) {
        thinFace = value;
    }

    public void setFaceLighting(float value) {
        faceLighting = value;
    }

    public void setFaceSmooth(float value) {
        faceSmooth = value;
    }

    public void setUseDoki(int value) {
        useDoki = value;
    }

    public void setFilterCost(long cost) {
        filterCost = cost;
    }
}
