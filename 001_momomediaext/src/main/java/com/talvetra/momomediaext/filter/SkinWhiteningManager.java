/*
 * Supplies one of two whitening filters from a shared AISkinWhiteningFilter object and keeps only
 * the most recently requested one referenced. NEW_WHITEN yields the version-1 CX filter, and any
 * other value the version-2 face lighting filter. setSkinWhitening stores the level and passes it
 * to the shared object rather than to the held filter, and face info reaches only the face
 * lighting variant.
 */
package com.talvetra.momomediaext.filter;

import android.content.Context;

import com.core.glcore.cv.MMCVInfo;
import com.momo.mcamera.mask.AISkinWhiteningFilter;
import com.momo.mcamera.mask.CXSkinWhiteningFilter;
import com.momo.mcamera.mask.FaceLightingFilter;
import com.momo.mcamera.mask.VersionType;

import project.android.imageprocessing.filter.BasicFilter;

public class SkinWhiteningManager {

    public static final int OLD_WHITEN = 0;
    public static final int NEW_WHITEN = 1;

    private CXSkinWhiteningFilter skinWhiteningFilter;
    private FaceLightingFilter faceLightingFilter;

    private AISkinWhiteningFilter aiSkinWhiteningFilter = new AISkinWhiteningFilter();
    private float skinWhitenLevel;

    public BasicFilter getSkinWhiteningFilter(Context context, int skinType) {
        if (skinType == NEW_WHITEN) {
            if (skinWhiteningFilter == null) {
                // The cast relies on the shared object returning a CXSkinWhiteningFilter for
                // VersionType1. Any other type throws ClassCastException here.
                skinWhiteningFilter = (CXSkinWhiteningFilter) aiSkinWhiteningFilter
                        .getSkinWhiteningFilter(context, VersionType.CXSkinVersion.VersionType1);
            }
            faceLightingFilter = null;
            return skinWhiteningFilter;
        } else {
            if (faceLightingFilter == null) {
                faceLightingFilter = (FaceLightingFilter) aiSkinWhiteningFilter
                        .getSkinWhiteningFilter(context, VersionType.CXSkinVersion.VersionType2);
            }
            skinWhiteningFilter = null;
            return faceLightingFilter;
        }
    }

    public void setSkinWhitening(float value) {
        // The stored copy is what getSkinWhitenLevel returns, and it is 0 until the first call.
        skinWhitenLevel = value;
        aiSkinWhiteningFilter.setSkinLightLevel(value);
    }

    public float getSkinWhitenLevel() {
        return skinWhitenLevel;
    }


    public void setMMCVInfo(MMCVInfo cvInfo) {
        if (faceLightingFilter != null) {
            faceLightingFilter.setMMCVInfo(cvInfo);
        }
    }

}
