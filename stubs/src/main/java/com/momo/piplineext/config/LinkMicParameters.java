package com.momo.piplineext.config;

import com.momo.pipline.config.MRRecordParameters;

/**
 * Stand-in for the SDK's link-mic parameters: the recording parameters plus the merge canvas, the
 * channel and user, and the codec policies.
 */
public class LinkMicParameters extends MRRecordParameters {
    public int mergeCanvaWidth;
    public int mergeCanvaHeight;
    public String mChannel;
    public int mUid;
    public int mMid;
    public long mWeilaSessionId;
    public int mClientRole;
    public boolean isHost;
    public int mProvider;

    public boolean mPolicyDropFrameEnable;
    public int mPolicyDropFrameBaseMarker;
    public int mPolicyDropFrameHighMarker;
    public boolean mPolicyVideoDynamicScaling;
    public int mPolicyBufferCheckCount;
    public int levelChangeMax;
    public float levelChangeScaling;

    public void setLevelChangeMax(int levelChangeMax) {
        this.levelChangeMax = levelChangeMax;
    }

    public void setLevelChangeScaling(float levelChangeScaling) {
        this.levelChangeScaling = levelChangeScaling;
    }
}
