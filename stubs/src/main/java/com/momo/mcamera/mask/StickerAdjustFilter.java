package com.momo.mcamera.mask;

import android.content.Context;
import android.text.TextUtils;

import com.core.glcore.cv.FaceDetectInterface;
import com.core.glcore.cv.MMCVInfo;
import com.momo.mcamera.util.fft.SoundInputFilter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import project.android.imageprocessing.filter.BasicFilter;

// Stand-in for the render SDK's sticker (face mask) filter: no drawing; it keeps the stickers and
// masks shown, tells every finish listener of a sticker taken away, and, while gesture detection
// is on, reports the gesture named in the cv info it is handed.
public class StickerAdjustFilter extends BasicFilter implements FaceDetectInterface {

    public final List<Sticker> stickers = new CopyOnWriteArrayList<>();
    public final List<MaskModel> maskModels = new CopyOnWriteArrayList<>();
    public SoundInputFilter mSoundInput;
    public MMCVInfo cvInfo;
    public boolean gestureDetecting;
    public int gestureDetectInterval;
    public String expressModelPath;
    public boolean soundEnabled;
    public byte[] voiceBytes;
    public boolean soundPlayerReleased;

    private final List<StickerMaskFinishListener> mFinishListeners = new CopyOnWriteArrayList<>();
    private GestureDetectedListener mGestureListener;
    private StickerBlendFilter.StickerStateChangeListener mStateListener;
    private float mThinFace;
    private float mBigEye;

    public interface StickerMaskFinishListener {
        void stickerRenderFinished(int stickerNumber, Sticker sticker);
    }

    public interface GestureDetectedListener {
        void gestureDetected(String gesture);

        void onPreGestureAdded(String gesture);
    }

    public StickerAdjustFilter(Context context) {
    }

    public void setFinishListener(StickerMaskFinishListener listener) {
        mFinishListeners.add(listener);
    }

    public void setGestureDetectedListener(GestureDetectedListener listener) {
        mGestureListener = listener;
    }

    public void setStickerStateChangeListener(StickerBlendFilter.StickerStateChangeListener listener) {
        mStateListener = listener;
    }

    public void addSticker(Sticker sticker) {
        stickers.add(sticker);
    }

    public void removeSticker(String stickerType) {
        for (Sticker sticker : stickers) {
            if (TextUtils.equals(stickerType, sticker.getStickerType())) {
                int index = stickers.indexOf(sticker);
                stickers.remove(index);
                stickerFinished(index, sticker);
            }
        }
    }

    public void addMaskModel(MaskModel model) {
        if (maskModels.contains(model)) {
            return;
        }
        maskModels.add(model);
        if (model.spectrumSticker != null && mSoundInput == null) {
            mSoundInput = new SoundInputFilter();
        }
        for (Sticker sticker : model.getStickers()) {
            if (mStateListener != null && !TextUtils.isEmpty(sticker.getObjectTriggerType())) {
                mStateListener.stickerGestureTypeChanged(sticker.getObjectTriggerType(), true);
            }
        }
    }

    public void addGestureMaskModel(String gesture, MaskModel model) {
        if (model == null) {
            return;
        }
        if (mGestureListener != null) {
            mGestureListener.onPreGestureAdded(gesture);
        }
        addMaskModel(model);
    }

    public void clearMaskWithModelType(int modelType) {
        for (MaskModel model : maskModels) {
            if (model.getModelType() == modelType) {
                removeMask(model);
            }
        }
    }

    public void clearMaskFilters() {
        for (MaskModel model : maskModels) {
            removeMask(model);
        }
    }

    private void removeMask(MaskModel model) {
        maskModels.remove(model);
        List<Sticker> list = model.getStickers();
        for (int i = 0; i < list.size(); i++) {
            stickerFinished(i, list.get(i));
        }
    }

    private void stickerFinished(int stickerNumber, Sticker sticker) {
        for (StickerMaskFinishListener listener : mFinishListeners) {
            listener.stickerRenderFinished(stickerNumber, sticker);
        }
    }

    @Override
    public void setMMCVInfo(MMCVInfo info) {
        cvInfo = info;
        if (info == null) {
            return;
        }
        if (info.getMaxFaceCnt() > 0 && mStateListener != null) {
            mStateListener.faceDetected(true);
        }
        if (gestureDetecting && !TextUtils.isEmpty(info.gesture) && mGestureListener != null) {
            mGestureListener.gestureDetected(info.gesture);
        }
    }

    public void startGestureDetect(boolean useExtGestureModule, int extModuleState) {
        gestureDetecting = true;
    }

    public void stopGestureDetect() {
        gestureDetecting = false;
    }

    public void setGestureDetectInterval(int interval) {
        gestureDetectInterval = interval;
    }

    public void startExpressDetect(String modelPath) {
        expressModelPath = modelPath;
    }

    public void stopExpressDetect() {
        expressModelPath = null;
    }

    public void setEnableSound(boolean enable) {
        soundEnabled = enable;
    }

    public void setVoiceBytes(byte[] bytes) {
        voiceBytes = bytes;
    }

    public void releaseSoundPlayer() {
        soundPlayerReleased = true;
    }

    public float getThinFace() {
        return mThinFace;
    }

    public void setThinFace(float thinFace) {
        mThinFace = thinFace;
    }

    public float getBigEye() {
        return mBigEye;
    }

    public void setBigEye(float bigEye) {
        mBigEye = bigEye;
    }
}
