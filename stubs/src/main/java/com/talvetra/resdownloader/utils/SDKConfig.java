package com.talvetra.resdownloader.utils;

/**
 * Stand-in for the SDK's resource-downloader configuration: the app id whose models are used.
 */
public abstract class SDKConfig {
    public abstract String getAppId();
}
