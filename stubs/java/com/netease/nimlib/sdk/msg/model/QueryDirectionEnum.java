// Stand-in for the NetEase NIM SDK (no registry serves it): the history query directions.
package com.netease.nimlib.sdk.msg.model;

public enum QueryDirectionEnum {
    QUERY_OLD, QUERY_NEW
}
