package com.talvetra.momomediaext;

/**
 * Only setCacheTime stores a value. enableHardwareDecode keeps no state.
 */
public class MomoMediaPlayerConfig {
    private int mCatchTimeMs;

    public void setCacheTime(int CacheTimeMs ) {
        mCatchTimeMs = CacheTimeMs;
    }

    public boolean enableHardwareDecode(boolean bEnable) {
        return true;
    }
}
