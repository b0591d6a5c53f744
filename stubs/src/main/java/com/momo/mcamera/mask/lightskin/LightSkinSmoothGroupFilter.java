package com.momo.mcamera.mask.lightskin;

import com.core.glcore.cv.FaceDetectInterface;
import com.core.glcore.cv.MMCVInfo;

import project.android.imageprocessing.filter.BasicFilter;

// Stand-in for the render SDK's newer skin smoothing filter: no GL, keeps its level and cv info.
public class LightSkinSmoothGroupFilter extends BasicFilter implements FaceDetectInterface {

    public MMCVInfo cvInfo;

    private float mSmoothLevel;

    public void setSmoothLevel(float level) {
        mSmoothLevel = level;
    }

    public float getSmoothLevel() {
        return mSmoothLevel;
    }

    @Override
    public void setMMCVInfo(MMCVInfo info) {
        cvInfo = info;
    }
}
