/*
 * Returns the fixed SDK version string that startPlay records in MediaCfg.
 */
package com.talvetra.momomediaext;

public class MomoMediaSDKInfo {
    public static String getSdkVersion() {
        return "1.1.5.1_20200514";
    }

}
