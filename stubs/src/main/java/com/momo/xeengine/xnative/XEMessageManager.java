package com.momo.xeengine.xnative;

// Stand-in for the 3D engine's message manager; only its listener type is used.
public class XEMessageManager {

    public interface IMessageSendListener {
        void onMessage(String msg);
    }
}
