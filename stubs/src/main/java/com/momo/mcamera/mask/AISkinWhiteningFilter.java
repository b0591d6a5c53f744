package com.momo.mcamera.mask;

import android.content.Context;

import project.android.imageprocessing.filter.BasicFilter;

// Stand-in for the render SDK's whitening filter factory: makes the filter of a version and sets
// the level on the one it made last.
public class AISkinWhiteningFilter {

    private BasicFilter mFilter;

    public BasicFilter getSkinWhiteningFilter(Context context, VersionType.CXSkinVersion version) {
        if (version == VersionType.CXSkinVersion.VersionType1) {
            mFilter = new CXSkinWhiteningFilter();
        } else {
            mFilter = new FaceLightingFilter();
        }
        return mFilter;
    }

    public void setSkinLightLevel(float level) {
        if (mFilter instanceof CXSkinWhiteningFilter) {
            ((CXSkinWhiteningFilter) mFilter).skinLightLevel = level;
        } else if (mFilter instanceof FaceLightingFilter) {
            ((FaceLightingFilter) mFilter).skinLightLevel = level;
        }
    }
}
