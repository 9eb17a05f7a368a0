package com.netease.nim.uikit.session.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.netease.nim.uikit.R;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Emoji in text: each known "[name]" key is drawn as its picture.
 */
public class MoonUtil {

    /**
     * Matches 1 to 6 non-bracket characters between brackets, such as "[微笑]". A key longer than 6
     * characters or one containing a bracket is never found.
     */
    private static final Pattern EMOJI = Pattern.compile("\\[[^\\[\\]]{1,6}\\]");
    /**
     * This is also the divisor in span, so a scale equal to DEFAULT_SCALE draws the picture at
     * exactly textSize.
     */
    private static final float DEFAULT_SCALE = 0.6f;

    /** The emoji the app draws and their pictures. */
    static final Map<String, Integer> EMOJIS = new LinkedHashMap<>();

    static {
        EMOJIS.put("[微笑]", R.drawable.nim_emoji_smile);
        EMOJIS.put("[大笑]", R.drawable.nim_emoji_laugh);
        EMOJIS.put("[哭]", R.drawable.nim_emoji_cry);
        EMOJIS.put("[赞]", R.drawable.nim_emoji_like);
    }

    public static void identifyFaceExpression(Context context, View textView, String value, int align) {
        identifyFaceExpression(context, textView, value, align, DEFAULT_SCALE);
    }

    public static void identifyFaceExpressionSmall(Context context, View textView, String value, int align) {
        // 0.45 / 0.6 draws emoji at three quarters of the text size.
        identifyFaceExpression(context, textView, value, align, DEFAULT_SCALE * 0.75f);
    }

    private static void identifyFaceExpression(Context context, View textView, String value, int align, float scale) {
        // Any other kind of view is left unchanged.
        if (textView instanceof TextView) {
            TextView tv = (TextView) textView;
            SpannableString text = replaceEmoticons(context, value, scale, align, tv.getTextSize());
            tv.setText(text);
        }
    }

    public static SpannableString replaceEmoticons(Context context, CharSequence value, float scale, int align) {
        // The default text size is 16 sp / 0.6. At scaledDensity 2 that is about 53 px, so emoji
        // come out larger than 16 sp text.
        return replaceEmoticons(context, value, scale, align, 16 * context.getResources().getDisplayMetrics().scaledDensity / DEFAULT_SCALE);
    }

    private static SpannableString replaceEmoticons(Context context, CharSequence value, float scale, int align, float textSize) {
        if (value == null) {
            value = "";
        }
        SpannableString text = new SpannableString(value);
        Matcher m = EMOJI.matcher(value);
        while (m.find()) {
            ImageSpan span = span(context, m.group(), scale, align, textSize);
            // A bracketed word that is not a known key stays plain text.
            if (span != null) {
                text.setSpan(span, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return text;
    }

    /** Draws the emoji typed at start (count characters) in an edit box. */
    public static void replaceEmoticons(Context context, Editable editable, int start, int count) {
        // Returns when nothing was inserted or the range runs past the end of the text.
        if (count <= 0 || editable.length() < start + count) {
            return;
        }
        // Only the inserted range is scanned, so a key split between older text and new text is
        // not matched. Match offsets are shifted by start below.
        Matcher m = EMOJI.matcher(editable.subSequence(start, start + count));
        while (m.find()) {
            ImageSpan span = span(context, m.group(), DEFAULT_SCALE, ImageSpan.ALIGN_BOTTOM, 16 * context.getResources().getDisplayMetrics().scaledDensity / DEFAULT_SCALE);
            if (span != null) {
                editable.setSpan(span, start + m.start(), start + m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    private static ImageSpan span(Context context, String key, float scale, int align, float textSize) {
        Integer res = EMOJIS.get(key);
        if (res == null) {
            return null;
        }
        Drawable drawable = ContextCompat.getDrawable(context, res);
        if (drawable == null) {
            return null;
        }
        // For example, a 48 px text size at scale 0.6 gives a 48 px square, and at scale 0.45 it
        // gives 36 px.
        int size = (int) (textSize * scale / DEFAULT_SCALE);
        drawable.setBounds(0, 0, size, size);
        return new ImageSpan(drawable, align);
    }
}
