/*
 * Receives PLAY_EVT codes and Bundle details on the main thread.
 */
package com.talvetra.momomediaext;

import android.os.Bundle;

public interface MomoMediaPlayerListener {
    void onPlayEvent(int event, Bundle param);
}
