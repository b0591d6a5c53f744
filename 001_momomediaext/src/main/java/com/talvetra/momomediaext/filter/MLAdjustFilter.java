/*
 * Builds a two-stage filter group, a beauty stage wrapping the given lookup filter followed by a
 * sticker stage, and routes beauty, sticker, gesture, expression, audio and 3D-engine calls to the
 * stage that owns each one. Turning beauty off or on, or turning the sharpening stage on or off,
 * swaps filters in the chain. Each filter taken out goes into a shared destroy list, and
 * newTextureReady empties that list under the pipeline lock after it passes each frame on.
 * Sticker-stage callbacks and engine messages reach whatever listeners are set at the time they
 * fire. destroy stops gesture detection and recording and unregisters from the engine.
 */
package com.talvetra.momomediaext.filter;

import android.content.Context;
import android.os.SystemClock;

import com.core.glcore.cv.FaceDetectInterface;
import com.core.glcore.cv.MMCVInfo;
import com.core.glcore.util.BodyLandHelper;
import com.core.glcore.util.XEEngineHelper;
import com.talvetra.baseutil.MediaConfigsForIJK;
import com.talvetra.baseutil.MediaStatisticModel;
import com.mm.mmutil.StringUtils;
import com.momo.mcamera.mask.FaceFilterPipeline;
import com.momo.mcamera.mask.MaskModel;
import com.momo.mcamera.mask.Sticker;
import com.momo.mcamera.mask.StickerAdjustFilter;
import com.momo.mcamera.mask.StickerBlendFilter;
import com.momo.mcamera.util.fft.AudioRecordThread;
import com.momo.xeengine.XE3DEngine;
import com.momo.xeengine.xnative.XEMessageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.filter.NothingFilter;
import project.android.imageprocessing.filter.processing.ImageAdjustFilter;
import project.android.imageprocessing.input.GLTextureOutputRenderer;

