// Stand-in for AutoLinkTextView (com.luseen.autolinklibrary, not on Maven Central): a TextView that turns the
// web addresses in whatever text it is given into tappable links, coloured with the URL colour and optionally
// underlined, and reports a tap to its AutoLinkOnClickListener. Own code, only the members this project calls.
package com.luseen.autolinklibrary;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

public class AutoLinkTextView extends TextView {
    private List<AutoLinkMode> modes;
    private int urlModeColor = Color.BLUE;
    private boolean underLine;
    private AutoLinkOnClickListener autoLinkOnClickListener;

    public AutoLinkTextView(Context context) {
        super(context);
    }

    public AutoLinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addAutoLinkMode(AutoLinkMode... autoLinkModes) {
        if (modes == null) modes = new ArrayList<>();
        for (AutoLinkMode mode : autoLinkModes) {
            if (!modes.contains(mode)) modes.add(mode);
        }
        setText(getText());
    }

    public void enableUnderLine() {
        underLine = true;
        setText(getText());
    }

    public void setUrlModeColor(int color) {
        urlModeColor = color;
        setText(getText());
    }

    public void setAutoLinkOnClickListener(AutoLinkOnClickListener listener) {
        autoLinkOnClickListener = listener;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // called by TextView's constructor too, before this class's fields are set
        if (modes == null || !modes.contains(AutoLinkMode.MODE_URL) || text == null || text.length() == 0) {
            super.setText(text, type);
            return;
        }
        SpannableString linked = new SpannableString(text);
        for (ClickableSpan old : linked.getSpans(0, linked.length(), LinkSpan.class)) linked.removeSpan(old);
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        boolean any = false;
        while (matcher.find()) {
            linked.setSpan(new LinkSpan(matcher.group()), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            any = true;
        }
        if (any) setMovementMethod(LinkMovementMethod.getInstance());
        super.setText(linked, BufferType.SPANNABLE);
    }

    private class LinkSpan extends ClickableSpan {
        private final String matchedText;

        LinkSpan(String matchedText) {
            this.matchedText = matchedText;
        }

        @Override
        public void onClick(View widget) {
            if (autoLinkOnClickListener != null) autoLinkOnClickListener.onAutoLinkTextClick(AutoLinkMode.MODE_URL, matchedText);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(urlModeColor);
            ds.setUnderlineText(underLine);
        }
    }
}
