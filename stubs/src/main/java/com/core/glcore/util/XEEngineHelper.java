package com.core.glcore.util;

import com.momo.xeengine.XE3DEngine;

// Stand-in for the render SDK's access to the running 3D engine; whoever starts one sets it here.
public class XEEngineHelper {

    public static XE3DEngine engine;

    public static XE3DEngine get() {
        return engine;
    }
}
