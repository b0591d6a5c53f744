/*
 * Holds a cache time in milliseconds; enableHardwareDecode always returns true.
 */
package com.talvetra.momomediaext;

public class MomoMediaPlayerConfig {
    private int mCacheTimeMs;

    public void setCacheTime(int cacheTimeMs) {
        mCacheTimeMs = cacheTimeMs;
    }

    public boolean enableHardwareDecode(boolean bEnable) {
        return true;
    }
}
