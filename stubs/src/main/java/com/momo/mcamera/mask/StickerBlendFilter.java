package com.momo.mcamera.mask;

// Stand-in for the render SDK's sticker blend filter; only its listener type is used.
public class StickerBlendFilter {

    public interface StickerStateChangeListener {
        void faceDetected(boolean faceDetected);

        void playStateChanged(int objID, boolean isPlay);

        void stickerStateChanged(int triggerType, int objID);

        void stickerGestureTypeChanged(String gestureTriggerType, boolean isAdd);

        void distortionStateChanged(boolean faceDisOn, float barrelX, float barrelY,
                                    float thinFaceX, float thinFaceY);
    }
}
