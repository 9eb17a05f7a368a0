package com.netease.nim.uikit.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.netease.nim.uikit.session.actions.BaseAction;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What a chat screen of one kind adds: more "+" actions, toolbar buttons, stickers and a background.
 * It travels to the screen in its arguments, so it is Serializable.
 */
public class SessionCustomization implements Serializable {

    /** Chat background: a picture uri, else a colour (0 for none). */
    public String backgroundUri;
    public int backgroundColor;

    /** Whether the sticker pad is offered. */
    public boolean withSticker;

    /** Actions added to the "+" panel after the standard ones. */
    public ArrayList<BaseAction> actions;

    /** Buttons on the toolbar's right. */
    public ArrayList<OptionsButton> buttons;

    /** A toolbar button: its icon and what a tap does. */
    public static abstract class OptionsButton implements Serializable {
        public int iconId;

        public abstract void onClick(Context context, View view, String sessionId);
    }

    /** Results of screens the chat started. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /** The attachment a chosen sticker is sent as; null sends nothing. */
    public MsgAttachment createStickerAttachment(String category, String item) {
        return null;
    }
}
