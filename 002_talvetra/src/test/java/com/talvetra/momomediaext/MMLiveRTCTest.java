/*
 * Tests how MMLiveRTC turns room, media and transcoding settings into a link-mic pusher pipeline
 * on a MomoPipelineModuleRegister. rtc() builds a fresh register and client for a push type,
 * enter() sends a fixed media config and returns the register's linkMicPusher, which is null when
 * entry was refused. The checks then read fields on that pipeline and its LinkMicParameters:
 * numeric strings parsed, roles turned into ints, canvas defaults filled in. Handler callbacks are
 * written into mEvents as short strings, so their order can be compared.
 */
package com.talvetra.momomediaext;

import static java.util.Arrays.asList;
import static java.util.Collections.singletonMap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.momo.piplineext.config.LinkMicParameters;
import com.momo.pub.MomoPipelineModuleRegister;
import com.momo.pub.implement.pusher.LinkMicPusherPipeline;
import com.talvetra.mediacore.coninf.MRtcEventHandler;
import com.talvetra.momomediaext.utils.MMLiveMediaConfig;
import com.talvetra.momomediaext.utils.MMLiveRoomParams;
import com.talvetra.momomediaext.utils.MMLiveRoomParams.MMLiveClientRole;
import com.talvetra.momomediaext.utils.MMLiveRoomParams.MMLivePushType;
import com.talvetra.momomediaext.utils.MMLiveTranscoding;
import com.talvetra.momomediaext.utils.MMLiveUserConfig;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MMLiveRTCTest {
    /**
     * Only the error, join and offline callbacks write here; the other callbacks do nothing.
     */
    private final List<String> mEvents = new ArrayList<>();
    private final MMLiveUserConfig mUser = new MMLiveUserConfig();
    private MomoPipelineModuleRegister mRegister;
    private MMLiveRTC mRtc;

    private final MRtcEventHandler mHandler = new MRtcEventHandler() {
        public void onError(int err) { mEvents.add("error " + err); }
        public void onJoinChannelSuccess(String channel, long uid, int elapsed) { mEvents.add("join " + channel + " " + uid); }
        public void onJoinChannelfail(String channel, long uid, int elapsed) { }
        public void onUserOffline(long uid, int reason) { mEvents.add("offline " + uid); }
        public void onFirstRemoteVideoDecoded(long uid, int width, int height, int elapsed) { }
        public void onConnectionLost() { }
        public void onAudioMixingFinished() { }
        public void onWarning(int warn) { }
        public void onUserMuteVideo(int uid, boolean muted) { }
        public void onUserMuteAudio(int uid, boolean muted) { }
    };

    @Before
    public void setUp() {
        mUser.appid = "app";
        // The provider is parsed as an integer into mProvider; nonNumericProviderThrows replaces
        // it with letters.
        mUser.provider = "3";
    }

    private MMLiveRTC rtc(MMLivePushType type) {
        // A new register on each call means a pipeline from an earlier rtc() is never reused;
        // tests that call rtc() twice start clean.
        mRegister = new MomoPipelineModuleRegister(RuntimeEnvironment.getApplication());
        mRtc = new MMLiveRTC(mRegister, mUser, type);
        mRtc.setRtcListener(mHandler, null);
        return mRtc;
    }

    private static MMLiveRoomParams room(String userId, String channel) {
        MMLiveRoomParams room = new MMLiveRoomParams();
        room.userId = userId;
        room.channel = channel;
        room.confId = "conf";
        room.channelKey = "key";
        return room;
    }

    /**
     * Returns whatever linkMicPusher the register holds after enterRoom; null means no link
     * pipeline was created.
     */
    private LinkMicPusherPipeline enter(MMLiveRoomParams room, MMLiveTranscoding transcoding) {
        MMLiveMediaConfig media = new MMLiveMediaConfig();
        media.encodeWidth = 360;
        media.encodeHeight = 640;
        media.videoFPS = 15;
        media.videoBitRate = 800;
        media.url = "rtmp://host/live";
        mRtc.enterRoom(media, room, transcoding);
        return mRegister.linkMicPusher;
    }

    private static MMLiveTranscoding transcoding(int width, int height, String mid) {
        MMLiveTranscoding transcoding = new MMLiveTranscoding();
        transcoding.canvasWidth = width;
        transcoding.canvasHeight = height;
        transcoding.videoBitrate = 1500;
        transcoding.mid = mid;
        return transcoding;
    }

    @Test
    public void enterRoomJoinsOnLinkPipelineAndLeaveRoomGoesOffline() {
        rtc(MMLivePushType.MMLiveTypeConfWL);
        MMLiveTranscoding transcoding = transcoding(720, 1280, "m");
        LinkMicPusherPipeline pipeline = enter(room("42", "7"), transcoding);
        LinkMicParameters p = (LinkMicParameters) pipeline.parameters;
        // userId "42" becomes the int 42, channel "7" becomes the long session id 7 and also stays
        // the string "7", and provider "3" becomes 3; encodeHeight ends up in videoHeight.
        assertEquals(asList(360, 640, "rtmp://host/live", 42, 7L, "7", 3),
                asList(p.encodeWidth, p.videoHeight, p.mRtmpPath, p.mUid, p.mWeilaSessionId, p.mChannel, p.mProvider));
        // The WL push type selects the WEILALINK link type.
        assertEquals(MomoPipelineModuleRegister.LinkType.WEILALINK, pipeline.linkType);
        assertTrue(pipeline.mulPusherInRoom);
        // The role is 1 here even though the room sets none, the same number that setClientRole
        // gives a broadcaster.
        assertEquals(asList("conf", "key", 1), asList(pipeline.appId, pipeline.channelKey, pipeline.role));
        // The mixer takes its bitrate and size from the transcoding and its frame rate, 15, from
        // the media config.
        assertEquals(asList(1500, 15, 720, 1280), asList(pipeline.mixerBitrate, pipeline.mixerFps,
                pipeline.mixerWidth, pipeline.mixerHeight));
        // The SEI text is the transcoding's JSON from toString.
        assertEquals(transcoding.toString(), pipeline.sei);
        assertEquals("app", pipeline.logUpload.appid);
        assertTrue(pipeline.recording);
        // Leaving stops recording and reports the local uid offline, after the join event from
        // entry.
        mRtc.leaveRoom();
        assertFalse(pipeline.recording);
        assertEquals(asList("join 7 42", "offline 42"), mEvents);
    }

    @Test
    public void inRoomCallsReachThePipeline() {
        rtc(MMLivePushType.MMLiveTypeConfAG);
        LinkMicPusherPipeline pipeline = enter(room("42", "7"), null);
        // Communication mode shows up on the pipeline as roomMode 1.
        mRtc.setRoomMode(MMLiveRoomParams.MMLiveRoomMode.MMLIVEROOMMODECOMMUNICATION);
        mRtc.updateChannelKey("key2");
        mRtc.setLocalAudioMute(true);
        mRtc.setAllRemoteVideoMute(true);
        mRtc.setRemoteAudioStreamMute(5, true);
        mRtc.setEnableVideo(false);
        mRtc.setRemoteDualVideo(true);
        // A 0 x 0 transcoding still rewrites the SEI, which then carries mid "m".
        mRtc.setLiveTranscoding(transcoding(0, 0, "m"));
        // Room "10" is joined and then left, so only room 9, keyed as a long with the value 3, is
        // left in the map.
        mRtc.accrossOtherRoom("9", 3);
        mRtc.accrossOtherRoom("10", 4);
        mRtc.unaccrossOtherRoom("10");
        mRtc.setVoicebackwardsEnable(true);
        mRtc.enableStreamReplace(true);
        assertEquals(asList(1, "key2", true, true, false, true, true, true),
                asList(pipeline.roomMode, pipeline.channelKey, pipeline.localAudioMuted, pipeline.allRemoteVideoMuted,
                        pipeline.videoEnabled, pipeline.externStream, pipeline.voicebackwardsEnable, pipeline.replaceStream));
        assertEquals(singletonMap(5, true), pipeline.remoteAudioMuted);
        assertEquals(singletonMap(9L, 3), pipeline.subscribedRooms);
        assertTrue(pipeline.sei.contains("\"mid\":\"m\""));
    }

    @Test
    public void noPipelineWithoutNumericUserOrChannelOrWithTypeNone() {
        rtc(MMLivePushType.MMLiveTypeConfAG);
        // An empty user id or channel, or one with a letter in it, is refused: each case reports
        // error -100 and creates no pipeline.
        assertNull(enter(room("", "7"), null));
        assertNull(enter(room("42", ""), null));
        assertNull(enter(room("u42", "7"), null));
        assertNull(enter(room("42", "c7"), null));
        assertEquals(asList("error -100", "error -100", "error -100", "error -100"), mEvents);
        // The NONE push type creates no pipeline and reports no error, but the channel "7" still
        // reaches the register's parameters; the event count stays at the earlier 4.
        rtc(MMLivePushType.MMLiveTypeConfNONE);
        assertNull(enter(room("42", "7"), null));
        assertEquals("7", mRegister.getParameters().mChannel);
        assertEquals(4, mEvents.size());
    }

    @Test
    public void stateSetBeforeEntryIsReplayedAndEmptyInputLastsTillLeave() {
        rtc(MMLivePushType.MMLiveTypeConfMM);
        // Mutes and the audio switch set before entering are kept and applied to the pipeline on
        // entry; video stays enabled because nothing turned it off.
        mRtc.setLocalAudioMute(true);
        mRtc.setLocalVideoMute(true);
        mRtc.setEnableAudio(false);
        LinkMicPusherPipeline pipeline = enter(room("42", "7"), null);
        assertEquals(asList(true, true, false, true), asList(pipeline.localAudioMuted, pipeline.localVideoMuted,
                pipeline.audioEnabled, pipeline.videoEnabled));
        // A video input is attached on entry and removed again when leaving.
        assertNotNull(mRegister.videoInput);
        mRtc.leaveRoom();
        assertNull(mRegister.videoInput);
    }

    @Test
    public void canvasNeedsBothSidesAndMidDefaultsToUserId() {
        rtc(MMLivePushType.MMLiveTypeConfTX);
        // With a canvas height of 0 the canvas falls back to the 360 x 640 encode size for both
        // the merge canvas and the mixer. The null mid is replaced with the user id "42", written
        // back into this transcoding object.
        MMLiveTranscoding transcoding = transcoding(720, 0, null);
        LinkMicPusherPipeline pipeline = enter(room("42", "7"), transcoding);
        LinkMicParameters p = (LinkMicParameters) pipeline.parameters;
        assertEquals(asList(360, 640, 360, 640), asList(p.mergeCanvaWidth, p.mergeCanvaHeight,
                pipeline.mixerWidth, pipeline.mixerHeight));
        assertEquals("42", transcoding.mid);
        assertTrue(pipeline.sei.contains("\"mid\":\"42\""));
    }

    @Test
    public void clientRoleMapsAudienceToTwoAndBroadcasterToOne() {
        rtc(MMLivePushType.MMLiveTypeConfAG);
        MMLiveRoomParams room = room("42", "7");
        room.role = MMLiveClientRole.MMLiveRTCClientRoleAudience;
        LinkMicPusherPipeline pipeline = enter(room, null);
        // Audience maps to 2 and broadcaster to 1, both on entry and when setClientRole is called
        // later.
        assertEquals(2, pipeline.role);
        mRtc.setClientRole(MMLiveClientRole.MMLiveRTCClientRoleBroadcaster);
        assertEquals(1, pipeline.role);
        mRtc.setClientRole(MMLiveClientRole.MMLiveRTCClientRoleAudience);
        assertEquals(2, pipeline.role);
    }

    /**
     * Parsing the provider "abc" as an integer throws while the client is built or the room
     * entered.
     */
    @Test(expected = NumberFormatException.class)
    public void nonNumericProviderThrows() {
        mUser.provider = "abc";
        rtc(MMLivePushType.MMLiveTypeConfAG);
        enter(room("42", "7"), null);
    }
}
