package com.momo.mcamera.filtermanager;

import project.android.imageprocessing.filter.BasicFilter;

// Stand-in for the render SDK's preset colour lookup (LUT) filter: no GL, keeps its lookup image
// path and intensity.
public class MMPresetFilter extends BasicFilter {

    public final String lookupPath;
    public float intensity = 1f;

    public MMPresetFilter(String lookupPath) {
        this.lookupPath = lookupPath;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }
}
