// Stands in for the maker's media player (a decoder and renderer). There is no decoder or network
// here: a local file is read through on the player's own thread as its playback; any other source
// fails to open. The first video track header (an MP4 tkhd box not sized 0x0) read on the way is
// reported once as the video size, before the first frame.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.talvetra.baseutil.MyHttpMediaLogsUpload;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class IjkMediaPlayer implements IMediaPlayer {

    public interface MediaDateCallback {
        void onMediaDateCallback(byte[] data, int index, int type, IjkMediaPlayer player);
    }

    public interface JsonDateCallback {
        void onJsonDateCallback(String json);
    }

    private static final int MEDIA_ERROR_UNKNOWN = 1;
    private static final int MEDIA_ERROR_IO = -1004;
    private static final int CHUNK_SIZE = 4096;

    // What the caller set, kept as handed over.
    public String dataSource;
    public float leftVolume = 1.0f;
    public float rightVolume = 1.0f;
    public SurfaceHolder display;
    public Surface surface;
    public int overlayFormat;
    public final Map<Integer, Long> properties = new HashMap<>();
    public int mediaDateCallbackFlags;
    public boolean screenOnWhilePlaying;
    public JsonDateCallback jsonDataCallback;
    public String config;
    public int logUploadInterval;
    public int logUploadPackageSize;
    public MyHttpMediaLogsUpload logUpload;

    private OnPreparedListener mOnPreparedListener;
    private OnCompletionListener mOnCompletionListener;
    private OnErrorListener mOnErrorListener;
    private OnBufferingUpdateListener mOnBufferingUpdateListener;
    private OnInfoListener mOnInfoListener;
    private OnVideoSizeChangedListener mOnVideoSizeChangedListener;

    // Guarded by this.
    private Thread mThread;
    private boolean mPlaying;
    private boolean mPaused;
    private boolean mEnded;
    private boolean mReleased;

    public IjkMediaPlayer(Context context) {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    /**
     * Nothing in this stub ever calls the buffering-update listener, whereas ijkplayer reports the
     * buffered percent to it while it plays.
     */
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }

    public void setDataSource(String path) throws IOException {
        dataSource = path;
    }

    public void setVolume(float left, float right) {
        leftVolume = left;
        rightVolume = right;
    }

    public void setDisplay(SurfaceHolder holder) {
        display = holder;
    }

    public void setSurface(Surface s) {
        surface = s;
    }

    public void setOverlayFormat(int format) {
        overlayFormat = format;
    }

    public void setPropertyLong(int property, long value) {
        properties.put(property, value);
    }

    public void setMediaDateCallbackFlags(int flags) {
        mediaDateCallbackFlags = flags;
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        screenOnWhilePlaying = screenOn;
    }

    public void setJsonDataCallback(JsonDateCallback callback) {
        jsonDataCallback = callback;
    }

    public void mediaConfig(String cfg) {
        config = cfg;
    }

    public void setLogUploadCb(int interval, int packageSize, MyHttpMediaLogsUpload upload) {
        logUploadInterval = interval;
        logUploadPackageSize = packageSize;
        logUpload = upload;
    }

    /** Ends any earlier play and opens the source on a new thread, which then plays on by itself. */
    public void prepareAsync() {
        end();
        synchronized (this) {
            if (mReleased) {
                throw new IllegalStateException("player released");
            }
            mEnded = false;
            mPaused = false;
            final String source = dataSource;
            mThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    play(source);
                }
            }, "IjkMediaPlayer");
            mThread.start();
        }
    }

    public synchronized void start() {
        mPaused = false;
        notifyAll();
    }

    public synchronized void pause() {
        mPaused = true;
    }

    public synchronized boolean isPlaying() {
        return mPlaying && !mPaused;
    }

    public void stop() {
        end();
    }

    public void release() {
        end();
        synchronized (this) {
            mReleased = true;
        }
    }

    // Stops the play thread and waits for it, so no callback comes after this returns.
    private void end() {
        Thread thread;
        synchronized (this) {
            mEnded = true;
            mPlaying = false;
            notifyAll();
            thread = mThread;
            mThread = null;
        }
        if (thread != null && thread != Thread.currentThread()) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Every listener is called on this play thread, whereas ijkplayer posts its events through a
     * Handler to the Looper of the thread that created the player, or to the main Looper when that
     * thread has none.
     */
    private void play(String source) {
        InputStream in;
        try {
            File file = localFile(source);
            if (file == null || !file.isFile()) {
                error();
                return;
            }
            in = new FileInputStream(file);
        } catch (IOException e) {
            error();
            return;
        }
        try {
            OnPreparedListener prepared = mOnPreparedListener;
            if (prepared != null && !ended()) {
                prepared.onPrepared(this);
            }
            synchronized (this) {
                if (mEnded) {
                    return;
                }
                mPlaying = true;
            }
            info(MEDIA_INFO_BUFFERING_START);
            byte[] chunk = new byte[CHUNK_SIZE];
            // Only an MP4 track header gives a size here, so an FLV or TS file plays through with
            // no size callback; ijkplayer reports the decoded stream's size for any format it can
            // open.
            TrackHeaderScanner scanner = new TrackHeaderScanner();
            int read;
            while (waitWhilePaused() && (read = in.read(chunk)) != -1) {
                if (scanner.scan(chunk, read)) {
                    videoSize(scanner.width, scanner.height);
                }
            }
            info(MEDIA_INFO_BUFFERING_END);
            info(MEDIA_INFO_VIDEO_RENDERING_START);
            complete();
        } catch (IOException e) {
            error();
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    // A plain path or a file: URI names a local file; any other scheme has no file here.
    private static File localFile(String source) {
        if (source == null) {
            return null;
        }
        Uri uri = Uri.parse(source);
        if (uri.getScheme() == null) {
            return new File(source);
        }
        if ("file".equals(uri.getScheme()) && uri.getPath() != null) {
            return new File(uri.getPath());
        }
        return null;
    }

    private synchronized boolean ended() {
        return mEnded;
    }

    // Returns false once the play is ended.
    private synchronized boolean waitWhilePaused() {
        while (mPaused && !mEnded) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return !mEnded;
    }

    private void info(int what) {
        OnInfoListener listener = mOnInfoListener;
        if (listener != null && !ended()) {
            listener.onInfo(this, what, 0);
        }
    }

    private void videoSize(int width, int height) {
        OnVideoSizeChangedListener listener = mOnVideoSizeChangedListener;
        if (listener != null && !ended()) {
            // The sample aspect ratio is always passed as 1:1 here, whereas ijkplayer passes the
            // stream's own sample aspect ratio.
            listener.onVideoSizeChanged(this, width, height, 1, 1);
        }
    }

    // A listener that does not handle the error is followed by completion.
    private void error() {
        OnErrorListener listener = mOnErrorListener;
        boolean handled = listener != null && !ended()
                && listener.onError(this, MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO);
        if (!handled) {
            complete();
        }
    }

    private void complete() {
        synchronized (this) {
            if (mEnded) {
                return;
            }
            mPlaying = false;
        }
        OnCompletionListener listener = mOnCompletionListener;
        if (listener != null) {
            listener.onCompletion(this);
        }
    }

    // Finds the first track header box whose last 8 bytes, width and height in 16.16 fixed point,
    // are not 0x0; the box may span chunks.
    private static final class TrackHeaderScanner {
        private static final int TKHD = 0x746b6864;

        int width;
        int height;
        private long mLast8;
        private long mRead;
        private long mBoxEnd = -1;
        private boolean mDone;

        // Returns true once, on the chunk that completes the first video track header.
        boolean scan(byte[] chunk, int length) {
            for (int i = 0; i < length && !mDone; i++) {
                mLast8 = (mLast8 << 8) | (chunk[i] & 0xff);
                mRead++;
                if (mBoxEnd < 0 && (int) mLast8 == TKHD) {
                    mBoxEnd = mRead - 8 + (mLast8 >>> 32);
                } else if (mRead == mBoxEnd) {
                    width = (int) (mLast8 >>> 48);
                    height = (int) (mLast8 >>> 16) & 0xffff;
                    mBoxEnd = -1;
                    mDone = width > 0 && height > 0;
                    if (mDone) {
                        return true;
                    }
                }
            }
            return false;
        }
    }
}
