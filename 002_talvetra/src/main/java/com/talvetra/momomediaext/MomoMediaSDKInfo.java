/*
 * Reports the SDK version as a fixed string constant.
 */
package com.talvetra.momomediaext;

public class MomoMediaSDKInfo {

    public static String getSdkVersion() {
        return "2.1.1_0413";
    }

}
