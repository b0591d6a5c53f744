package com.momo.xeengine;

import com.momo.xeengine.xnative.XEMessageManager;

import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.LinkedBlockingQueue;

// Stand-in for the 3D engine: no scene and no script, so a dispatched message goes straight to the
// send listeners. Queued events run in order on the engine's own thread, started with the engine.
public class XE3DEngine {

    private final BlockingQueue<Runnable> mEvents = new LinkedBlockingQueue<>();
    private final Set<XEMessageManager.IMessageSendListener> mListeners = new CopyOnWriteArraySet<>();
    private final Thread mThread;

    public XE3DEngine() {
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        mEvents.take().run();
                    }
                } catch (InterruptedException e) {
                    // engine thread ends
                }
            }
        }, "XE3DEngine");
        mThread.setDaemon(true);
        mThread.start();
    }

    public boolean isRunning() {
        return mThread.isAlive();
    }

    public void queueEvent(Runnable event) {
        mEvents.add(event);
    }

    public void dispatchMessage(String msg) {
        for (XEMessageManager.IMessageSendListener listener : mListeners) {
            listener.onMessage(msg);
        }
    }

    public void registerMessageSendListener(XEMessageManager.IMessageSendListener listener) {
        mListeners.add(listener);
    }

    public void unRegisterMessageSendListener(XEMessageManager.IMessageSendListener listener) {
        mListeners.remove(listener);
    }
}
