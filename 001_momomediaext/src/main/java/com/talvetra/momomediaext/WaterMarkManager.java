/*
 * Builds a fresh watermark sticker from one image name and sends it, with a date update, to the
 * callback. setWatermarkTimer runs the task once at once, and the task then reposts itself on a
 * main-looper handler after every run. The updates repeat every periodMs until release removes the
 * pending post.
 */
package com.talvetra.momomediaext;

import android.os.Handler;
import android.os.Looper;

import com.momo.mcamera.mask.Sticker;

/**
 * Builds the watermark sticker for one image and hands it to the callback at once and again every
 * period, on the main looper, until release().
 */
public class WaterMarkManager {
    public static final String STICKER_TYPE = "watermark";

    public interface WatermarkUpdateCallBack {
        void momoidWatermarkUpdate(Sticker sticker);

        void dateWaterMarkUpdate();
    }

    private final String mWaterImage;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mUpdateTask;

    public WaterMarkManager(String waterImage) {
        mWaterImage = waterImage;
    }

    public void setWatermarkTimer(final long periodMs, final WatermarkUpdateCallBack callBack) {
        mUpdateTask = new Runnable() {
            @Override
            public void run() {
                // A new Sticker is built on each tick, so the callback gets a separate object
                // every period.
                Sticker sticker = new Sticker();
                sticker.setStickerType(STICKER_TYPE);
                sticker.setImagePreName(mWaterImage);
                callBack.momoidWatermarkUpdate(sticker);
                callBack.dateWaterMarkUpdate();
                // Reposting from inside run is what makes it repeat. Only the first run happens on
                // the caller's thread; later runs happen on the main looper.
                mHandler.postDelayed(this, periodMs);
            }
        };
        // Running once at once means a watermark exists before the first period has passed.
        mUpdateTask.run();
    }

    public void release() {
        if (mUpdateTask != null) {
            // Removing by the saved Runnable cancels the next pending post. Setting the field to
            // null makes a second release do nothing.
            mHandler.removeCallbacks(mUpdateTask);
            mUpdateTask = null;
        }
    }
}
