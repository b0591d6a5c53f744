/*
 * Holds at most one skin-smoothing filter at a time, chosen by getSmoothFilter. NEW_SMOOTH creates
 * or reuses the light-skin group filter and drops the old filter, and any other value does the
 * reverse. The level and face-info setters forward to whichever filter is held, and getSmoothLevel
 * reads it back, returning 0 before any filter has been requested.
 */
package com.talvetra.momomediaext.filter;

import com.core.glcore.cv.MMCVInfo;
import com.momo.mcamera.mask.SkinChooseFilter;
import com.momo.mcamera.mask.lightskin.LightSkinSmoothGroupFilter;

import project.android.imageprocessing.filter.BasicFilter;

public class SkinSmoothManager {

    public static final int OLD_SMOOTH = 0;
    public static final int NEW_SMOOTH = 1;
    // 原版磨皮
    private SkinChooseFilter smoothFilter;
    // 新版磨皮
    private LightSkinSmoothGroupFilter lightSmoothFilter;

    public BasicFilter getSmoothFilter(int lightSmooth) {
        if (lightSmooth == NEW_SMOOTH) {
            if (lightSmoothFilter == null) {
                lightSmoothFilter = new LightSkinSmoothGroupFilter();
            }
            // Clearing the other reference makes the setters target only the returned filter.
            // Switching back later builds a fresh instance.
            smoothFilter = null;
            return lightSmoothFilter;
        } else {
            if (smoothFilter == null) {
                smoothFilter = new SkinChooseFilter(false, 0,
                        SkinChooseFilter.SKIN_TYPE_SMOOTH_DEFAULT);
            }
            lightSmoothFilter = null;
            return smoothFilter;
        }
    }

    public void setSmoothLevel(float level) {
        if (smoothFilter != null) {
            smoothFilter.setSmoothLevel(level);
        } else if (lightSmoothFilter != null) {
            lightSmoothFilter.setSmoothLevel(level);
        }
    }

    public void setMMCVInfo(MMCVInfo cvinfo) {
        if (lightSmoothFilter != null) {
            lightSmoothFilter.setMMCVInfo(cvinfo);
        } else if (smoothFilter != null) {
            smoothFilter.setMMCVInfo(cvinfo);
        }
    }

    public float getSmoothLevel() {
        if (lightSmoothFilter != null) {
            return lightSmoothFilter.getSmoothLevel();
        } else if (smoothFilter != null) {
            return smoothFilter.getSkinLevel();
        }
        return 0f;
    }
}
