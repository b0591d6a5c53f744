/*
 * Robolectric tests that play a local file through MomoMediaPlayer and check the ordered player
 * events and the Bundle sent with each. setUp reads the private IjkMediaPlayer by reflection, so
 * later checks can look at its volume, surface, display and SEI callback. It also writes a
 * 10000-byte file of zeros as the clip. Playback runs on a play thread, so tests wait with await
 * instead of a single looper idle.
 */
package com.talvetra.momomediaext;

import static com.talvetra.momomediaext.MomoMediaConstants.PLAY_EVT_PLAY_BUFFER_START;
import static com.talvetra.momomediaext.MomoMediaConstants.PLAY_EVT_PLAY_BUFFER_STOP;
import static com.talvetra.momomediaext.MomoMediaConstants.PLAY_EVT_PLAY_COMPLERE;
import static com.talvetra.momomediaext.MomoMediaConstants.PLAY_EVT_PLAY_ERROR;
import static com.talvetra.momomediaext.MomoMediaConstants.PLAY_EVT_PLAY_FIRST_VIDEO_FRAME;
import static com.talvetra.momomediaext.MomoMediaConstants.PLAY_EVT_PLAY_INFO;
import static com.talvetra.momomediaext.MomoMediaConstants.PLAY_EVT_PLAY_PREPARE;
import static com.talvetra.momomediaext.MomoMediaConstants.PLAY_EVT_PLAY_SIZW_CHANGE;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MomoMediaPlayerTest {
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private final List<Integer> mEvents = new ArrayList<>();
    private final List<Bundle> mParams = new ArrayList<>();
    private MomoMediaPlayer mPlayer;
    private IjkMediaPlayer mIjk;
    private String mFile;

    @Before
    public void setUp() throws Exception {
        mPlayer = new MomoMediaPlayer(RuntimeEnvironment.getApplication());
        // Events and params are stored in step, so index i of each list comes from the same
        // callback.
        mPlayer.setPlayerListener((event, param) -> {
            mEvents.add(event);
            mParams.add(param);
        });
        Field field = MomoMediaPlayer.class.getDeclaredField("mMediaPlayer");
        field.setAccessible(true);
        mIjk = (IjkMediaPlayer) field.get(mPlayer);
        File file = mFolder.newFile("clip.mp4");
        // A file of zeros has no track header, so this clip reports no size change, unlike the
        // sized file below.
        Files.write(file.toPath(), new byte[10000]);
        mFile = file.getPath();
    }

    @After
    public void tearDown() {
        // Releasing after each test ends any playback the test started.
        mPlayer.release();
    }

    // Runs the main looper until the event arrives, for at most 5 s.
    private void await(int event) throws InterruptedException {
        // Idling alone can miss events posted from the play thread. The 10 ms sleep gives that
        // thread time to post before the next idle.
        for (int i = 0; i < 500 && !mEvents.contains(event); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The failure message lists the events seen so far, which shows where playback stopped.
        assertTrue("no event " + event + " in " + mEvents, mEvents.contains(event));
    }

    // Holding the stand-in's lock keeps its play thread from running on, so the pause lands
    // before the file is read.
    private void startPaused() throws InterruptedException {
        synchronized (mIjk) {
            mPlayer.startPlay(mFile);
            mPlayer.pause();
        }
        await(PLAY_EVT_PLAY_BUFFER_START);
    }

    @Test
    public void localFilePlaysThroughToCompletion() throws Exception {
        mPlayer.startPlay(mFile);
        await(PLAY_EVT_PLAY_COMPLERE);
        assertEquals(asList(PLAY_EVT_PLAY_PREPARE, PLAY_EVT_PLAY_BUFFER_START, PLAY_EVT_PLAY_BUFFER_STOP,
                PLAY_EVT_PLAY_FIRST_VIDEO_FRAME, PLAY_EVT_PLAY_COMPLERE), mEvents);
    }

    @Test
    public void missingFileIsErrorWithWhatAndExtra() throws Exception {
        mPlayer.startPlay(new File(mFolder.getRoot(), "none.mp4").getPath());
        // A missing file still ends with the completion event, after the error.
        await(PLAY_EVT_PLAY_COMPLERE);
        assertEquals(PLAY_EVT_PLAY_ERROR, (int) mEvents.get(0));
        // The error Bundle carries what 1 and extra -1004.
        assertEquals(1, mParams.get(0).getInt("what"));
        assertEquals(-1004, mParams.get(0).getInt("extra"));
    }

    @Test
    public void stopPlayEndsPlayWithoutCompletion() throws Exception {
        startPaused();
        // Stopping while paused adds nothing more: no buffer stop, first frame or completion.
        mPlayer.stopPlay(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(mPlayer.isPlaying());
        assertEquals(asList(PLAY_EVT_PLAY_PREPARE, PLAY_EVT_PLAY_BUFFER_START), mEvents);
    }

    @Test
    public void pauseHoldsPlayUntilResumeAndControlsReachPlayer() throws Exception {
        startPaused();
        assertTrue(mPlayer.isPaused());
        assertFalse(mPlayer.isPlaying());
        assertFalse(mEvents.contains(PLAY_EVT_PLAY_COMPLERE));
        // Resume also happens under the lock, so the paused and playing flags are read before the
        // play thread moves on.
        synchronized (mIjk) {
            mPlayer.resume();
            assertFalse(mPlayer.isPaused());
            assertTrue(mPlayer.isPlaying());
        }
        await(PLAY_EVT_PLAY_COMPLERE);

        mPlayer.setMute(true);
        // setMute(true) sets both channel volumes to 0.
        assertTrue(mIjk.leftVolume == 0f && mIjk.rightVolume == 0f);
        Surface surface = new Surface(new SurfaceTexture(1));
        mPlayer.setPlayViewSurface(surface);
        assertSame(surface, mIjk.surface);
        surface.release();
        SurfaceHolder holder = new SurfaceView(RuntimeEnvironment.getApplication()).getHolder();
        // onResume hands the holder over as the display, and onPause clears it to null.
        mPlayer.onResume(holder);
        assertSame(holder, mIjk.display);
        mPlayer.onPause();
        assertNull(mIjk.display);
        IjkMediaPlayer.JsonDateCallback sei = json -> { };
        mPlayer.setSeiListener(sei);
        assertSame(sei, mIjk.jsonDataCallback);
    }

    @Test
    public void otherInfoAndFileVideoSizeAreReported() throws Exception {
        // An info code with no mapping arrives as PLAY_INFO carrying what and extra, even before
        // any play.
        mPlayer.onInfo(null, 901, 7);
        File file = mFolder.newFile("sized.mp4");
        // This builds a 92-byte tkhd box: size 92, then the type. Width and height sit at offsets
        // 84 and 88 as 16.16 fixed-point numbers, so 426 << 16 reads back as width 426.
        ByteBuffer trackHeader = ByteBuffer.allocate(92).putInt(92).put("tkhd".getBytes());
        trackHeader.position(84);
        Files.write(file.toPath(), trackHeader.putInt(426 << 16).putInt(240 << 16).array());
        mPlayer.startPlay(file.getPath());
        await(PLAY_EVT_PLAY_COMPLERE);
        // The size change comes at index 3, after buffer start and before buffer stop; that is the
        // Bundle checked below.
        assertEquals(asList(PLAY_EVT_PLAY_INFO, PLAY_EVT_PLAY_PREPARE, PLAY_EVT_PLAY_BUFFER_START,
                PLAY_EVT_PLAY_SIZW_CHANGE, PLAY_EVT_PLAY_BUFFER_STOP, PLAY_EVT_PLAY_FIRST_VIDEO_FRAME,
                PLAY_EVT_PLAY_COMPLERE), mEvents);
        assertEquals(901, mParams.get(0).getInt("what"));
        assertEquals(7, mParams.get(0).getInt("extra"));
        assertEquals(426, mParams.get(3).getInt("width"));
        assertEquals(240, mParams.get(3).getInt("height"));
    }
}
