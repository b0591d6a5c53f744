/*
 * Tests how MLAdjustFilter passes settings, frames, masks and engine messages to its child
 * filters, using the filter Filter.getFilter gives for index 0 and the application context. setUp
 * keeps the first two children of the chain, a BeautyFilter group and a StickerAdjustFilter, so
 * each test can check which child a call on MLAdjustFilter reaches. Several tests depend on
 * deferred teardown: a filter taken out of the chain is destroyed only when the next frame arrives
 * through newTextureReady. tearDown stops the audio thread and resets the shared useNewWhiten
 * setting, so one test's state does not carry into the next.
 */
package com.talvetra.momomediaext.filter;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.core.glcore.cv.MMCVInfo;
import com.core.glcore.util.BodyLandHelper;
import com.momo.mcamera.filtermanager.MMPresetFilter;
import com.momo.mcamera.mask.CXSkinWhiteningFilter;
import com.momo.mcamera.mask.FaceLightingFilter;
import com.momo.mcamera.mask.MaskModel;
import com.momo.mcamera.mask.SkinChooseFilter;
import com.momo.mcamera.mask.Sticker;
import com.momo.mcamera.mask.StickerAdjustFilter;
import com.momo.mcamera.mask.lightskin.LightSkinSmoothGroupFilter;
import com.momo.mcamera.util.fft.AudioRecordThread;
import com.talvetra.baseutil.MediaConfigsForIJK;
import com.talvetra.baseutil.MediaStatisticModel;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.filter.NothingFilter;
import project.android.imageprocessing.filter.processing.ImageAdjustFilter;

@RunWith(RobolectricTestRunner.class)
public class MLAdjustFilterTest {
    /**
     * Built again before every test, so a swap or destroy in one test never reaches another.
     */
    private MLAdjustFilter mFilter;
    private BeautyFilter mBeauty;
    private StickerAdjustFilter mStickers;

    @Before
    public void setUp() {
        mFilter = new MLAdjustFilter(Filter.getFilter(RuntimeEnvironment.getApplication(), 0), true,
                RuntimeEnvironment.getApplication());
        // Index 0 holds the beauty group only until changeOrigin or a Doki switch replaces it;
        // tests compare against this reference to see that it came back.
        mBeauty = (BeautyFilter) mFilter.getFilters().get(0);
        // Index 1 holds the sticker filter, where mask, sound, thin-face and detection calls are
        // expected to end up.
        mStickers = (StickerAdjustFilter) mFilter.getFilters().get(1);
    }

    @After
    public void tearDown() {
        // Stops any audio recording thread that a mask test started, so it does not keep running
        // after the test.
        mFilter.stopAudioRecord();
        // useNewWhiten lives on a singleton that every test shares; putting it back to 0 stops one
        // test's value from changing which lighting filter later tests find at beauty index 1.
        MediaConfigsForIJK.getInstance().useNewWhiten = 0;
    }

    /**
     * As the tests cast them, beauty index 0 is skin smoothing, index 1 is lighting or whitening
     * and index 2 is the lookup slot.
     */
    private BasicFilter beautyPart(int index) {
        return mBeauty.getFilters().get(index);
    }

    /**
     * The filter has no getter for its audio thread, so the field is read by reflection; it is
     * null once the thread has been stopped.
     */
    private AudioRecordThread audioThread() throws Exception {
        Field field = MLAdjustFilter.class.getDeclaredField("mAudioThread");
        field.setAccessible(true);
        return (AudioRecordThread) field.get(mFilter);
    }

    /**
     * Builds a mask of the given model type holding one sticker; the sticker type string is what
     * the finish listener later records.
     */
    private static MaskModel mask(int type, String stickerType) {
        MaskModel mask = new MaskModel();
        mask.setModelType(type);
        Sticker sticker = new Sticker();
        sticker.setStickerType(stickerType);
        mask.getStickers().add(sticker);
        return mask;
    }

    @Test
    public void levelsAndMediaConfigReachBeautyAndStickerFilters() {
        // The levels arrive unscaled, so the checks use a tolerance of 0.
        mFilter.setSkinSmoothLevel(0.4f);
        mFilter.setSkinLightingLevel(0.6f);
        mFilter.setThinFace(0.3f);
        assertEquals(0.4f, ((SkinChooseFilter) beautyPart(0)).getSkinLevel(), 0f);
        assertEquals(0.6f, ((FaceLightingFilter) beautyPart(1)).skinLightLevel, 0f);
        assertEquals(0.3f, mStickers.getThinFace(), 0f);

        // With useNewWhiten at 1, setMediaConfig puts a CXSkinWhiteningFilter at index 1 that
        // keeps the earlier 0.6 lighting level, and adds a terminal ImageAdjustFilter that is
        // enabled with sharpening 0.3 and saturation 0.1.
        MediaConfigsForIJK.getInstance().useNewWhiten = 1;
        mFilter.setMediaConfig();
        assertEquals(0.6f, ((CXSkinWhiteningFilter) beautyPart(1)).skinLightLevel, 0f);
        ImageAdjustFilter deblur = (ImageAdjustFilter) mFilter.getTerminalFilters().get(0);
        assertTrue(deblur.enable);
        assertEquals(0.3f, deblur.sharpening, 0f);
        assertEquals(0.1f, deblur.saturation, 0f);
    }

