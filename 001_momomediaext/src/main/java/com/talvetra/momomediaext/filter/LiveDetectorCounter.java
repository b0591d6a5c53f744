package com.talvetra.momomediaext.filter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Counts the stickers that use each detector. A count never goes below 0, and the listener hears
 * of a detector whose count is 0 after a decrement, so it can be stopped.
 */
public class LiveDetectorCounter {

    public interface DetectorCountListener {
        void onDetectorFinish(String detector);
    }

    private final Map<String, Integer> mCounts = new ConcurrentHashMap<>();
    private DetectorCountListener mListener;

    public void setDetectorCountListener(DetectorCountListener listener) {
        mListener = listener;
    }

    public void decrement(String detector) {
        int count = Math.max(0, getCountByDetector(detector) - 1);
        mCounts.put(detector, count);
        if (count == 0 && mListener != null) {
            mListener.onDetectorFinish(detector);
        }
    }

    public int getCountByDetector(String detector) {
        Integer count = mCounts.get(detector);
        return count == null ? 0 : count;
    }
}
