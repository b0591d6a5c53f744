/*
 * Wraps an IjkMediaPlayer for stream playback and turns its callbacks into PLAY_EVT codes for a
 * MomoMediaPlayerListener. Each callback builds a Bundle with an EVT_DESCRIPTION text, plus
 * what/extra or width/height where present. It then posts the Bundle as a Message to
 * PlayerEventHandler, which runs on the main looper and forwards it to the listener. Callers
 * create the object, set the listener and a surface or holder, call startPlay, and later call
 * stopPlay and release; pause, resume, mute and onPause/onResume act on the same native player in
 * between. A static counter tracks created minus released instances for logging.
 */
package com.talvetra.momomediaext;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.talvetra.baseutil.MediaCfg;
import com.talvetra.baseutil.MyHttpMediaLogsUpload;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.option.AvFourCC;

import static com.talvetra.momomediaext.MomoMediaConstants.EVT_DESCRIPTION;
import static com.talvetra.momomediaext.MomoMediaConstants.PLAY_EVT_PLAY_BUFFER_START;
import static com.talvetra.momomediaext.MomoMediaConstants.PLAY_EVT_PLAY_BUFFER_STOP;
import static com.talvetra.momomediaext.MomoMediaConstants.PLAY_EVT_PLAY_COMPLERE;
import static com.talvetra.momomediaext.MomoMediaConstants.PLAY_EVT_PLAY_ERROR;
import static com.talvetra.momomediaext.MomoMediaConstants.PLAY_EVT_PLAY_FIRST_VIDEO_FRAME;
import static com.talvetra.momomediaext.MomoMediaConstants.PLAY_EVT_PLAY_INFO;
import static com.talvetra.momomediaext.MomoMediaConstants.PLAY_EVT_PLAY_PREPARE;
import static com.talvetra.momomediaext.MomoMediaConstants.PLAY_EVT_PLAY_SIZW_CHANGE;

