package com.momo.piplinemomoext.input.audio;

/**
 * Stand-in for the SDK's background-music source that a pusher pipeline is built with.
 */
public interface ISurroundMusicExt {
}
