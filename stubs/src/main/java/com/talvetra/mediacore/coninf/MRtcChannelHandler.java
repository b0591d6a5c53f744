package com.talvetra.mediacore.coninf;

/**
 * Stand-in for the SDK's link-mic channel callbacks: a handler type the project only hands on.
 */
public interface MRtcChannelHandler {
}
