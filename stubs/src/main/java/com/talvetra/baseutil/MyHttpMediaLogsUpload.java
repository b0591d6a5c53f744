package com.talvetra.baseutil;

/**
 * Stand-in for the SDK's HTTP uploader of push and pull logs. There is no log server here: it
 * keeps the eight values it was built with.
 */
public class MyHttpMediaLogsUpload {
    public final String appid;
    public final String userid;
    public final String secret;
    public final String roomid;
    public final String provider;
    public final String businessType;
    public final String userAgent;
    public final boolean enableHttpLog;

    public MyHttpMediaLogsUpload(String appid, String userid, String secret, String roomid,
                                 String provider, String businessType, String userAgent,
                                 boolean enableHttpLog) {
        this.appid = appid;
        this.userid = userid;
        this.secret = secret;
        this.roomid = roomid;
        this.provider = provider;
        this.businessType = businessType;
        this.userAgent = userAgent;
        this.enableHttpLog = enableHttpLog;
    }
}
