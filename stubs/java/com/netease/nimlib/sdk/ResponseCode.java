// Stand-in for the NetEase NIM SDK (no registry serves it): the result codes.
package com.netease.nimlib.sdk;

public class ResponseCode {
    public static final int RES_SUCCESS = 200;
    public static final int RES_EUNKNOWN = 400;
    public static final int RES_ENONEXIST = 404;
    public static final int RES_ETIMEOUT = 408;
    public static final int RES_EEXIST = 417;
    public static final int RES_UNLOGIN = 1000;
    public static final int RES_EXCEPTION = 1001;
    public static final int RES_PWD_ERROR = 302;
    public static final int RES_NO_PERMISSION = 802;
    public static final int RES_TEAM_ENACCESS = 803;
    public static final int RES_TEAM_LIMIT = 801;
}
