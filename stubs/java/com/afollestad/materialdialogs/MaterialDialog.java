// Stand-in for material-dialogs (com.afollestad; the served 0.9.x needs the old support library): a dialog with
// a message and a negative and a positive button; either button closes it, the positive one also calls back.
// Own code, only the members this project calls.
package com.afollestad.materialdialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MaterialDialog extends Dialog {

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    private MaterialDialog(Builder builder) {
        super(builder.context);
        Context context = builder.context;
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);
        root.setBackgroundColor(0xFFFFFFFF);
        TextView content = new TextView(context);
        content.setText(builder.content);
        content.setTextColor(0xFF333333);
        root.addView(content);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (builder.negativeText != null) {
            TextView negative = button(context, builder.negativeText, pad, 0xFF757575);
            negative.setOnClickListener(v -> dismiss());
            buttons.addView(negative);
        }
        if (builder.positiveText != null) {
            TextView positive = button(context, builder.positiveText, pad, 0xFF3F51B5);
            positive.setOnClickListener(v -> {
                if (builder.onPositive != null) builder.onPositive.onClick(this, DialogAction.POSITIVE);
                dismiss();
            });
            buttons.addView(positive);
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(root);
    }

    private static TextView button(Context context, CharSequence text, int pad, int color) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(color);
        button.setPadding(pad, pad / 2, pad, pad / 2);
        return button;
    }

    public static class Builder {
        private final Context context;
        private CharSequence content;
        private CharSequence negativeText;
        private CharSequence positiveText;
        private SingleButtonCallback onPositive;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder negativeText(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        public Builder positiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            this.onPositive = callback;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }
    }
}
