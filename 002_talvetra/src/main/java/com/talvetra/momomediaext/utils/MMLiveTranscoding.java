package com.talvetra.momomediaext.utils;

import com.talvetra.momomediaext.sei.JsonHelper;

/**
 * The mixed stream's layout. toString gives it as JSON, the SEI text sent with the stream.
 */
public class MMLiveTranscoding {
    public int canvasWidth;
    public int canvasHeight;
    public int videoBitrate;
    public String mid;

    @Override
    public String toString() {
        return JsonHelper.toJsonString(this);
    }
}
