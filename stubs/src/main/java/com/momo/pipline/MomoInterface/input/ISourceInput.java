package com.momo.pipline.MomoInterface.input;

/**
 * Stand-in for the SDK's pipeline source input (a camera, microphone or empty source).
 */
public interface ISourceInput {
}
