package com.core.glcore.util;

// Stand-in for the CV SDK's body-landmark switch: keeps the value.
public class BodyLandHelper {

    public static boolean useBodyLand;

    public static void setUseBodyLand(boolean use) {
        useBodyLand = use;
    }
}
