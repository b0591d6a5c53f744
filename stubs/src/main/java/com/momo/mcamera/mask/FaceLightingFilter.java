package com.momo.mcamera.mask;

import com.core.glcore.cv.FaceDetectInterface;
import com.core.glcore.cv.MMCVInfo;

import project.android.imageprocessing.filter.BasicFilter;

// Stand-in for the render SDK's face lighting (whitening) filter: no GL, keeps its level and cv info.
public class FaceLightingFilter extends BasicFilter implements FaceDetectInterface {

    public float skinLightLevel;
    public MMCVInfo cvInfo;

    @Override
    public void setMMCVInfo(MMCVInfo info) {
        cvInfo = info;
    }
}
