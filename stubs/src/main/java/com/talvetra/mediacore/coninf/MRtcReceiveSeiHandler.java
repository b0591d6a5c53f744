package com.talvetra.mediacore.coninf;

/**
 * Stand-in for the SDK's link-mic SEI receive callbacks: a handler type the project only hands on.
 */
public interface MRtcReceiveSeiHandler {
}
