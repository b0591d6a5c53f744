package com.momo.pub.implement.input;

import com.momo.pub.momoInterface.input.ICameraInputPipline;

/**
 * Stand-in for the SDK's camera input: no camera, it keeps its detection switches.
 */
public class CameraInputPipline implements ICameraInputPipline {
    public boolean doFaceDetect;
    public boolean faceExpressionDetect;
    public boolean blinkDetect;

    public void setDoFaceDetect(boolean enable) {
        doFaceDetect = enable;
    }

    public void setFaceExpressionDetectSwitch(boolean enable) {
        faceExpressionDetect = enable;
    }

    public void setBlinkSwitch(boolean enable) {
        blinkDetect = enable;
    }
}
