// Stand-in for the NetEase NIM SDK (no registry serves it): a friend relation.
package com.netease.nimlib.sdk.friend.model;

import java.io.Serializable;

public interface Friend extends Serializable {
    String getAccount();

    String getAlias();
}
