package tv.danmaku.ijk.media.streamer;

/**
 * Stand-in for the SDK's media streamer base: holds the error, info and record listeners and
 * tells them on the caller's thread.
 */
public class ijkMediaStreamer {

    public interface OnErrorListener {
        void onError(ijkMediaStreamer streamer, int what, int extra);
    }

    public interface OnInfoListener {
        void onInfo(ijkMediaStreamer streamer, int what, int extra);
    }

    public interface onRecordSuccessListener {
        void onRecordSuccess(ijkMediaStreamer streamer);
    }

    private OnErrorListener mOnErrorListener;
    private OnInfoListener mOnInfoListener;
    private onRecordSuccessListener mOnRecordSuccessListener;

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public void setOnRecordSuccessListener(onRecordSuccessListener listener) {
        mOnRecordSuccessListener = listener;
    }

    protected void notifyError(int what, int extra) {
        if (mOnErrorListener != null) {
            mOnErrorListener.onError(this, what, extra);
        }
    }

    protected void notifyInfo(int what, int extra) {
        if (mOnInfoListener != null) {
            mOnInfoListener.onInfo(this, what, extra);
        }
    }

    protected void notifyRecordSuccess() {
        if (mOnRecordSuccessListener != null) {
            mOnRecordSuccessListener.onRecordSuccess(this);
        }
    }
}
