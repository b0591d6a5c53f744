/*
 * Builds one group filter with three stages in order: smoothing, then whitening, then a lookup
 * filter. Beauty values are routed by key: the smoothing and whitening levels go to their
 * managers, and every other key is stored for face warping. Each switch method fetches a new
 * filter from its manager and swaps it into the group with resetFilter. It then reapplies the
 * level it read before the swap. CV info is forwarded to both managers.
 */
package com.talvetra.momomediaext.filter;

import android.content.Context;

import com.core.glcore.cv.MMCVInfo;
import com.momo.mcamera.filtermanager.MMPresetFilter;
import com.momo.mcamera.mask.FaceFilterPipeline;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import project.android.imageprocessing.filter.BasicFilter;

/**
 * The beauty group: smoothing, whitening, then the lookup (LUT) filter. Smoothing and whitening
 * come from their managers; a switch replaces the filter in place and keeps its level. Face-shape
 * values are kept for the warp stage.
 */
public class BeautyFilter extends FaceFilterPipeline {
    private Context mContext;
    private SkinSmoothManager mSmoothManager = new SkinSmoothManager();
    private SkinWhiteningManager mWhiteningManager = new SkinWhiteningManager();
    private BasicFilter mSmoothFilter;
    private BasicFilter mWhiteningFilter;
    private BasicFilter mLookupFilter;
    private float mLookupIntensity = 1.0f;

    /**
     * A key that comes again overwrites the earlier value. ConcurrentHashMap rejects null keys, so
     * a null key that matches neither beauty key throws here.
     */
    private Map<String, Float> mWarpValues = new ConcurrentHashMap<>();
    private int mWarpType;
    private float mWarpScaleFactor = 1.0f;

    public BeautyFilter(Context context, BasicFilter lookup) {
        mContext = context;
        // The group starts with the OLD_SMOOTH and OLD_WHITEN variants; the switch methods can
        // replace them later.
        mSmoothFilter = mSmoothManager.getSmoothFilter(SkinSmoothManager.OLD_SMOOTH);
        mWhiteningFilter = mWhiteningManager.getSkinWhiteningFilter(context, SkinWhiteningManager.OLD_WHITEN);
        mLookupFilter = lookup;
        List<BasicFilter> filters = new ArrayList<>();
        filters.add(mSmoothFilter);
        filters.add(mWhiteningFilter);
        filters.add(mLookupFilter);
        constructGroupFilter(filters);
    }

    public void setFaceBeautyValue(String key, float value) {
        if ("skin_smooth".equals(key)) {
            mSmoothManager.setSmoothLevel(value);
        } else if ("skin_whitening".equals(key)) {
            mWhiteningManager.setSkinWhitening(value);
        } else {
            mWarpValues.put(key, value);
        }
    }

    public void setWarpType(int type) {
        mWarpType = type;
    }

    public void setWarpScaleFactor(float factor) {
        mWarpScaleFactor = factor;
    }

    public void switchSmoothFilter(boolean useNew) {
        // The level is read first and set again after the swap, so the replacement keeps the
        // current value. For example, 0.6 before the switch is still 0.6 after it.
        float level = mSmoothManager.getSmoothLevel();
        BasicFilter filter = mSmoothManager.getSmoothFilter(useNew ? SkinSmoothManager.NEW_SMOOTH : SkinSmoothManager.OLD_SMOOTH);
        // The old instance is passed so the group can swap it in place. The field moves to the new
        // filter only after that.
        resetFilter(mSmoothFilter, filter);
        mSmoothFilter = filter;
        mSmoothManager.setSmoothLevel(level);
    }

    public void switchWhiteningFilter() {
        float level = mWhiteningManager.getSkinWhitenLevel();
        // This always asks for NEW_WHITEN, so a second call does not switch back to the old
        // variant.
        BasicFilter filter = mWhiteningManager.getSkinWhiteningFilter(mContext, SkinWhiteningManager.NEW_WHITEN);
        resetFilter(mWhiteningFilter, filter);
        mWhiteningFilter = filter;
        mWhiteningManager.setSkinWhitening(level);
    }

    public void selectFilter(BasicFilter filter) {
        resetFilter(mLookupFilter, filter);
        mLookupFilter = filter;
        // The stored intensity is reapplied to the new lookup filter. A filter that is not an
        // MMPresetFilter ignores it, but the value is kept for the next preset.
        setLookupIntensity(mLookupIntensity);
    }

    public void setLookupIntensity(float intensity) {
        mLookupIntensity = intensity;
        if (mLookupFilter instanceof MMPresetFilter) {
            ((MMPresetFilter) mLookupFilter).setIntensity(intensity);
        }
    }

    @Override
    public void setMMCVInfo(MMCVInfo cvinfo) {
        mSmoothManager.setMMCVInfo(cvinfo);
        mWhiteningManager.setMMCVInfo(cvinfo);
    }
}
