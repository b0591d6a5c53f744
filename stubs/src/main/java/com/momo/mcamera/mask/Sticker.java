package com.momo.mcamera.mask;

// Stand-in for the render SDK's sticker description: plain values.
public class Sticker {

    private String mStickerType;
    private String mImagePreName;
    private String mObjectTriggerType;
    private int mTriggerFlag;

    public String getStickerType() {
        return mStickerType;
    }

    public void setStickerType(String stickerType) {
        mStickerType = stickerType;
    }

    public String getImagePreName() {
        return mImagePreName;
    }

    public void setImagePreName(String imagePreName) {
        mImagePreName = imagePreName;
    }

    public String getObjectTriggerType() {
        return mObjectTriggerType;
    }

    public void setObjectTriggerType(String objectTriggerType) {
        mObjectTriggerType = objectTriggerType;
    }

    public int getTriggerFlag() {
        return mTriggerFlag;
    }

    public void setTriggerFlag(int triggerFlag) {
        mTriggerFlag = triggerFlag;
    }
}