public class MomoMediaPlayer implements IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnInfoListener,
        IjkMediaPlayer.MediaDateCallback,
        IMediaPlayer.OnVideoSizeChangedListener {

    private static final String TAG = "MomoMediaPlayer";

    /**
     * Stored and returned by getPlayerConfig; startPlay takes its options from MediaCfg, not from
     * this object.
     */
    MomoMediaPlayerConfig mPlayerConfig;
    /**
     * Read at dispatch time on the main thread, so a listener set after startPlay still receives
     * later events.
     */
    MomoMediaPlayerListener mPlayerListener;

    private SurfaceView  mSurfaceView;
    /**
     * Tracks only the last pause or resume call; stopPlay, completion and errors leave it
     * unchanged.
     */
    private boolean mIsPaused = false;
    private String mPlayUrl;

    private IjkMediaPlayer mMediaPlayer = null;
    private Handler         mEventHandler = null;
    /**
     * Shared by all instances: it is incremented in each constructor and decremented in release,
     * and it appears only in log output.
     */
    private static int mPlayerCount = 0;

    public static boolean isLOLLIPOP() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public MomoMediaPlayer(Context context) {
        mMediaPlayer = new IjkMediaPlayer(context);
        // Bound to the main looper so that listener callbacks run on the UI thread, whichever
        // thread raises the player callback.
        mEventHandler = new PlayerEventHandler(Looper.getMainLooper());

        // The overlay pixel format depends on API level: YV12 from Lollipop (API 21) on, RV32
        // below.
        int sdlFcc = (isLOLLIPOP() ? AvFourCC.SDL_FCC_YV12 : AvFourCC.SDL_FCC_RV32);
        mMediaPlayer.setOverlayFormat(sdlFcc);

        mPlayerCount++;
        Log.e(TAG, "MomoMediaPlayer: Create: count:" + mPlayerCount );
    }

    public void setPlayerConfig(MomoMediaPlayerConfig playConfig) {
        mPlayerConfig = playConfig;
        Log.e(TAG, "setPlayerConfig: " + mMediaPlayer + ", count:" + mPlayerCount );
    }

    public MomoMediaPlayerConfig getPlayerConfig() {
        return mPlayerConfig;
    }

    public void setPlayerListener(MomoMediaPlayerListener listener) {
        mPlayerListener = listener;
    }

    /**
     * Attaches the render target through a SurfaceHolder; setPlayViewSurface is the alternative
     * that takes a Surface directly.
     */
    public void setPlayViewDispaly(SurfaceHolder holder) {
        mMediaPlayer.setDisplay(holder);
        Log.e(TAG, "setPlayViewDispaly: " + mMediaPlayer + ", count:" + mPlayerCount );
    }

    public void setPlayViewSurface(Surface surface)
    {
        mMediaPlayer.setSurface(surface);
        Log.e(TAG, "setPlayViewSurface: surface:" + surface + mMediaPlayer + ", count:" + mPlayerCount );
    }


    /**
     * Only detaches the display and does not change playback state; pause() is a separate call.
     */
    public void onPause() {
        if(mMediaPlayer != null) {
            mMediaPlayer.setDisplay(null);
            Log.e(TAG, "onPause: setDisplay(null)" + mMediaPlayer + ", count:" + mPlayerCount );
        }
    }

    public void onResume(SurfaceHolder holder) {
        setPlayViewDispaly(holder);
    }

    /**
     * Sets both channels to 0.0 or 1.0, so unmuting restores full volume rather than any earlier
     * level.
     */
    public void setMute(boolean bMute) {
        if(mMediaPlayer != null) {
            float value = (bMute) ? 0.0f : 1.0f;
            mMediaPlayer.setVolume(value, value);
            Log.e(TAG, "setMute: value: " + value + mMediaPlayer + ", count:" + mPlayerCount );
        }
    }

    public void setAudioRoute(int audioRoute) {

    }

    public void pause() {
        if(mMediaPlayer != null) {
            mMediaPlayer.pause();
            mIsPaused = true;
            Log.e(TAG, "pause: " + mMediaPlayer + ", count:" + mPlayerCount );
        }
    }

    /**
     * Resumes through start() on the native player and clears mIsPaused; it does not check whether
     * pause was called first.
     */
    public void resume() {
        if(mMediaPlayer != null) {
            mMediaPlayer.start();
            mIsPaused = false;
            Log.e(TAG, "resume: " + mMediaPlayer + ", count:" + mPlayerCount );
        }
    }

    /**
     * Returns false when no native player exists; otherwise it returns the native state, which can
     * differ from isPaused.
     */
    public boolean isPlaying() {
        if(mMediaPlayer != null) {
            return mMediaPlayer.isPlaying();
        }

        return false;
    }

    public boolean isPaused() {
        return mIsPaused;
    }

    /**
     * Hands the callback to IjkMediaPlayer.setJsonDataCallback; this class neither wraps its calls
     * nor posts them to the main thread.
     */
    public void setSeiListener(IjkMediaPlayer.JsonDateCallback listener) {
        if(mMediaPlayer != null) {
            mMediaPlayer.setJsonDataCallback(listener);
        }
    }



    /**
     * Sets up log upload, listeners and media options, then starts async preparation. The result
     * arrives later as PLAY_EVT_PLAY_PREPARE or PLAY_EVT_PLAY_ERROR, which a source that cannot be
     * opened also posts. Always returns 0.
     */
    public int startPlay(String url) {
        mPlayUrl = url;
        if(mMediaPlayer != null) {
            try {
                // The SDK version is written into MediaCfg before the monitoring settings below
                // are read from it.
                MediaCfg.getInstance().setSdkVersion(MomoMediaSDKInfo.getSdkVersion());
                //设置监控系统
                String sAppid = MediaCfg.getInstance().getAppid();
                String sSecretKey = MediaCfg.getInstance().getSecretKey();
                String sUserid = MediaCfg.getInstance().getUserid();

                String sBusinessType  = MediaCfg.getInstance().getGuestBusinessType();
                String sGuestRoomid   = MediaCfg.getInstance().getGuestRoomid();
                String sGuestProvider = MediaCfg.getInstance().getGuestProvider();

                // Log upload uses the pull watch interval and package size from MediaCfg, and an
                // uploader built from the app, user, secret key, guest room, provider, business
                // type, user agent and HTTP-log flag.
                mMediaPlayer.setLogUploadCb(MediaCfg.getInstance().getPullWatchInterval(),
                        MediaCfg.getInstance().getPullWatchPackageSize(),  new MyHttpMediaLogsUpload(sAppid, sUserid, sSecretKey, sGuestRoomid, sGuestProvider, sBusinessType, MediaCfg.getInstance().getUserAgent(), MediaCfg.getInstance().getEnableHttpLog()));

                // Listeners are registered before prepareAsync so that the prepared and error
                // callbacks of this session reach this object.
                mMediaPlayer.setOnPreparedListener(this);
                mMediaPlayer.setOnCompletionListener(this);
                mMediaPlayer.setOnErrorListener(this);
                mMediaPlayer.setOnBufferingUpdateListener(this);
                mMediaPlayer.setOnInfoListener(this);
                mMediaPlayer.setOnVideoSizeChangedListener(this);
                // Pull options are applied before the data source is set and before preparation
                // starts.
                mMediaPlayer.mediaConfig(MediaCfg.getInstance().getPullConfig());
                mMediaPlayer.setDataSource(url);
                mMediaPlayer.setMediaDateCallbackFlags(0);
                mMediaPlayer.setScreenOnWhilePlaying(true);
                mMediaPlayer.setPropertyLong(20024, 44100L);
                mMediaPlayer.setPropertyLong(20022, 2L);
                mMediaPlayer.setPropertyLong(20023, 3L);
                mMediaPlayer.prepareAsync();

                Log.e(TAG, "startPlay: url:" + url + ", count:" + mPlayerCount );

            } catch (IOException ex) {
                // Open failures are logged and posted as an error. Exceptions of other types are
                // not caught here.
                Log.e(TAG, "Mediaplayer Unable to open content: " + url + ", count:" + mPlayerCount );
                onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            } catch (IllegalArgumentException ex) {
                Log.e(TAG, "Mediaplayer Unable to open content: " + url + ", count:" + mPlayerCount );
                // Both catch paths pass MEDIA_ERROR_UNKNOWN as what and differ only in extra:
                // MEDIA_ERROR_IO for an IOException, MEDIA_ERROR_MALFORMED for a bad argument. The
                // listener reads both values from the Bundle.
                onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_MALFORMED);
            }
        }


        return 0;
    }

    /**
     * Stops playback but keeps the native player, its listeners and the instance count; release
     * must still follow.
     */
    public int stopPlay(boolean isNeedClearLastImg) {

        if(mMediaPlayer != null) {
            mMediaPlayer.stop();
            Log.e(TAG, "stopPlay: player:" + mMediaPlayer + ", count:" + mPlayerCount );
        }

        return 0;
    }

    /**
     * Frees the native player, decrements the shared count and then drops the handler reference;
     * call it last.
     */
    public void release() {
        if(mMediaPlayer != null) {
            mMediaPlayer.release();
            mPlayerCount--;
            Log.e(TAG, "release: player:" + mMediaPlayer + ", count:" + mPlayerCount );

        }

        mEventHandler = null;
    }

    private class PlayerEventHandler extends Handler {
        public PlayerEventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Events are discarded, not queued, when no listener is set at dispatch time.
            if (mPlayerListener == null)
                return;

            // Each case forwards msg.what unchanged with its Bundle; a code without a case is
            // dropped.
            switch (msg.what) {
                case PLAY_EVT_PLAY_PREPARE: {
                    mPlayerListener.onPlayEvent(PLAY_EVT_PLAY_PREPARE, msg.getData());
                    break;
                }
                case PLAY_EVT_PLAY_COMPLERE: {
                    mPlayerListener.onPlayEvent(PLAY_EVT_PLAY_COMPLERE, msg.getData());
                    break;
                }
                case PLAY_EVT_PLAY_ERROR: {
                    mPlayerListener.onPlayEvent(PLAY_EVT_PLAY_ERROR, msg.getData());
                    break;
                }
                case PLAY_EVT_PLAY_INFO: {
                    mPlayerListener.onPlayEvent(PLAY_EVT_PLAY_INFO, msg.getData());
                    break;
                }
                case PLAY_EVT_PLAY_FIRST_VIDEO_FRAME:
                    mPlayerListener.onPlayEvent(PLAY_EVT_PLAY_FIRST_VIDEO_FRAME, msg.getData());
                    break;
                case PLAY_EVT_PLAY_BUFFER_START:
                    mPlayerListener.onPlayEvent(PLAY_EVT_PLAY_BUFFER_START, msg.getData());
                    break;
                case PLAY_EVT_PLAY_BUFFER_STOP:
                    mPlayerListener.onPlayEvent(PLAY_EVT_PLAY_BUFFER_STOP, msg.getData());
                    break;
                case PLAY_EVT_PLAY_SIZW_CHANGE:
                    mPlayerListener.onPlayEvent(PLAY_EVT_PLAY_SIZW_CHANGE, msg.getData());
                    break;
            }
        }
    }


    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        Bundle params = new Bundle();
        params.putString(EVT_DESCRIPTION, "player prepared");
        // obtainMessage reuses a pooled Message already targeted at this handler, so sendMessage
        // delivers it to handleMessage on the main looper.
        Message msg = mEventHandler.obtainMessage();
        msg.what = PLAY_EVT_PLAY_PREPARE;
        msg.setData(params);
        mEventHandler.sendMessage(msg);

        Log.e(TAG, "onPrepared: player:" + mMediaPlayer + ", count:" + mPlayerCount );
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {

        // Completion carries only the description; the native player is not stopped or released
        // here.
        Bundle params = new Bundle();
        params.putString(EVT_DESCRIPTION, "playe complete");
        Message msg = mEventHandler.obtainMessage();
        msg.what = PLAY_EVT_PLAY_COMPLERE;
        msg.setData(params);
        mEventHandler.sendMessage(msg);
        Log.e(TAG, "onCompletion: player:" + mMediaPlayer + ", count:" + mPlayerCount );

    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {

        // The error Bundle keeps the native what and extra codes next to the description, so the
        // listener can tell causes apart.
        Bundle params = new Bundle();
        params.putString(EVT_DESCRIPTION, "playe Error");
        params.putInt("what", what);
        params.putInt("extra", extra);
        Message msg = mEventHandler.obtainMessage();
        msg.what = PLAY_EVT_PLAY_ERROR;
        msg.setData(params);
        mEventHandler.sendMessage(msg);
        Log.e(TAG, "onError: player:" + mMediaPlayer + ", count:" + mPlayerCount );

        // Returning false marks the error as unhandled. Under the MediaPlayer convention that
        // ijkplayer follows, the native player may then also call onCompletion, so a listener can
        // receive PLAY_EVT_PLAY_ERROR followed by PLAY_EVT_PLAY_COMPLERE.
        return false;
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {

    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {

        // Maps native info codes: rendering start becomes the first-frame event, and buffering
        // start and end become buffer events. Any other what is posted as PLAY_EVT_PLAY_INFO with
        // the raw what and extra.
        if(what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            Bundle params = new Bundle();
            params.putString(EVT_DESCRIPTION, "player:  First Video Frame Render");
            params.putInt("what", what);
            params.putInt("extra", extra);
            Message msg = mEventHandler.obtainMessage();
            msg.what = PLAY_EVT_PLAY_FIRST_VIDEO_FRAME;
            msg.setData(params);
            mEventHandler.sendMessage(msg);
        } else if(what == IjkMediaPlayer.MEDIA_INFO_BUFFERING_START) {
            Bundle params = new Bundle();
            params.putString(EVT_DESCRIPTION, "player Buffer Start");
            params.putInt("what", what);
            params.putInt("extra", extra);
            Message msg = mEventHandler.obtainMessage();
            msg.what = PLAY_EVT_PLAY_BUFFER_START;
            msg.setData(params);
            mEventHandler.sendMessage(msg);
        } else if(what == IjkMediaPlayer.MEDIA_INFO_BUFFERING_END) {
            Bundle params = new Bundle();
            params.putString(EVT_DESCRIPTION, "playe Buffer Stop");
            params.putInt("what", what);
            params.putInt("extra", extra);
            Message msg = mEventHandler.obtainMessage();
            msg.what = PLAY_EVT_PLAY_BUFFER_STOP;
            msg.setData(params);
            mEventHandler.sendMessage(msg);
        } else {
            Bundle params = new Bundle();
            params.putString(EVT_DESCRIPTION, "player Info");
            params.putInt("what", what);
            params.putInt("extra", extra);
            Message msg = mEventHandler.obtainMessage();
            msg.what = PLAY_EVT_PLAY_INFO;
            msg.setData(params);
            mEventHandler.sendMessage(msg);
        }

        Log.e(TAG, "onInfo: player:" + mMediaPlayer + ", count:" + mPlayerCount );
        // Reports every info code as handled, whichever branch ran.
        return true;
    }

    @Override
    public void onMediaDateCallback(byte[] data, int index, int type, IjkMediaPlayer player) {


    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sarNum, int sarDen) {
        // Only width and height are forwarded and the sample aspect ratio is dropped, so a
        // 720x1280 stream with non-square pixels still reports 720 and 1280.
        Bundle params = new Bundle();
        params.putString(EVT_DESCRIPTION, "playe Video size changed");
        params.putInt("width", width);
        params.putInt("height", height);
        Message msg = mEventHandler.obtainMessage();
        msg.what = PLAY_EVT_PLAY_SIZW_CHANGE;
        msg.setData(params);
        mEventHandler.sendMessage(msg);
        Log.e(TAG, "onVideoSizeChanged: player:" + mMediaPlayer + ", count:" + mPlayerCount );

    }
}
