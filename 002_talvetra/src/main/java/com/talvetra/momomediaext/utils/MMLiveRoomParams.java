package com.talvetra.momomediaext.utils;

/**
 * The room to enter: user id and channel (numeric strings), conference app id, channel key and
 * role.
 */
public class MMLiveRoomParams {
    public String userId;
    public String channel;
    public String confId;
    public String channelKey;
    public MMLiveClientRole role;
    public boolean isHost;

    public enum MMLiveRoomMode {
        MMLIVEROOMMODELIVE, MMLIVEROOMMODECOMMUNICATION
    }

    public enum MMLivePushType {
        MMLiveTypeConfNONE, MMLiveTypeConfAG, MMLiveTypeConfMM, MMLiveTypeConfTX, MMLiveTypeConfWL
    }

    public enum MMLiveClientRole {
        MMLiveRTCClientRoleBroadcaster, MMLiveRTCClientRoleAudience
    }
}
