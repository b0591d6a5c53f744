package com.momo.pub.momoInterface.input;

import com.momo.pipline.MomoInterface.input.ISourceInput;

/**
 * Stand-in for the SDK's empty video input, used in place of the camera.
 */
public interface IEmptyInputPipline extends ISourceInput {
}
