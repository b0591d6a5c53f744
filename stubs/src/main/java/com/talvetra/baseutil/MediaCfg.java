package com.talvetra.baseutil;

/**
 * Stand-in for the SDK's media configuration: one shared holder of ids, keys, watch intervals,
 * push policies and the pull config. The real one is filled from the maker's config server, which
 * can't be had, so it keeps its defaults and what the project tells it.
 */
public class MediaCfg {
    private static final MediaCfg sInstance = new MediaCfg();

    private String mSdkVersion = "";
    private String mAppid = "";
    private String mSecretKey = "";
    private String mUserid = "";
    private String mRoomid = "";
    private String mProvider = "";
    private String mBusinessType = "";
    private String mGuestRoomid = "";
    private String mGuestProvider = "";
    private String mGuestBusinessType = "";

    public static MediaCfg getInstance() {
        return sInstance;
    }

    public void setSdkVersion(String version) {
        mSdkVersion = version;
    }

    public String getSdkVersion() {
        return mSdkVersion;
    }

    public String getAppid() {
        return mAppid;
    }

    public String getSecretKey() {
        return mSecretKey;
    }

    /**
     * Only the secret of the configured app id is known here.
     */
    public String getSecretByAppid(String appid) {
        return mAppid.equals(appid) ? mSecretKey : "";
    }

    public String getUserid() {
        return mUserid;
    }

    public String getRoomid() {
        return mRoomid;
    }

    public String getProvider() {
        return mProvider;
    }

    public String getBusinessType() {
        return mBusinessType;
    }

    public String getGuestRoomid() {
        return mGuestRoomid;
    }

    public String getGuestProvider() {
        return mGuestProvider;
    }

    public String getGuestBusinessType() {
        return mGuestBusinessType;
    }

    public void updateConfig(String roomid, String provider, String businessType) {
        mRoomid = roomid;
        mProvider = provider;
        mBusinessType = businessType;
    }

    public void updateGuestConfig(String roomid, String provider, String businessType) {
        mGuestRoomid = roomid;
        mGuestProvider = provider;
        mGuestBusinessType = businessType;
    }

    public String getUserAgent() {
        return "MomoMediaSDK/" + mSdkVersion;
    }

    public boolean getEnableHttpLog() {
        return false;
    }

    public int getPushWatchInterval() {
        return 60;
    }

    public int getPushWatchPackageSize() {
        return 10;
    }

    public int getPullWatchInterval() {
        return 60;
    }

    public int getPullWatchPackageSize() {
        return 10;
    }

    public String getPullConfig() {
        return "";
    }

    public int getPolicyDropFrameEnable() {
        return 1;
    }

    public int getPolicyDropFrameBaseMarker() {
        return 3;
    }

    public int getPolicyDropFrameHighMarker() {
        return 8;
    }

    public int getPolicyVideoDynamicScaling() {
        return 0;
    }

    public int getPolicyBufferCheckCount() {
        return 5;
    }

    public int getLevelChangeMax() {
        return 3;
    }

    public float getLevelChangeScaling() {
        return 0.8f;
    }
}