    @Test
    public void beautyOffSwapsInNothingFilterAndOnSwapsBack() {
        // The first changeOrigin(true) puts a NothingFilter in place of the beauty group; a second
        // true call keeps that same instance instead of making a new one.
        mFilter.changeOrigin(true);
        BasicFilter nothing = mFilter.getFilters().get(0);
        assertTrue(nothing instanceof NothingFilter);
        mFilter.changeOrigin(true);
        assertSame(nothing, mFilter.getFilters().get(0));
        mFilter.changeOrigin(false);
        assertSame(mBeauty, mFilter.getFilters().get(0));
        // The NothingFilter removed by changeOrigin(false) is destroyed only when this frame
        // arrives, and the restored beauty group stays alive.
        mFilter.newTextureReady(1, null, true);
        assertTrue(nothing.destroyed);
        assertFalse(mBeauty.destroyed);
    }

    @Test
    public void dokiSwitchSetsWarpAndSmoothFilterKeepingLevel() {
        mFilter.setSkinSmoothLevel(0.5f);
        // Switching Doki on sets warp type 10, puts a LightSkinSmoothGroupFilter at index 0 that
        // keeps the 0.5 level, and sets useDoki to 1 on the statistics singleton; switching off
        // gives warp type 9 and a SkinChooseFilter with the same level.
        mFilter.changeDokiBeautyFilter(true);
        assertEquals(10, mFilter.getCurWarpType());
        assertEquals(0.5f, ((LightSkinSmoothGroupFilter) beautyPart(0)).getSmoothLevel(), 0f);
        assertEquals(1, MediaStatisticModel.getInstance().useDoki);
        mFilter.changeDokiBeautyFilter(false);
        assertEquals(9, mFilter.getCurWarpType());
        assertEquals(0.5f, ((SkinChooseFilter) beautyPart(0)).getSkinLevel(), 0f);
    }

    @Test
    public void deblurAttachedOnceAndDestroyedOnNextFrame() {
        // Enabling deblur twice still leaves only one terminal filter, so repeated calls are
        // expected to be ignored.
        mFilter.setDeblurEnable(true);
        mFilter.setDeblurEnable(true);
        assertEquals(1, mFilter.getTerminalFilters().size());
        ImageAdjustFilter deblur = (ImageAdjustFilter) mFilter.getTerminalFilters().get(0);
        // Disabling deblur takes the filter out of the terminal list at once, but it is destroyed
        // only when the next frame arrives.
        mFilter.setDeblurEnable(false);
        assertFalse(mFilter.getTerminalFilters().contains(deblur));
        assertFalse(deblur.destroyed);
        mFilter.newTextureReady(1, null, true);
        assertTrue(deblur.destroyed);
    }

    @Test
    public void framePassesTheChainAndRecordsCost() {
        mFilter.setDeblurEnable(true);
        // The cost is set to -1 first, so a value of 0 or more shows that this frame wrote it.
        MediaStatisticModel.getInstance().filterCost = -1;
        // Texture 5 goes through the beauty group, the sticker filter and the terminal deblur, and
        // each stage reports 5 as its output id, so the id reaches the end of the chain unchanged.
        mFilter.newTextureReady(5, null, true);
        assertEquals(5, beautyPart(2).getTextOutID());
        assertEquals(5, mStickers.getTextOutID());
        assertEquals(5, mFilter.getTextOutID());
        assertTrue(MediaStatisticModel.getInstance().filterCost >= 0);
    }

    @Test
    public void lookupIntensityAboveOneIsPercent() {
        // selectFilter puts the preset into beauty slot 2; its intensity starts at 1.
        MMPresetFilter lookup = new MMPresetFilter("lut.png");
        mFilter.selectFilter(lookup);
        assertSame(lookup, beautyPart(2));
        // A value above 1 is read as a percentage: 80 becomes 80 / 100 = 0.8, which is why the
        // check allows a small float tolerance. The 0.5 that follows is at most 1, so it is used
        // as it is.
        mFilter.setLookupIntensity(80);
        assertEquals(0.8f, lookup.intensity, 1e-6f);
        mFilter.setLookupIntensity(0.5f);
        assertEquals(0.5f, lookup.intensity, 0f);
    }

    @Test
    public void masksAndSoundReachStickerFilter() throws Exception {
        List<String> finished = new ArrayList<>();
        // Records sticker types in the order their masks finish, so the final list shows which
        // call finished which mask.
        mFilter.setFinishListener((number, sticker) -> finished.add(sticker.getStickerType()));
        // An audio mask of model type 2, added with true, starts the recording thread right away.
        mFilter.addAudioMaskModel(mask(2, "voice"), true);
        assertTrue(audioThread().isAlive());
        mFilter.addMaskModel(mask(1, "hat"));
        mFilter.addSticker(mask(0, "badge").getStickers().get(0));
        mFilter.removeSticker("badge");
        // Clearing model type 2 finishes the voice mask and stops and clears the thread. The
        // expected order is badge from removeSticker, then voice from this call, then hat from
        // clearMaskFilter.
        mFilter.clearMaskWithModelType(2);
        assertNull(audioThread());
        mFilter.clearMaskFilter();
        assertEquals(asList("badge", "voice", "hat"), finished);
        assertTrue(mStickers.maskModels.isEmpty());

        // Sound settings and the player release are passed straight on to the sticker filter.
        mFilter.setEnableSound(true);
        mFilter.setVoiceBytes(new byte[] {1});
        mFilter.releaseSoundPlayer();
        assertTrue(mStickers.soundEnabled && mStickers.voiceBytes.length == 1 && mStickers.soundPlayerReleased);
    }

