package com.momo.mcamera.mask;

// Stand-in for the render SDK's whitening version names.
public class VersionType {

    public enum CXSkinVersion {
        VersionType1, VersionType2
    }
}