public class MLAdjustFilter extends FaceFilterPipeline implements
        XEMessageManager.IMessageSendListener {

    private XeEngineMessageListener mEngineMessageListener;

    private StickerAdjustFilter stickerAdjustFilter;

    private BeautyFilter mBeautyFilter;// 美颜滤镜
    private AudioRecordThread mAudioThread;

    private FaceDetectedListener mFaceDetectedListener;

    private StickerStateListener mStickerStateListener;

    private FaceGiftShowListener mFaceGiftShowListener;

    private NothingFilter mNothingFilter;

    /**
     * Backed by a ConcurrentHashMap with initial capacity 8, so addGestureType and
     * removeGestureType can run on different threads without extra locking.
     */
    private Set<String> gestureTriggerSet;

    private Context context;

    /**
     * Filters taken out of the chain wait here until the next newTextureReady destroys them.
     * CopyOnWriteArrayList lets the frame loop iterate while other threads append.
     */
    private List<BasicFilter> destroyList = new CopyOnWriteArrayList<>();
    /**
     * Non-null exactly while deblur is enabled. Null means no sharpening stage is attached to the
     * group.
     */
    private ImageAdjustFilter mImageAdjustFilter;

    //smooth algo warptype
    private int mCurWarpType = 9;

    public int getCurWarpType() {
        return mCurWarpType;
    }

    /**
     * @param originSkin 关闭美颜功能
     */
    public void changeOrigin(boolean originSkin) {
        // true puts a pass-through filter in place of the beauty filter, and false restores the
        // beauty filter. Each direction does nothing when the chain is already in that state.
        if (originSkin) {
            changeOriginFilter();
        } else {
            changeBeautyFilter();
        }
    }

    /**
     * 打开美颜功能
     */
    private void changeBeautyFilter() {
        // A non-null mNothingFilter means the pass-through is currently in the beauty filter's
        // slot. After a successful swap it is queued for destruction on the next frame, not
        // destroyed here. If resetFilter fails, the pass-through stays and the field is kept.
        if (null != mNothingFilter) {
            boolean success = resetFilter(mNothingFilter, mBeautyFilter);
            if (success) {
                destroyList.add(mNothingFilter);
                mNothingFilter = null;
            }
        }
    }

    /**
     * 关闭美颜功能
     */
    private void changeOriginFilter() {
        // The beauty filter is only unhooked, not destroyed, so mBeautyFilter can be put back
        // later. If resetFilter fails, the new NothingFilter is dropped and mNothingFilter stays
        // null, so a later call tries again.
        if (null == mNothingFilter) {
            NothingFilter nothingFilter = new NothingFilter();
            boolean success = resetFilter(mBeautyFilter, nothingFilter);
            if (success) {
                mNothingFilter = nothingFilter;
            }
        }
    }

    /**
     * 切换使用新的美颜或者旧的美颜
     *
     * @param enable true:doki
     *               false:旧版本美颜
     */
    public void changeDokiBeautyFilter(boolean enable) {
        // true selects warp type 10 with the new smoothing and false selects 9 with the old
        // smoothing. The warp type is pushed to the beauty filter only after the smoothing switch.
        if (enable){
            mCurWarpType = 10;
            switchSmoothFilter(true);
        }else{
            mCurWarpType = 9;
            switchSmoothFilter(false);
        }
        setWarpType(mCurWarpType);
    }

    /**
     * @param algoName 算法名
     * @param value    值
     */
    public void setFaceBeautyValue(String algoName, float value) {
        // Both scale helpers return 1, so the value passes through unchanged (for example, big_eye
        // 0.4 stays 0.4). The statistic is recorded even when there is no beauty filter.
        float scale = 1;
        if ("big_eye".equals(algoName))
            scale = getBigEyeScaleFactor();
        else if ("thin_face".equals(algoName))
            scale = getThinFaceScaleFactor();

        value = value * scale;
        if (mBeautyFilter != null) {
            mBeautyFilter.setFaceBeautyValue(algoName, value);
        }

        beautyEvent(algoName, value);
    }

    /**
     * Only four algorithm names map to statistics fields. Any other name is applied to the filter
     * but not recorded.
     */
    private void beautyEvent(String algoName, float value) {
        if ("big_eye".equals(algoName)) {
            MediaStatisticModel.getInstance().setBigEye(value);
        } else if ("thin_face".equals(algoName)) {
            MediaStatisticModel.getInstance().setThinFace(value);
        } else if ("skin_whitening".equals(algoName)) {
            MediaStatisticModel.getInstance().setFaceLighting(value);
        } else if ("skin_smooth".equals(algoName)) {
            MediaStatisticModel.getInstance().setFaceSmooth(value);
        }
    }

    private float getBigEyeScaleFactor() {
        return 1;
    }

    private float getThinFaceScaleFactor() {
        return 1;
    }

    /**
     * @param type 扭曲算法类型
     */
    public void setWarpType(int type) {
        if (mBeautyFilter != null) {
            mBeautyFilter.setWarpType(type);
        }
    }
    /**
     * @param factor 扭曲强度
     */
    public void setWarpScaleFactor(float factor) {
        if (mBeautyFilter != null) {
            mBeautyFilter.setWarpScaleFactor(factor);
        }
    }

    /**
     * Each adapter reads the listener field when the callback fires, not when it is registered, so
     * listeners set after construction still take effect. Null listeners are skipped.
     */
    private void registerListener() {
        // 注册贴纸相关回调
        stickerAdjustFilter
                .setFinishListener(new StickerAdjustFilter.StickerMaskFinishListener() {
                    @Override
                    public void stickerRenderFinished(int stickerNumber,
                                                      Sticker sticker) {
                        if (mStickerStateListener != null) {
                            mStickerStateListener.stickerRenderFinish(
                                    stickerNumber, sticker);

                        }
                    }
                });

        stickerAdjustFilter
                .setGestureDetectedListener(new StickerAdjustFilter.GestureDetectedListener() {
                    @Override
                    public void gestureDetected(String gesture) {
                        if (mStickerStateListener != null) {
                            mStickerStateListener.gestureDetected(gesture);
                        }
                    }

                    @Override
                    public void onPreGestureAdded(String gesture) {
                        if (mStickerStateListener != null) {
                            mStickerStateListener.onPreGestureAdded(gesture);
                        }
                    }

                });

        stickerAdjustFilter
                .setStickerStateChangeListener(new StickerBlendFilter.StickerStateChangeListener() {
                    @Override
                    public void faceDetected(boolean faceDetected) {
                    }

                    @Override
                    public void playStateChanged(int objID,
                                                 boolean isPlay) {
                    }

                    @Override
                    public void stickerStateChanged(int triggerType, int objID) {
                        // Only a positive trigger type on object ID 0 counts as a face gift being
                        // shown. Every other state change is ignored.
                        if (triggerType > 0 && objID == 0
                                && mFaceGiftShowListener != null) {
                            mFaceGiftShowListener
                                    .onFaceGiftShow(triggerType);
                        }
                    }

                    @Override
                    public void stickerGestureTypeChanged(
                            String gestureTriggerType, boolean isAdd) {
                        // Only additions with a non-empty gesture trigger name are reported.
                        // Removals (isAdd false) are ignored.
                        if (StringUtils.notEmpty(gestureTriggerType) && isAdd
                                && mFaceGiftShowListener != null) {
                            mFaceGiftShowListener
                                    .onFaceGiftShow(gestureTriggerType);
                        }
                    }

                    @Override
                    public void distortionStateChanged(boolean faceDisOn,
                                                       float barrelX, float barrelY, float thinFaceX,
                                                       float thinfaceY) {

                    }
                });
    }

    /**
     * 设置一些开关，是否开启一些算法
     */
    public void setMediaConfig() {
        // 新美白算法
        int useNewWhiten = MediaConfigsForIJK.getInstance()
                .getUseNewWhiten();
        // Only the exact config value 1 switches the whitening filter. Any other value leaves it
        // as it is.
        if (useNewWhiten == 1) {
            switchWhiteningFilter();
        }

        // 去模糊算法（usm算法）
        boolean isUsmEnable = MediaConfigsForIJK.getInstance()
                .getUsmEnable();
        // USM sharpness feeds the sharpening, USM saturation feeds the saturation, and contrast is
        // fixed at 0.
        if (isUsmEnable) {
            setDeblurEnable(true);
            float usmSharp = MediaConfigsForIJK.getInstance()
                    .getUsmSharp();
            float usmSaturation = MediaConfigsForIJK.getInstance()
                    .getUsmSaturation();
            setDeblurParams(usmSharp, usmSaturation, 0f);
        } else {
            setDeblurEnable(false);
        }
    }

    /**
     * Enabling twice does not add a second stage. Disabling detaches the filter from the group and
     * defers its destruction to the next frame.
     */
    public void setDeblurEnable(boolean enable) {
        if (enable) {
            if (mImageAdjustFilter == null) {
                mImageAdjustFilter = new ImageAdjustFilter();
                addTerminalFilter(mImageAdjustFilter);
            }
        } else {
            if (mImageAdjustFilter != null) {
                removeDstFilter(mImageAdjustFilter);
                destroyList.add(mImageAdjustFilter);
                mImageAdjustFilter = null;
            }
        }
    }

    public void setDeblurParams(float maxParam, float saturation,
                                float minParam) {
        // Does nothing unless deblur is enabled, so call setDeblurEnable(true) first. maxParam
        // becomes sharpening and minParam becomes contrast.
        if (mImageAdjustFilter != null) {
            mImageAdjustFilter.setEnable(true);
            mImageAdjustFilter.setSharpening(maxParam);
            mImageAdjustFilter.setSaturation(saturation);
            mImageAdjustFilter.setContrast(minParam);
        }
    }

    public void switchWhiteningFilter() {
        if (mBeautyFilter != null) {
            mBeautyFilter.switchWhiteningFilter();
        }
    }

    /**
     * 切换美颜算法
     */
    public void switchSmoothFilter(boolean use) {
        if (mBeautyFilter != null) {
            mBeautyFilter.switchSmoothFilter(use);
        }
        // The Doki usage statistic is set to 1 or 0 whether or not a beauty filter exists.
        MediaStatisticModel.getInstance().setUseDoki(use ? 1 : 0);
    }

    public void setSkinLightingLevel(float percent) {
        setFaceBeautyValue("skin_whitening",percent);
    }

    public void setSkinSmoothLevel(float percent) {
        setFaceBeautyValue("skin_smooth",percent);
    }

    public float getThinFace() {
        if (null != stickerAdjustFilter) {
            return stickerAdjustFilter.getThinFace();
        }
        return 0;
    }

    /**
     * The sticker filter gets the raw value, and the beauty filter gets it through
     * setFaceBeautyValue with its scale factor and statistic.
     */
    public void setThinFace(float value) {
        if (null != stickerAdjustFilter) {
            stickerAdjustFilter.setThinFace(value);
        }
        setFaceBeautyValue("thin_face",value);
    }

    public float getBigEye() {
        if (null != stickerAdjustFilter) {
            return stickerAdjustFilter.getBigEye();
        }
        return 0;
    }

    public void setBigEye(float value) {
        if (null != stickerAdjustFilter) {
            stickerAdjustFilter.setBigEye(value);
        }
        setFaceBeautyValue("big_eye",value);
    }

    // 使用默认参数开启手势识别
    public void startGestureDetect() {
        // Defaults are no external gesture module and module state 0.
        startGestureDetect(false, 0);
    }

    public void startGestureDetect(boolean useExtGestureModule, int gestureModuleExtModuleState) {
        if (null != stickerAdjustFilter) {
            stickerAdjustFilter
                    .startGestureDetect(useExtGestureModule, gestureModuleExtModuleState);
            // The detect interval is reset to 500 on every start.
            stickerAdjustFilter.setGestureDetectInterval(500);
        }
    }

    public void stopGestureDetect() {
        if (null != stickerAdjustFilter) {
            stickerAdjustFilter.stopGestureDetect();
        }
    }

    /**
     * Sets detectDestroy so the next newTextureReady call restarts gesture detection with default
     * settings.
     */
    private void destroyGestureDetect() {
        stopGestureDetect();
        detectDestroy = true;
    }

    /**
     * 开启表情识别
     */
    public void startExpressDetect(String modelPath) {
        if (stickerAdjustFilter != null) {
            stickerAdjustFilter.startExpressDetect(modelPath);
        }
    }

    public void stopExpressDetect() {
        if (stickerAdjustFilter != null) {
            stickerAdjustFilter.stopExpressDetect();
        }
    }

    public void dispathMessage(final List<String> messages) {

        // Messages are handed to the engine's event queue and dispatched later on the engine's own
        // thread, in list order. If there is no engine or it is not running, the messages are
        // dropped. The list is read when the event runs, so changes made to it after this call can
        // still show up.
        final XE3DEngine engine = XEEngineHelper.get();
        if (engine != null && engine.isRunning()){
            engine.queueEvent(new Runnable() {
                @Override
                public void run() {
                    for (String msg : messages) {
                        engine.dispatchMessage(msg);
                    }
                }
            });
        }
    }

    public void setXeEngineMessageListener(
            XeEngineMessageListener listener) {
        // This object is registered with the engine only when both the listener and the engine are
        // non-null. Passing null clears the field but leaves the registration, so onMessage then
        // drops messages.
        XE3DEngine engine = XEEngineHelper.get();
        this.mEngineMessageListener = listener;
        if (listener != null) {
            if (engine != null) {
                engine.registerMessageSendListener(this);
            }
        }
    }

    public interface XeEngineMessageListener {
        void xeEngineMessage(String msg);
    }

    public interface FaceDetectedListener {
        void faceDetectd();
    }

    public interface StickerStateListener {
        void onPreGestureAdded(String gesture);

        void gestureDetected(String gesture);

        void stickerRenderFinish(int stickerNumber,
                                 Sticker sticker);
    }

    public interface FaceGiftShowListener {
        void onFaceGiftShow(int triggerType);

        void onFaceGiftShow(String triggerType);
    }

    /**
     * The passed lookup filter is wrapped in a new BeautyFilter. Order is beauty first, then
     * stickers. The application context is kept, so a null context throws. Listeners are
     * registered after the group is built.
     */
    public MLAdjustFilter(BasicFilter lookupFilter, boolean useLightSkin, Context context) {
        this.context = context.getApplicationContext();
        this.mBeautyFilter = new BeautyFilter(this.context, lookupFilter);
        stickerAdjustFilter = new StickerAdjustFilter(this.context);
        List<BasicFilter> filters = new ArrayList<>();
        filters.add(this.mBeautyFilter);
        filters.add(stickerAdjustFilter);
        constructGroupFilter(filters);
        registerListener();
        // The gesture set is created after the listeners are registered. None of the registered
        // adapters read it.
        gestureTriggerSet = Collections
                .newSetFromMap(new ConcurrentHashMap<String, Boolean>(
                        8));

    }

    public void selectFilter(BasicFilter filter) {
        if (mBeautyFilter != null) {
            mBeautyFilter.selectFilter(filter);
        }
    }

    // 滤镜强度，范围0~1.0（不限幅）
    public void setLookupIntensity(float intensity) {
        // Values above 1 are treated as percentages: 80 becomes 0.8, while 1.0 and 0.5 pass
        // unchanged. A value such as 1.5 also counts as a percentage and becomes 0.015.
        intensity = intensity > 1.0f ? intensity / 100 : intensity;
        if (mBeautyFilter != null) {
            mBeautyFilter.setLookupIntensity(intensity);
        }
    }

    /**
     * 根据手势类型，来设置 MaskModel
     *
     */
    public void addGestureMaskModel(String gesture, MaskModel maskModel) {
        stickerAdjustFilter.addGestureMaskModel(gesture, maskModel);
    }

    /**
     * 添加手势类型
     */
    public void addGestureType(String gesture) {
        gestureTriggerSet.add(gesture);
    }

    /**
     * 删除手势类型
     */
    public void removeGestureType(String gesture) {
        gestureTriggerSet.remove(gesture);
    }

    public void addSticker(Sticker sticker) {
        if (null != stickerAdjustFilter) {
            stickerAdjustFilter.addSticker(sticker);
        }
    }

    /**
     * 添加道具，带频谱贴纸的道具在预览时开启录音以显示频谱效果
     */
    public void addMaskModel(MaskModel maskModel, boolean useRecord) {
        // For a spectrum model, the model is added before recording starts. Otherwise recording is
        // stopped first, then the model is added.
        if (maskModel.spectrumSticker != null) {
            if (null != stickerAdjustFilter) {
                stickerAdjustFilter.addMaskModel(maskModel);
            }
            if (useRecord) {
                startAudioRecord();
            }
        } else {
            stopAudioRecord();
            if (null != stickerAdjustFilter) {
                stickerAdjustFilter.addMaskModel(maskModel);
            }
        }
    }

    /**
     * 添加音频道具
     */
    public void addAudioMaskModel(MaskModel maskModel, boolean useRecord) {
        // Recording starts only when the sticker filter exists and useRecord is true.
        if (null != stickerAdjustFilter) {
            stickerAdjustFilter.addMaskModel(maskModel);
            if (useRecord) {
                startAudioRecord();
            }
        }
    }

    public void addMaskModel(MaskModel maskModel) {
        stickerAdjustFilter.addMaskModel(maskModel);
    }

    public void setEnableSound(boolean enable) {
        stickerAdjustFilter.setEnableSound(enable);
    }

    @Override
    public void newTextureReady(int texture, GLTextureOutputRenderer source, boolean newData) {
        // The measured cost includes waiting for the lock, rendering the group and destroying
        // queued filters.
        final long start = SystemClock.elapsedRealtime();
        synchronized (getLockObject()) {
            // A destroy call leaves this flag set, so gesture detection is restarted with default
            // settings on the next frame.
            if (detectDestroy) {
                startGestureDetect();
                detectDestroy = false;
            }
            // The frame is passed through the group first. Only then are the queued filters
            // destroyed, which keeps them out of the chain before destroy runs.
            super.newTextureReady(texture, source, newData);
            // Each filter leaves the list as it is destroyed, so one queued meanwhile waits for
            // the next frame.
            for (BasicFilter f : destroyList) {
                f.destroy();
                destroyList.remove(f);
            }
        }
        long filterCost = SystemClock.elapsedRealtime() - start;
        MediaStatisticModel.getInstance().setFilterCost(filterCost);
    }

    private boolean detectDestroy;

    @Override
    public int getTextOutID() {
        // Output comes from the first terminal filter of the group, or 0 if that entry is null.
        final BasicFilter basicFilter = getTerminalFilters().get(0);
        if (basicFilter != null) {
            return basicFilter.getTextOutID();
        }
        return 0;
    }

    @Override
    public void setMMCVInfo(MMCVInfo cvinfo) {
        // Face info goes to every group filter that implements FaceDetectInterface. The face
        // listener then fires on every frame that contains at least one face, not once per face
        // appearance.
        int size = getFilters().size();
        for (int i = 0; i < size; i++) {
            if (getFilters().get(i) instanceof FaceDetectInterface) {
                ((FaceDetectInterface) getFilters().get(i))
                        .setMMCVInfo(cvinfo);
            }
        }
        if (mFaceDetectedListener != null && cvinfo != null
                && cvinfo.getMaxFaceCnt() > 0) {
            mFaceDetectedListener.faceDetectd();
        }

    }

    public void setFinishListener(
            StickerAdjustFilter.StickerMaskFinishListener finishListener) {
        if (null != stickerAdjustFilter) {
            stickerAdjustFilter.setFinishListener(finishListener);
        }
    }

    public void clearMaskWithModelType(int modelType) {
        if (null != stickerAdjustFilter) {
            stickerAdjustFilter.clearMaskWithModelType(modelType);
        }
        // Recording is stopped for any model type, even when there is no sticker filter.
        stopAudioRecord();
    }

    public void setVoiceBytes(byte[] bytes) {
        if (null != stickerAdjustFilter) {
            stickerAdjustFilter.setVoiceBytes(bytes);
        }
    }

    /**
     * 有音频道具的时候，需要AudioRecord来获取源数据，从而显示波形
     */
    public void startAudioRecord() {
        if (null != stickerAdjustFilter) {
            // Only one recording thread is kept, and repeated calls reuse it. The sound input is
            // re-bound on every call, so a sound input that appears later still gets attached.
            if (mAudioThread == null) {
                mAudioThread = new AudioRecordThread(null, null,
                        1024);
                mAudioThread.start();
            }
            if (this.stickerAdjustFilter.mSoundInput != null) {
                this.mAudioThread
                        .setSoundInputFilter(this.stickerAdjustFilter.mSoundInput);
            }
        }
    }

    public void stopAudioRecord() {
        // Exceptions from stopping the thread are swallowed. Because the field is cleared after
        // stopThread, a throwing stop leaves mAudioThread set.
        if (null != mAudioThread) {
            try {
                mAudioThread.stopThread();
                mAudioThread = null;
            } catch (Exception e) {
            }
        }
    }

    public void removeSticker(String name) {
        if (null != stickerAdjustFilter) {
            stickerAdjustFilter.removeSticker(name);
        }
    }

    public void clearMaskFilter() {
        if (null != stickerAdjustFilter) {
            stickerAdjustFilter.clearMaskFilters();
        }
    }

    public void setBodyDetect(boolean detect) {
        BodyLandHelper.setUseBodyLand(detect);
    }

    public void setFlip(FlipType flip) {
    }

    @Override
    public void destroy() {
        // The group is torn down first, then gesture detection, recording, the engine registration
        // and body landmark use are shut down in turn.
        super.destroy();
        destroyGestureDetect();
        stopAudioRecord();
        XE3DEngine engine = XEEngineHelper.get();
        if (engine != null) {
            engine.unRegisterMessageSendListener(this);
        }
        // Body landmark use is switched off through the static BodyLandHelper.
        setBodyDetect(false);
    }

    public void setFaceDetectedListener(
            FaceDetectedListener listener) {
        this.mFaceDetectedListener = listener;
    }

    /**
     * 抛出贴纸渲染状态的回调接口
     */
    public void setStickerStateListener(
            StickerStateListener listener) {
        this.mStickerStateListener = listener;
    }

    public void setFaceGiftShowListener(
            FaceGiftShowListener faceGiftShowListener) {
        this.mFaceGiftShowListener = faceGiftShowListener;
    }

    @Override
    public void onMessage(String msg) {
        // Messages the engine sends are forwarded to the current listener, or dropped when it is
        // null.
        if (mEngineMessageListener != null) {
            mEngineMessageListener.xeEngineMessage(msg);
        }
    }

    public void releaseSoundPlayer() {
        if (stickerAdjustFilter != null) {
            stickerAdjustFilter.releaseSoundPlayer();
        }
    }

    private void resetFilters() {
        // The filter list is copied before the group is taken apart, so the same filters can still
        // be queued for destruction on the next frame.
        List<BasicFilter> filters = new ArrayList<>(getFilters());
        destructGroupFilter();
        destroyList.addAll(filters);
    }
}
