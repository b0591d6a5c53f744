package com.core.glcore.video;

/**
 * Stand-in for the SDK's remote video channel listener: a listener type the project only hands on.
 */
public interface VideoChannelListener {
}
