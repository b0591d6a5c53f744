package com.momo.mcamera.util.fft;

import android.content.Context;

// Stand-in for the render SDK's microphone thread: no microphone, the thread runs until
// stopThread and keeps the sound input it is to feed.
public class AudioRecordThread extends Thread {

    public SoundInputFilter soundInputFilter;

    private volatile boolean mStopped;

    public AudioRecordThread(Context context, Object listener, int bufferSize) {
        super("AudioRecordThread");
    }

    @Override
    public void run() {
        while (!mStopped) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // woken by stopThread
            }
        }
    }

    public void stopThread() {
        mStopped = true;
        interrupt();
    }

    public void setSoundInputFilter(SoundInputFilter filter) {
        soundInputFilter = filter;
    }
}
