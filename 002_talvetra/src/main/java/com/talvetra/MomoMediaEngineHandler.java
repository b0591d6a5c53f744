/*
 * Receives info and error callbacks, each with the reporting engine, code and message.
 */
package com.talvetra;

import com.talvetra.momomediaext.MomoMediaEngine;

public interface MomoMediaEngineHandler {
    void onIfo(MomoMediaEngine engine, int code, String message);

    void onError(MomoMediaEngine engine, int code, String message);
}
