/*
 * Serializable customization point for the recent-contact list; by default getDefaultDigest
 * returns null for any contact.
 */
package com.netease.nim.uikit;

import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.io.Serializable;

/**
 * 最近联系人列表定制项
 */
public class RecentCustomization implements Serializable {

    public String getDefaultDigest(RecentContact recent) {
        return null;
    }
}
