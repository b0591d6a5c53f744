package com.core.glcore.cv;

// Stand-in for the CV SDK's per-frame detection result; a detector (or a test) fills the fields.
public class MMCVInfo {

    // Faces found in the frame.
    public int faceCount;
    // Name of the hand gesture found in the frame, or null.
    public String gesture;

    public int getMaxFaceCnt() {
        return faceCount;
    }
}
