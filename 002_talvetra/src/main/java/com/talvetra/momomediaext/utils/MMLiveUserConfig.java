package com.talvetra.momomediaext.utils;

/**
 * Who pushes: app, user, room, provider (a decimal string) and business type.
 */
public class MMLiveUserConfig {
    public String appid;
    public String userid;
    public String roomid;
    public String provider;
    public String businessType;
}
