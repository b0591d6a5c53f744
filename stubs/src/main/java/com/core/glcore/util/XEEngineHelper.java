package com.core.glcore.util;

import com.momo.xeengine.XE3DEngine;

// Stand-in for the render SDK's access to the running 3D engine; the first call starts one, and a
// call finding it stopped starts another.
public class XEEngineHelper {

    private static XE3DEngine engine;

    public static synchronized XE3DEngine get() {
        if (engine == null || !engine.isRunning()) {
            engine = new XE3DEngine();
        }
        return engine;
    }
}
