package com.momo.pub.momoInterface.input;

import com.momo.pipline.MomoInterface.input.ISourceInput;

/**
 * Stand-in for the SDK's camera input: the face, expression and blink detection switches.
 */
public interface ICameraInputPipline extends ISourceInput {
    void setDoFaceDetect(boolean enable);

    void setFaceExpressionDetectSwitch(boolean enable);

    void setBlinkSwitch(boolean enable);
}
