package com.talvetra.momomediaext.filter;

import android.content.Context;

import com.momo.mcamera.filtermanager.MMPresetFilter;

import java.util.ArrayList;
import java.util.List;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.filter.NothingFilter;

/**
 * The preset LUT filters an app hands in, and the swipe between neighbouring presets.
 */
public class Filter {
    private static List<MMPresetFilter> sPresetFilters = new ArrayList<>();

    public static void initFilters(List<MMPresetFilter> filterList) {
        sPresetFilters = new ArrayList<>(filterList);
    }

    /**
     * Preset index, or a NothingFilter where there is none.
     */
    public static BasicFilter getFilter(Context context, int index) {
        if (index >= 0 && index < sPresetFilters.size()) {
            return sPresetFilters.get(index);
        }
        return new NothingFilter();
    }

    /**
     * A swipe from preset index towards index+1 (up) or index-1, round the list: the neighbour
     * once position is past half way, else preset index.
     */
    public static BasicFilter changeToFilter(Context context, int index, boolean up, float position) {
        int size = sPresetFilters.size();
        if (size == 0 || position <= 0.5f) {
            return getFilter(context, index);
        }
        int neighbour = ((up ? index + 1 : index - 1) % size + size) % size;
        return getFilter(context, neighbour);
    }
}
