package com.core.glcore.cv;

// Stand-in for the CV SDK's interface of filters that take detection results.
public interface FaceDetectInterface {
    void setMMCVInfo(MMCVInfo info);
}
