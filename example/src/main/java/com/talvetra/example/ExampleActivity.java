/*
 * Shows the library in use inside one onCreate, step by step: the engine previews, applies beauty
 * and a LUT preset and pushes; a player plays a file written at startup; an RTC room is entered
 * and left at once; and an RTMP push runs on its own register. Every listener reports through
 * print with a tag naming its source. engine and player are fields, not locals, so RunExample can
 * release them after the run.
 */
package com.talvetra.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.SurfaceView;

import com.core.glcore.video.VideoChannelListener;
import com.momo.mcamera.filtermanager.MMPresetFilter;
import com.momo.pub.MomoPipelineModuleRegister;
import com.talvetra.mediacore.coninf.MRtcEventHandler;
import com.talvetra.momomediaext.MMLiveRTC;
import com.talvetra.momomediaext.MMLiveRTMP;
import com.talvetra.momomediaext.MomoMediaEngine;
import com.talvetra.momomediaext.MomoMediaEngineConfig;
import com.talvetra.momomediaext.MomoMediaPlayer;
import com.talvetra.momomediaext.utils.MMLiveMediaConfig;
import com.talvetra.momomediaext.utils.MMLiveRoomParams;
import com.talvetra.momomediaext.utils.MMLiveUserConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;

/**
 * An app's use of the library: a push with beauty and a LUT preset, a local file played, an RTC
 * room entered and an RTMP push, each printing what it reports.
 */
public class ExampleActivity extends Activity {
    /**
     * Package-private so the test in the same package can release these two after the run.
     */
    MomoMediaEngine engine;
    MomoMediaPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        engine = new MomoMediaEngine(this);
        engine.setMediaEngineConfig(new MomoMediaEngineConfig());
        // Each push event carries a Bundle whose EVT_MSG string is printed next to the event code.
        engine.setPushListener((event, param) -> print("engine", event + " " + param.getString("EVT_MSG")));
        engine.startPreview(1, new SurfaceView(this));
        engine.setSkinLevel(0.6f);
        // The preset list is registered first; changeToFilter(0, ...) then picks its only entry,
        // the warm LUT, and setIntensity sets its strength to 0.8.
        engine.initFilters(Collections.singletonList(new MMPresetFilter("lut/warm.png")));
        engine.changeToFilter(0, true, 0f);
        engine.setIntensity(0.8f);
        engine.setPushUrl("rtmp://localhost/live/example");
        engine.startPush();

        player = new MomoMediaPlayer(this);
        player.setPlayerListener((event, param) -> print("player", event + " " + param.getString("EVT_MSG")));
        // Plays the file that writeClip has just created in the app's files directory.
        player.startPlay(writeClip().getPath());

        MMLiveUserConfig user = new MMLiveUserConfig();
        user.appid = "example";
        user.userid = "1001";
        user.roomid = "42";
        // The provider has to parse as an integer, as MMLiveRTCTest shows with a non-numeric
        // value.
        user.provider = "1";
        user.businessType = "live";
        MMLiveMediaConfig media = new MMLiveMediaConfig();
        media.encodeWidth = 540;
        media.encodeHeight = 960;
        media.videoFPS = 20;
        media.videoBitRate = 1500000;
        media.url = "rtmp://localhost/live/room42";

        // The RTC client gets a register of its own, separate from the RTMP push below, so each
        // keeps its own pipelines.
        MMLiveRTC rtc = new MMLiveRTC(new MomoPipelineModuleRegister(this), user,
                MMLiveRoomParams.MMLivePushType.MMLiveTypeConfAG);
        rtc.setRtcListener(new RoomEvents(), null);
        MMLiveRoomParams room = new MMLiveRoomParams();
        room.userId = "1001";
        // User id and channel have to be all digits, or enterRoom reports error -100 and creates
        // no pipeline.
        room.channel = "42";
        room.role = MMLiveRoomParams.MMLiveClientRole.MMLiveRTCClientRoleBroadcaster;
        rtc.enterRoom(media, room, null);
        // Leaving straight after entering stops the link pipeline and reports this user offline.
        rtc.leaveRoom();

        MomoPipelineModuleRegister register = new MomoPipelineModuleRegister(this);
        new MMLiveRTMP(register, user).startPush(media);
        // Reads the register's pusher to print the url in use and whether it is recording.
        print("rtmp", "pushing " + register.momoPusher.parameters.mRtmpPath + ": " + register.momoPusher.recording);
    }

    /**
     * Writes 64 KiB of zero bytes to clip.mp4; if the write fails it prints the failure and still
     * returns the file, so playback is tried anyway.
     */
    private File writeClip() {
        File clip = new File(getFilesDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[64 * 1024]);
        } catch (IOException e) {
            print("player", "can't write " + clip);
        }
        return clip;
    }

    /**
     * Writes "[part] text" to standard output, where part names the component that reported.
     */
    static void print(String part, String text) {
        System.out.println("[" + part + "] " + text);
    }

    /**
     * Prints every RTC callback with the "rtc" tag, including the ones the tests ignore.
     */
    private static class RoomEvents implements MRtcEventHandler {
        public void onError(int err) { print("rtc", "error " + err); }
        public void onJoinChannelSuccess(String channel, long uid, int elapsed) { print("rtc", "joined " + channel + " as " + uid); }
        public void onJoinChannelfail(String channel, long uid, int elapsed) { print("rtc", "join failed " + channel); }
        public void onUserOffline(long uid, int reason) { print("rtc", "offline " + uid); }
        public void onFirstRemoteVideoDecoded(long uid, int width, int height, int elapsed) { print("rtc", "first frame of " + uid); }
        public void onConnectionLost() { print("rtc", "connection lost"); }
        public void onAudioMixingFinished() { print("rtc", "mixing finished"); }
        public void onWarning(int warn) { print("rtc", "warning " + warn); }
        public void onUserMuteVideo(int uid, boolean muted) { print("rtc", uid + " video muted " + muted); }
        public void onUserMuteAudio(int uid, boolean muted) { print("rtc", uid + " audio muted " + muted); }
    }
}
