/*
 * Integer event codes shared by the player, the publisher and the co-hosted link session, grouped
 * in ranges: player events at 2006 and 4001–4011, publisher events 4200–4211, link events
 * 5000–5052, link errors at -5800 and -5801, and further publisher notices 6000–6004.
 * MomoMediaPlayer posts the PLAY_EVT codes as Handler message what values and passes them
 * unchanged to MomoMediaPlayerListener, together with a Bundle whose EVT_DESCRIPTION entry holds
 * readable text. Most failure codes are negative, but PUBLISH_LINK_ERROR is positive, so a sign
 * test alone does not catch every error.
 */
package com.talvetra.momomediaext;

public class MomoMediaConstants {
    /**
     * 播放器相关
     */
    public static final int PLAY_EVT_PLAY_END                   = 2006;   // 视频播放结束
    /**
     * Posted by MomoMediaPlayer.onPrepared once prepareAsync has finished; its Bundle holds only
     * the description.
     */
    public static final int PLAY_EVT_PLAY_PREPARE               = 4001;   // 视频播放准备好
    public static final int PLAY_EVT_PLAY_COMPLERE              = 4002;   // 视频播放结束
    /**
     * Also posted directly by startPlay when opening the source throws; the Bundle carries what
     * and extra ints.
     */
    public static final int PLAY_EVT_PLAY_ERROR                 = -4003;  // 视频播放出错
    public static final int PLAY_EVT_PLAY_INFO                  = 4007;   // 视频播放信息
    /**
     * Buffer start, buffer stop and first frame all come from MomoMediaPlayer.onInfo; any other
     * info code is reported as PLAY_EVT_PLAY_INFO.
     */
    public static final int PLAY_EVT_PLAY_FIRST_VIDEO_FRAME     = 4008;   // 首帧视频渲染
    public static final int PLAY_EVT_PLAY_BUFFER_START          = 4009;   // 缓冲开始
    public static final int PLAY_EVT_PLAY_BUFFER_STOP           = 4010;   // 缓冲结束
    /**
     * The Bundle carries the new size under the keys width and height.
     */
    public static final int PLAY_EVT_PLAY_SIZW_CHANGE           = 4011;   // 视频宽高变化回调

    /**
     * 推流相关器相关
     */
    public static final int PUBLISH_EVT_PUB_INFO                = 4200;   // 推流信息回调
    public static final int PUBLISH_EVT_PUB_NET_ERROR           = -4201;  // 网络出错
    public static final int PUBLISH_EVT_PUB_SYS_ERROR           = -4202;  // 系统出错
    public static final int PUBLISH_EVT_PUB_PUBLISHING          = 4203;   // 正在推流
    public static final int PUBLISH_EVT_PUB_PUBLISHED           = 4204;   // 推流成功
    public static final int PUBLISH_EVT_PUB_STOPED              = 4205;   // 推流结束
    public static final int PUBLISH_EVT_PUB_CAMERA_ERROR        = -4206;  // 相机错误
    public static final int PUBLISH_EVT_PUB_BUFFER_START        = 4207;   // buffer开始
    public static final int PUBLISH_EVT_PUB_BUFFER_STOP         = 4208;   // buffer　结束
    public static final int PUBLISH_EVT_CV_DOWNLOAD_START       = 4209;   // 开始下载资源
    public static final int PUBLISH_EVT_CV_DOWNLOAD_FINISH      = 4210;   // 完成下载资源
    public static final int PUBLISH_EVT_CV_DOWNLOAD_FAILED      = -4211;   // 下载资源错误


    /**
     * 视频连麦相关器相关
     */
    public static final int PUBLISH_LINK_LOCAL_JOINROOM_SUCESS  = 5000;   // 本地成员加入房间成功
    public static final int PUBLISH_LINK_MEMBER_JOINROOM_SUCESS = 5001;   // 远程成员加入房间
    public static final int PUBLISH_LINK_JOINROOM_ERROR         = -5005;  // 加入房间失败，需要重试
    public static final int PUBLISH_LINK_LOCAL_USER_OFFLINE     = 5010;   // 本地成员掉线
    public static final int PUBLISH_LINK_MEMBER_USER_OFFLINE    = 5011;   // 远程成员掉线
    public static final int PUBLISH_LINK_CONNECT_LOST           = 5015;   // ping lost connect
    public static final int PUBLISH_LINK_AUDIO_MIX_FINISH       = 5016;   // 音频混行完毕
    public static final int PUBLISH_LINK_WARN                   = 5020;   // warn
    public static final int PUBLISH_LINK_ERROR                  = 5021;   // error
    public static final int PUBLISH_LINK_MUTE_AUDIO             = 5031;   // mute audio
    public static final int PUBLISH_LINK_MUTE_VIDEO             = 5032;   // mute video
    public static final int PUBLISH_LINK_FIRST_REMOTE_VIDEO_FRAME = 5041; // 视频连麦用户接收到第一个视频帧
    public static final int PUBLISH_LINK_VIDEO_CHANNEL_ADDED    = 5042;   // 新增视频频道
    public static final int PUBLISH_LINK_VIDEO_CHANNEL_REMOVE   = 5043;   // 移除视频频道
    public static final int PUBLISH_LINK_PUBLISHING            = 5051;
    public static final int PUBLISH_LINK_PUBLISHED              = 5052;

    /**
     * 视频连麦error相关器相关
     */
    public static final int PUBLISH_CONNECT_ERROR               = -5800;  // CONNECT出错
    public static final int PUBLISH_ERROR                       = -5801;  // 推流出错

    public static final int PUBLISH_PUSH_LEVEL_CHANGE           = 6000;   // level change
    public static final int PUBLISH_REQUEST_CHANNELKEY          = 6001;   // requestChannelkey
    public static final int PUBLISH_AUDIO_VOLUME_INDICATION     = 6002;   // audio volume
    public static final int PUBLISH_RECEIVE_SEI                 = 6003;   // receive sei message
    public static final int PUBLISH_PUSH_CHANGE_URL             = 6004;

    /******************************事件描述*************************************/
    public static final String  EVT_DESCRIPTION  = "EVT_MSG";

    /**
     * Selector values 1 to 4 for the publish type; they are separate from the event codes above.
     */
    public final static int PUBLISH_TYPE_AGORA = 1;
    public final static int PUBLISH_TYPE_WEILA = 2;
    public final static int PUBLISH_TYPE_TX    = 3;
    public final static int PUBLISH_TYPE_RTC   = 4;
}
