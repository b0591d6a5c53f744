package com.momo.mcamera.mask;

import project.android.imageprocessing.filter.BasicFilter;

// Stand-in for the render SDK's newer skin whitening filter: no GL, keeps its level.
public class CXSkinWhiteningFilter extends BasicFilter {

    public float skinLightLevel;
}
