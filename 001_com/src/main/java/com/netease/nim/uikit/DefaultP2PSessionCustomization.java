/*
 * A one-to-one chat customization that adds no behaviour of its own; activity results are passed
 * straight to SessionCustomization.
 */
package com.netease.nim.uikit;

import android.app.Activity;
import android.content.Intent;

import com.netease.nim.uikit.session.SessionCustomization;

/**
 * 单聊界面定制化展示内容提供者
 */
public class DefaultP2PSessionCustomization extends SessionCustomization{

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
    }

}
