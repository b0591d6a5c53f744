package com.momo.mcamera.mask;

import com.core.glcore.cv.FaceDetectInterface;
import com.core.glcore.cv.MMCVInfo;

import project.android.imageprocessing.filter.BasicFilter;

// Stand-in for the render SDK's original skin smoothing filter: no GL, keeps its level and cv info.
public class SkinChooseFilter extends BasicFilter implements FaceDetectInterface {

    public static final int SKIN_TYPE_SMOOTH_DEFAULT = 0;

    public MMCVInfo cvInfo;

    private float mSkinLevel;

    public SkinChooseFilter(boolean useFaceMask, int skinLevel, int skinType) {
    }

    public void setSmoothLevel(float level) {
        mSkinLevel = level;
    }

    public float getSkinLevel() {
        return mSkinLevel;
    }

    @Override
    public void setMMCVInfo(MMCVInfo info) {
        cvInfo = info;
    }
}