    @Test
    public void spectrumMaskStartsAudioThreadAndOtherMaskStopsIt() throws Exception {
        // A mask with spectrumSticker set starts an audio thread that feeds the sticker filter's
        // mSoundInput. Adding an ordinary mask with true afterwards clears the field and stops
        // that thread.
        MaskModel spectrum = mask(1, "wave");
        spectrum.spectrumSticker = spectrum.getStickers().get(0);
        mFilter.addMaskModel(spectrum, true);
        AudioRecordThread thread = audioThread();
        assertTrue(thread.isAlive());
        assertSame(mStickers.mSoundInput, thread.soundInputFilter);
        mFilter.addMaskModel(mask(1, "hat"), true);
        assertNull(audioThread());
        // The join is capped at 5 seconds, so a thread that never stops makes the test fail
        // instead of hang.
        thread.join(5000);
        assertFalse(thread.isAlive());
    }

    @Test
    public void cvInfoReachesFaceChildrenAndListenersFireOnFaceAndGift() {
        List<String> calls = new ArrayList<>();
        // This listener fires only when the detection result has at least one face, so the first
        // call with faceCount 0 adds nothing.
        mFilter.setFaceDetectedListener(() -> calls.add("face"));
        // Only the String overload records anything; it receives the object trigger type of the
        // sticker just added.
        mFilter.setFaceGiftShowListener(new MLAdjustFilter.FaceGiftShowListener() {
            @Override
            public void onFaceGiftShow(int triggerType) {
            }

            @Override
            public void onFaceGiftShow(String triggerType) {
                calls.add(triggerType);
            }
        });
        MMCVInfo info = new MMCVInfo();
        mFilter.setMMCVInfo(info);
        assertTrue(calls.isEmpty());
        info.faceCount = 1;
        mFilter.setMMCVInfo(info);
        assertEquals(asList("face"), calls);
        // The same MMCVInfo object reaches both beauty children and the sticker filter.
        assertSame(info, ((SkinChooseFilter) beautyPart(0)).cvInfo);
        assertSame(info, ((FaceLightingFilter) beautyPart(1)).cvInfo);
        assertSame(info, mStickers.cvInfo);

        // Adding a mask whose sticker has the trigger type "heart" fires the gift listener with
        // "heart".
        MaskModel gift = mask(1, "gift");
        gift.getStickers().get(0).setObjectTriggerType("heart");
        mFilter.addMaskModel(gift);
        assertEquals(asList("face", "heart"), calls);
    }

    @Test
    public void engineMessagesReachListenerUntilDestroy() throws Exception {
        List<String> messages = new ArrayList<>();
        // Messages arrive asynchronously, so the test waits up to 5 seconds for both of them to be
        // counted instead of checking straight away.
        CountDownLatch latch = new CountDownLatch(2);
        mFilter.setXeEngineMessageListener(msg -> {
            messages.add(msg);
            latch.countDown();
        });
        mFilter.dispathMessage(asList("a", "b"));
        assertTrue(latch.await(5, TimeUnit.SECONDS));
        // The body-detect flag is a static on BodyLandHelper; destroy is expected to set it back
        // to false.
        mFilter.setBodyDetect(true);
        assertTrue(BodyLandHelper.useBodyLand);
        mFilter.startExpressDetect("express.model");
        assertEquals("express.model", mStickers.expressModelPath);

        // Destroy tears down both children and detaches this filter's message listener.
        mFilter.destroy();
        assertFalse(BodyLandHelper.useBodyLand);
        assertTrue(mBeauty.destroyed && mStickers.destroyed);
        // Another filter on the same engine hears "c" and "end"; the destroyed one hears neither.
        MLAdjustFilter other = new MLAdjustFilter(Filter.getFilter(RuntimeEnvironment.getApplication(), 0),
                true, RuntimeEnvironment.getApplication());
        // Counts the two messages that the second filter's listener has to receive.
        CountDownLatch done = new CountDownLatch(2);
        other.setXeEngineMessageListener(msg -> done.countDown());
        // Sent through the destroyed filter: only the listener of the filter still alive should
        // hear it.
        mFilter.dispathMessage(asList("c"));
        other.dispathMessage(asList("end"));
        assertTrue(done.await(5, TimeUnit.SECONDS));
        other.destroy();
        // Checked after the latch has counted both later messages, so "c" and "end" have already
        // been delivered by now.
        assertEquals(asList("a", "b"), messages);
    }
}
