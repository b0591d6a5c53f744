/*
 * Robolectric tests that drive MomoMediaEngine through its public calls. They then check, by
 * reflection or through the filter chain, what reached the streamer, the pipelines and the
 * filters. Each test gets a new engine on a created Activity, and its push listener records only
 * event codes. events() idles the main looper first, so codes posted there are counted. The beauty
 * and sticker helpers read fixed positions in mMLAdjustFilter: index 0 is the beauty pipeline and
 * index 1 is the sticker filter.
 */
package com.talvetra.momomediaext;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Log;

import com.core.glcore.cv.MMCVInfo;
import com.core.glcore.video.VideoChannelListener;
import com.momo.mcamera.filtermanager.MMPresetFilter;
import com.momo.mcamera.mask.FaceFilterPipeline;
import com.momo.mcamera.mask.FaceLightingFilter;
import com.momo.mcamera.mask.MaskModel;
import com.momo.mcamera.mask.Sticker;
import com.momo.mcamera.mask.StickerAdjustFilter;
import com.momo.mcamera.mask.lightskin.LightSkinSmoothGroupFilter;
import com.momo.piplineext.config.LinkMicParameters;
import com.momo.pub.MomoPipelineModuleRegister.LinkType;
import com.momo.pub.implement.input.CameraInputPipline;
import com.momo.pub.implement.pusher.LinkMicPusherPipeline;
import com.momo.pub.implement.pusher.MomoPusherPipeline;
import com.talvetra.baseutil.MediaStatisticModel;
import com.talvetra.ijkConferenceStreamer;
import com.talvetra.mediacore.coninf.MRtcReceiveSeiHandler;
import com.talvetra.momomediaext.sei.BaseSei;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MomoMediaEngineTest {
    private final List<Integer> mEvents = new ArrayList<>();
    private Activity mActivity;
    private MomoMediaEngine mEngine;

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).create().get();
        mEngine = new MomoMediaEngine(mActivity);
        // Only the event code is kept and the second argument is dropped, so tests compare ordered
        // lists of codes.
        mEngine.setPushListener((event, param) -> mEvents.add(event));
    }

    private List<Integer> events() {
        // Without this idle, codes delivered through the main looper would be missing. Every
        // assertion on codes in this class goes through here.
        shadowOf(Looper.getMainLooper()).idle();
        return mEvents;
    }

    /**
     * Only the object's own class is searched. getDeclaredField does not look in superclasses, so
     * an inherited field would throw NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private ijkConferenceStreamer streamer() throws Exception {
        return (ijkConferenceStreamer) field(mEngine, "mStreamer");
    }

    private StickerAdjustFilter stickers() {
        // Relies on index 1 of the adjust filter's group. If that group were reordered, every test
        // that uses this helper would read the wrong filter.
        return (StickerAdjustFilter) mEngine.mMLAdjustFilter.getFilters().get(1);
    }

    private void detect(String gesture) {
        // A new MMCVInfo with only the gesture set is pushed into the adjust filter, as if a
        // detector had produced it.
        MMCVInfo info = new MMCVInfo();
        info.gesture = gesture;
        mEngine.mMLAdjustFilter.setMMCVInfo(info);
    }

    private static MaskModel mask(String giftGesture) {
        MaskModel model = new MaskModel();
        Sticker sticker = new Sticker();
        // The trigger type ties the sticker to that gesture name; mask(null) leaves it untied.
        sticker.setObjectTriggerType(giftGesture);
        model.getStickers().add(sticker);
        return model;
    }

    private FaceFilterPipeline beauty() {
        return (FaceFilterPipeline) mEngine.mMLAdjustFilter.getFilters().get(0);
    }

    @Test
    public void configIsAppliedToTheStreamerAndNullAppliesNothing() throws Exception {
        // A null config must leave the streamer as it was, so targetWidth still reads its default
        // of 0.
        mEngine.setMediaEngineConfig(null);
        assertEquals(0, streamer().targetWidth);
        MomoMediaEngineConfig config = new MomoMediaEngineConfig();
        config.setVisualResolution(360, 640);
        config.setVideoResolution(480, 848);
        config.setMergeVideoResolution(1080, 1920);
        config.setVideoFPS(15);
        config.setAudioChannels(1);
        mEngine.setMediaEngineConfig(config);
        ijkConferenceStreamer s = streamer();
        LinkMicParameters p = s.getCodecParameters();
        // Visual resolution 360x640 becomes the preview size, while the target is 720x1280, which
        // no setter here supplies. The fps of 15 goes to the camera.
        assertEquals(asList(720, 1280, 15, 360, 640), asList(s.targetWidth, s.targetHeight, s.cameraFps, s.previewWidth, s.previewHeight));
        // Encode size comes from the video resolution 480x848, and the canvas from the merge
        // resolution. Fps 15 and channel count 1 come from the config. Bitrate 1500000, video size
        // 540x960 and sample rate 44100 are not set by this config, so the engine applies them
        // itself.
        assertEquals(asList(480, 848, 15, 1500000, 540, 960, 1080, 1920, 1, 44100), asList(p.encodeWidth, p.encodeHeight,
                p.videoFPS, p.videoBitrate, p.videoWidth, p.videoHeight, p.mergeCanvaWidth, p.mergeCanvaHeight,
                p.audioRecoderChannelConfig, p.audioRecoderSampleRate));
    }

    @Test
    public void previewSwitchesAndStopsCameraAndBadIdIsCameraError() {
        // Id 0 starts on the back camera, and switchCamera toggles to the front one.
        mEngine.startPreview(0, null);
        assertFalse(mEngine.isFrontCamera());
        mEngine.switchCamera();
        assertTrue(mEngine.isFrontCamera());
        // After stopPreview, isFrontCamera reads false again.
        mEngine.stopPreview();
        assertFalse(mEngine.isFrontCamera());
        // Id 2 yields exactly one event, -4206, and no other code before it.
        mEngine.startPreview(2, null);
        assertEquals(asList(-4206), events());
    }

    @Test
    public void pushStartsPublishesPausesResumesAndStops() throws Exception {
        mEngine.setPushUrl("rtmp://localhost/live/stream");
        // startPush writes a fixed frame-drop and scaling policy into the codec parameters, which
        // are checked field by field below.
        mEngine.startPush();
        assertTrue(mEngine.isPushing());
        LinkMicParameters p = streamer().getCodecParameters();
        assertEquals(asList(true, 3, 8, false, 5, 3, 0.8f), asList(p.mPolicyDropFrameEnable, p.mPolicyDropFrameBaseMarker,
                p.mPolicyDropFrameHighMarker, p.mPolicyVideoDynamicScaling, p.mPolicyBufferCheckCount, p.levelChangeMax,
                p.levelChangeScaling));
        mEngine.pausePush();
        mEngine.resumePush(1);
        mEngine.stopPush();
        assertFalse(mEngine.isPushing());
        // The four push calls together give 4203, 4204, 4205 twice. The list comparison is by
        // position, so order matters.
        assertEquals(asList(4203, 4204, 4205, 4203, 4204, 4205), events());
    }

    @Test
    public void pushWithoutUsableUrlIsNetworkError() {
        // A string that is not a usable URL makes startPush emit only -4201.
        mEngine.setPushUrl("not a url");
        mEngine.startPush();
        assertEquals(asList(-4201), events());
    }

    @Test
    public void streamerCodesTranslateAndOthersAreDropped() {
        // Only the listed codes are translated: error 12544 becomes -4202, and info 103 and 105
        // become 4207 and 4208. Code 1 gives no event in either callback.
        mEngine.onError(null, 12544, 0);
        mEngine.onError(null, 1, 0);
        mEngine.onInfo(null, 103, 0);
        mEngine.onInfo(null, 105, 0);
        mEngine.onInfo(null, 1, 0);
        assertEquals(asList(-4202, 4207, 4208), events());
    }

    @Test
    public void normalAndLinkPipelinesStartAndStop() {
        // startPushNormal returns the pipeline it started, cast here to read its recording flag.
        MomoPusherPipeline normal = (MomoPusherPipeline) mEngine.startPushNormal();
        assertTrue(normal.recording);
        assertTrue(mEngine.stopPushNormal());
        assertFalse(normal.recording);
        // The join params set before startPushLink decide the channel it joins; stopPushLink
        // clears that channel back to null.
        mEngine.setJoinParams(true, "ch", 7, "key", null);
        LinkMicPusherPipeline link = (LinkMicPusherPipeline) mEngine.startPushLink();
        assertEquals("ch", link.joinedChannel);
        assertTrue(mEngine.stopPushLink());
        assertNull(link.joinedChannel);
    }

    @Test
    public void linkMicJoinsPublishesLeavesAndFailsWithoutChannel() throws Exception {
        // An empty listener is enough, because only its identity on the pipeline is checked.
        VideoChannelListener channelListener = new VideoChannelListener() {
        };
        mEngine.setLinkType(LinkType.AGORALINK, "app");
        mEngine.setJoinParams(true, "ch", 7, "key", "sig");
        mEngine.setVideoChannelListener(channelListener);
        mEngine.setPushUrl("rtmp://localhost/live/stream");
        LinkMicPusherPipeline link = (LinkMicPusherPipeline) mEngine.startPushLink();
        // Calling updateChannelKey after the start replaces the key on the live pipeline, so
        // channelKey reads key2.
        mEngine.updateChannelKey("key2");
        mEngine.muteLocalVideo(true);
        assertEquals(asList(LinkType.AGORALINK, "key2", channelListener, true),
                asList(link.linkType, link.channelKey, link.videoChannelListener, streamer().localVideoMuted));
        mEngine.stopPushLink();
        // An empty channel name makes the next startPushLink end with -5005, after the earlier
        // 5000, 5051, 5052 and 5010.
        mEngine.setJoinParams(true, "", 7, "key", null);
        mEngine.startPushLink();
        assertEquals(asList(5000, 5051, 5052, 5010, -5005), events());
    }

    @Test
    public void linkCallbacksTranslate() {
        mEngine.setJoinParams(true, "ch", 7, "key", null);
        // Each of the nine callbacks yields exactly one code, in call order.
        mEngine.onJoinChannelSuccess("ch", 8, 0);
        mEngine.onUserOffline(8, 0);
        mEngine.onConnectionLost();
        mEngine.onAudioMixingFinished();
        mEngine.onWarning(1);
        mEngine.onError(2);
        mEngine.onUserMuteAudio(8, true);
        mEngine.onUserMuteVideo(8, true);
        mEngine.onFirstRemoteVideoDecoded(8, 640, 480, 0);
        assertEquals(asList(5001, 5011, 5015, 5016, 5020, 5021, 5031, 5032, 5041), events());
    }

    @Test
    public void seiGoesToTheStreamerAsMergeAndTransportText() throws Exception {
        BaseSei sei = new BaseSei();
        // conf holds w, and info holds both cuids and x, so the two serialised copies can be told
        // apart.
        sei.conf.put("w", 1);
        sei.info.put("cuids", asList("a"));
        sei.info.put("x", 2);
        MRtcReceiveSeiHandler seiHandler = new MRtcReceiveSeiHandler() {
        };
        mEngine.setSei(sei);
        mEngine.setSeiListener(seiHandler);
        // The merge text keeps conf but drops cuids from info.
        assertEquals("{\"conf\":{\"w\":1},\"info\":{\"x\":2}}", streamer().mergeSei);
        // The transport text drops conf and keeps cuids. The string comparison is exact, so the
        // key order of the serialised map counts.
        assertEquals("{\"info\":{\"x\":2,\"cuids\":[\"a\"]}}", streamer().transSei);
        // The handler reaches the streamer as the same object.
        assertSame(seiHandler, streamer().receiveSeiHandler);
    }

    @Test
    public void audioSettingsReachTheStreamer() throws Exception {
        // Each audio setter writes through to its own streamer field.
        mEngine.setMute(true);
        mEngine.setVoicebackwardsEnable(true);
        mEngine.setAudioEffect(3);
        assertEquals(asList(true, true, 3),
                asList(streamer().localAudioMuted, streamer().voicebackwardsEnable, streamer().soundEffectType));
    }

    @Test
    public void beautyValuesReachFilterStatisticsAndStreamer() throws Exception {
        // Eight distinct values let each one be traced to where it lands.
        mEngine.setSkinLevel(0.1f);
        mEngine.setSkinLightingLevel(0.2f);
        mEngine.updateBigEye(0.3f);
        mEngine.updateThinFace(0.4f);
        mEngine.updateFaceWidth(0.5f);
        mEngine.updateChin(0.6f);
        mEngine.updateNoseSize(0.7f);
        mEngine.updateLipThickness(0.8f);
        FaceFilterPipeline beauty = beauty();
        // Smoothing lands at position 0 of the beauty pipeline and lighting at position 1.
        assertEquals(0.1f, ((LightSkinSmoothGroupFilter) beauty.getFilters().get(0)).getSmoothLevel(), 0);
        assertEquals(0.2f, ((FaceLightingFilter) beauty.getFilters().get(1)).skinLightLevel, 0);
        // The six shape values are stored in mWarpValues under these keys. Copying them into a
        // TreeMap sorts the keys, so the string does not depend on the map's own order.
        assertEquals("{big_eye=0.3, chin_length=0.6, face_width=0.5, lip_thickness=0.8, nose_size=0.7, thin_face=0.4}",
                new TreeMap<>((Map<?, ?>) field(beauty, "mWarpValues")).toString());
        MediaStatisticModel stats = MediaStatisticModel.getInstance();
        // Only smoothing, lighting, big eye and thin face reach the statistics model.
        assertEquals(asList(0.1f, 0.2f, 0.3f, 0.4f), asList(stats.faceSmooth, stats.faceLighting, stats.bigEye, stats.thinFace));
        // momoParms holds only those four values, under keys 4098 to 4101 in the same order.
        assertEquals("{4098=0.1, 4099=0.2, 4100=0.3, 4101=0.4}", streamer().momoParms.toString());
    }

    @Test
    public void lutFilterSwipesSelectsAndTakesIntensity() {
        MMPresetFilter first = new MMPresetFilter("a.png");
        MMPresetFilter second = new MMPresetFilter("b.png");
        mEngine.initFilters(asList(first, second));
        // With two presets at index 0, swiping up to position 0.8 is past half way. It therefore
        // picks the neighbour (0+1)%2 = 1, the second preset.
        mEngine.changeToFilter(0, true, 0.8f);
        mEngine.setIntensity(0.5f);
        assertSame(second, beauty().getFilters().get(2));
        // The intensity reaches the newly chosen preset.
        assertEquals(0.5f, second.intensity, 0);
        // Selecting by file name here lands on the first preset.
        mEngine.selectFilter("lookup.png");
        assertSame(first, beauty().getFilters().get(2));
    }

    @Test
    public void intensityIsClampedToZeroToOne() {
        MMPresetFilter preset = new MMPresetFilter("a.png");
        mEngine.initFilters(asList(preset));
        // Position 0 is not past half way, so the preset at index 0 stays selected.
        mEngine.changeToFilter(0, true, 0f);
        // 1.5 is clamped to 1 here, and -0.2 to 0 below.
        mEngine.setIntensity(1.5f);
        assertEquals(1f, preset.intensity, 0);
        mEngine.setIntensity(-0.2f);
        assertEquals(0f, preset.intensity, 0);
    }

    @Test
    public void removeFaceDropsTheMaskAndStopsItsDetectors() throws Exception {
        // Preview starts so that a camera input pipeline exists to inspect.
        mEngine.startPreview(1, null);
        CameraInputPipline camera = (CameraInputPipline) streamer().getCameraInputPipline();
        // These detectors are switched on directly, so the asserts can see removeFace turn them
        // off.
        camera.faceExpressionDetect = true;
        camera.blinkDetect = true;
        mEngine.mMLAdjustFilter.startGestureDetect();
        mEngine.mMLAdjustFilter.startExpressDetect("expression");
        MaskModel face = mask(null);
        face.getStickers().get(0).setTriggerFlag(2 | 4 | 8 | 0x10 | 0x20);
        mEngine.addFace(3, face);
        assertEquals(asList(face), stickers().maskModels);
        // addFace stamps the model with the number it was added under, 3 here.
        assertEquals(3, face.getModelType());
        mEngine.removeFace(3);
        assertTrue(stickers().maskModels.isEmpty());
        // After removeFace, expression and blink detection, gesture detection and the express
        // model path are all cleared, while face detection stays on.
        assertEquals(asList(false, false, false, null, true), asList(camera.faceExpressionDetect, camera.blinkDetect,
                stickers().gestureDetecting, stickers().expressModelPath, camera.doFaceDetect));
    }

    @Test
    public void detectedGestureShowsItsRegisteredModel() {
        MaskModel ok = new MaskModel();
        // Registering v and then removing it leaves only ok. So detecting v shows nothing, and
        // detecting ok shows the ok model stamped with type 4.
        mEngine.addGestureModel("ok", ok);
        mEngine.addGestureModel("v", new MaskModel());
        mEngine.removeGestureModel("v");
        mEngine.mMLAdjustFilter.startGestureDetect();
        detect("v");
        detect("ok");
        assertEquals(asList(ok), stickers().maskModels);
        assertEquals(4, ok.getModelType());
    }

    @Test
    public void giftHeldGestureShowsNoMaskUntilRemoveFaceDropsTheGift() {
        MaskModel ok = new MaskModel();
        MaskModel gift = mask("ok");
        mEngine.addGestureModel("ok", ok);
        // The gift mask is tied to gesture ok. While it is shown, a detected ok keeps the gift
        // instead of showing the registered model.
        mEngine.addFace(2, gift);
        mEngine.mMLAdjustFilter.startGestureDetect();
        detect("ok");
        assertEquals(asList(gift), stickers().maskModels);
        // Once removeFace drops the gift, the same gesture brings up the registered model.
        mEngine.removeFace(2);
        detect("ok");
        assertEquals(asList(ok), stickers().maskModels);
    }

    @Test
    public void cvModelsLoadOnPreviewHandFaceModelOnAndStartGestures() throws Exception {
        // Each model gets a folder with one file under cvcenter/app, the name later passed to
        // initConfig.
        File root = new File(mActivity.getFilesDir(), "cvcenter/app");
        for (String model : asList("segment", "body_land", "face_detect", "gesture")) {
            assertTrue(new File(root, model).mkdirs());
            assertTrue(new File(root, model + "/model.bin").createNewFile());
        }
        mEngine.initConfig("app");
        mEngine.startPreview(1, null);
        // Four models load, yet only 4209 and 4210 appear, so each success is not reported as its
        // own event.
        assertEquals(asList(4209, 4210), events());
        // Only the face-detect model's file path is handed on to the streamer.
        assertEquals(asList(new File(root, "face_detect/model.bin").getAbsolutePath()), streamer().faceDetectModelPaths);
        assertTrue(stickers().gestureDetecting);
    }

    @Test
    public void missingCvModelsFailToLoad() {
        mEngine.initConfig("none");
        mEngine.startPreview(1, null);
        // No files exist under none, so each of the four models fails and reports -4211 after
        // 4209.
        assertEquals(asList(4209, -4211, -4211, -4211, -4211), events());
    }

    @Test
    public void watermarkIsResentEvery26SecondsUntilRelease() {
        // The first tick runs inside setWaterMark itself, so a sticker is there without idling the
        // looper.
        mEngine.setWaterMark("mark.png");
        Sticker first = stickers().stickers.get(0);
        assertEquals(asList("watermark", "mark.png"), asList(first.getStickerType(), first.getImagePreName()));
        // At 25 s the resend has not fired yet. One more second reaches the 26 s period and brings
        // a new sticker object.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        assertEquals(asList(first), stickers().stickers);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Sticker second = stickers().stickers.get(0);
        // The list still holds one sticker, so a resend replaces the sticker rather than adding
        // another.
        assertEquals(asList(second), stickers().stickers);
        assertNotSame(first, second);
        mEngine.release();
        // After release, a full period passes without a new sticker.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(26));
        assertEquals(asList(second), stickers().stickers);
    }

    @Test
    public void releaseStopsDetectionAndStreamerAndDropsPendingEvents() throws Exception {
        mEngine.startPreview(1, null);
        mEngine.setPushUrl("rtmp://localhost/live/stream");
        mEngine.startPush();
        mEngine.mMLAdjustFilter.startGestureDetect();
        mEngine.mMLAdjustFilter.startExpressDetect("expression");
        // release turns off gesture and express detection, ends pushing and drops the camera input
        // pipeline.
        mEngine.release();
        assertEquals(asList(false, null, false, null), asList(stickers().gestureDetecting, stickers().expressModelPath,
                mEngine.isPushing(), streamer().getCameraInputPipline()));
        // Events queued before release are not delivered, so the list is empty even after idling.
        assertTrue(events().isEmpty());
    }

    @Test
    public void logLevelKeepsLowerLinesOutOfTheLog() {
        // At ERROR level, only one line under the MomoMediaEngine tag survives these two calls,
        // and it has ERROR priority.
        mEngine.setLogLevel(Log.ERROR);
        mEngine.stopPreview();
        mEngine.onError(null, 1, 0);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MomoMediaEngine");
        assertEquals(1, logs.size());
        assertEquals(Log.ERROR, logs.get(0).type);
    }
}
