/*
 * Callback through which a publisher reports a PUBLISH_ event code with Bundle details.
 */
package com.talvetra.momomediaext;

import android.os.Bundle;

public interface MomoMediaEngineListener {
    void onPushEvent(int event, Bundle param);
}
