package com.velsanor.talk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.velsanor.talk.ui.x5.X5WebViewActivity;

/**
 * A web link in a chat text: a tap opens it in the app's own web page screen.
 */
public class LinkClickSpan extends ClickableSpan {
    private final Context context;
    private final String url;

    public LinkClickSpan(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    public void onClick(View widget) {
        // Falls back to the tapped view's context when none was given.
        Context from = context != null ? context : widget.getContext();
        Intent intent = new Intent(from, X5WebViewActivity.class);
        intent.putExtra(X5WebViewActivity.URL, url);
        // Starting an activity from a context that is not an Activity needs a new task, or
        // startActivity throws.
        if (!(from instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }
}
