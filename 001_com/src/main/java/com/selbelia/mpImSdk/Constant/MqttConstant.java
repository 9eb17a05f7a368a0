/*
 * Maps the readable names below to short code strings; all 38 values are distinct.
 */
package com.selbelia.mpImSdk.Constant;

/**
 * The fields are public static but not final, so any code can reassign one at runtime and every
 * later reader sees the new value. Because they are not constants, they also cannot be used as
 * switch case labels.
 */
public class MqttConstant {
    public static String sendMsg = "MS";
    /**
     * Several codes are prefixes of others, such as MP of MPH, MPL and MPOFF, RC of RCM and RCN,
     * and NS of NSOFF, so only an exact equals comparison tells them apart.
     */
    public static String pullMsg = "MP";
    public static String pullMoreOldMsg = "MPH";
    public static String groupQuit = "GQ";
    public static String groupMemberList = "GPGM";
    public static String groupInfoAndMemberInfo = "GPGI";
    public static String getMemberInfo = "GPGMI";
    public static String getFriendList = "FP";
    public static String getRequestList = "FRP";
    public static String addFriend = "FAR";
    public static String searchFriend = "US";
    public static String createGroup = "GC";
    public static String getGroupInfo = "GSGI";
    public static String modifyGroupInfo = "GMI";
    public static String getUserInfo = "UPUI";
    public static String delFriend = "FDL";
    public static String approveRequest = "FHR";
    public static String delRequest = "FARDL";
    public static String groupDismiss = "GD";
    public static String groupAddMember = "GAM";
    public static String unBlack = "UBU";
    public static String groupKickMember = "GKM";
    public static String BlackList="BLU";
    public static String blackFriend = "BU";
    public static String BroadcastPull = "BC";
    public static String SyncMessage = "MPL";
    public static String ConfirmMessage = "CFM";
    public static String OfflineMsgPull = "MPOFF";
    public static String SilentNotification = "NS";
    public static String Recall = "RC";
    public static String Recall_Modify = "RCM";

    public static String BroadcastReceiver="BCN";
    public static String msgArrive = "MR";
    public static String offLineMsgSync = "MRMC";
    public static String friendRequest = "FRN";
    public static String OfflineSilentNotification = "NSOFF";
    public static String RecallNotification = "RCN";
    public static String UpdatePushToken = "RDT";


}
