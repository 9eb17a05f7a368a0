// Stand-in for SelectTextHelper (com.xiaoguang.selecttext, JitPack only): long-press text selection on a
// TextView. A long press selects the whole text (highlighted in the selected colour), tells the listener and
// opens a small pop-up of the items added to the builder; a tap clears the selection. Every long press then goes
// to the listener's onLongClick; with "long click custom" set, without selecting. Own code, only the members this
// project calls.
package com.xiaoguang.selecttext;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SelectTextHelper {

    public interface OnSelectListener {
        void onClick(View v);

        void onLongClick(View v);

        void onTextSelected(CharSequence content);

        void onDismiss();

        void onClickUrl(String url);

        void onSelectAllShowCustomPop();

        void onReset();

        void onDismissCustomPop();

        void onScrolling();
    }

    public interface onSeparateItemClickListener {
        void onClick();
    }

    public static class Builder {
        private final TextView textView;
        private int selectedColor = 0x663F51B5;
        private boolean longClickCustom;
        private int popSpanCount = 5;
        private int popBgResource;
        private final List<Object[]> items = new ArrayList<>();

        public Builder(TextView textView) {
            this.textView = textView;
        }

        /** The selection handles: this stand-in draws none. */
        public Builder setCursorHandleColor(int color) {
            return this;
        }

        /** The selection handles: this stand-in draws none. */
        public Builder setCursorHandleSizeInDp(float size) {
            return this;
        }

        public Builder setSelectedColor(int color) {
            selectedColor = color;
            return this;
        }

        /** Word-wise selection: this stand-in always selects the whole text. */
        public Builder setAutoSelectFirstWord(boolean enable) {
            return this;
        }

        /** Double-tap selection: this stand-in selects on a long press only. */
        public Builder setDoubleClickSelect(boolean enable) {
            return this;
        }

        /** Word-wise selection: this stand-in always selects the whole text. */
        public Builder setSplitByPunctuation(boolean enable) {
            return this;
        }

        /** The pop-up holds just the added items in this stand-in. */
        public Builder setLongPressContentAsFirstItem(boolean enable) {
            return this;
        }

        /** The selection handles: this stand-in draws none. */
        public Builder setLimitCursorRange(boolean limit) {
            return this;
        }

        /** true: a long press goes to the listener's onLongClick without selecting. */
        public Builder setLongClickCustom(boolean custom) {
            longClickCustom = custom;
            return this;
        }

        public Builder setPopSpanCount(int count) {
            popSpanCount = count;
            return this;
        }

        public Builder setPopStyle(int bgResource, int arrowResource) {
            popBgResource = bgResource;
            return this;
        }

        public Builder addItem(int drawableId, int textResId, onSeparateItemClickListener listener) {
            items.add(new Object[]{drawableId, textResId, listener});
            return this;
        }

        public SelectTextHelper build() {
            return new SelectTextHelper(this);
        }
    }

    private final Builder config;
    private final TextView textView;
    private OnSelectListener listener;
    private BackgroundColorSpan highlight;
    private PopupWindow pop;

    private SelectTextHelper(Builder builder) {
        this.config = builder;
        this.textView = builder.textView;
        textView.setOnLongClickListener(v -> {
            if (config.longClickCustom) {
                if (listener != null) listener.onLongClick(v);
            } else {
                selectAll();
                if (listener != null) listener.onLongClick(v);
            }
            return true;
        });
        textView.setOnClickListener(v -> {
            if (highlight != null) {
                reset();
            } else if (listener != null) {
                listener.onClick(v);
            }
        });
    }

    public void setSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public void selectAll() {
        CharSequence text = textView.getText();
        if (text == null || text.length() == 0) return;
        Spannable spannable = text instanceof Spannable ? (Spannable) text : new SpannableString(text);
        if (highlight != null) spannable.removeSpan(highlight);
        highlight = new BackgroundColorSpan(config.selectedColor);
        spannable.setSpan(highlight, 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (spannable != text) textView.setText(spannable, TextView.BufferType.SPANNABLE);
        if (listener != null) listener.onTextSelected(text.toString());
        showPop();
    }

    public void reset() {
        CharSequence text = textView.getText();
        if (highlight != null && text instanceof Spannable) ((Spannable) text).removeSpan(highlight);
        highlight = null;
        if (pop != null && pop.isShowing()) pop.dismiss();
        if (listener != null) listener.onReset();
    }

    private void showPop() {
        if (config.items.isEmpty() || textView.getWindowToken() == null) return;
        if (pop != null && pop.isShowing()) pop.dismiss();
        GridLayout grid = new GridLayout(textView.getContext());
        grid.setColumnCount(Math.max(1, config.popSpanCount));
        if (config.popBgResource != 0) grid.setBackgroundResource(config.popBgResource);
        int pad = (int) (8 * textView.getResources().getDisplayMetrics().density);
        for (Object[] item : config.items) {
            TextView button = new TextView(textView.getContext());
            button.setText((Integer) item[1]);
            button.setTextColor(Color.WHITE);
            button.setGravity(Gravity.CENTER);
            button.setPadding(pad, pad, pad, pad);
            button.setCompoundDrawablesWithIntrinsicBounds(0, (Integer) item[0], 0, 0);
            onSeparateItemClickListener click = (onSeparateItemClickListener) item[2];
            button.setOnClickListener(v -> click.onClick());
            grid.addView(button);
        }
        pop = new PopupWindow(grid, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        pop.setOnDismissListener(() -> {
            if (listener != null) listener.onDismiss();
        });
        pop.showAsDropDown(textView);
    }
}
