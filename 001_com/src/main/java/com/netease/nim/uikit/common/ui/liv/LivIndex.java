package com.netease.nim.uikit.common.ui.liv;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

/**
 * Joins a letter index to its list: a touched letter shows large and the list jumps to its group.
 */
public class LivIndex {
    private final ListView listView;
    private final LetterIndexView letterIndexView;
    private final TextView hitLetter;
    private final ImageView hitLetterBg;
    /**
     * Maps a letter to the adapter position of its group's first row. For a missing letter, the
     * big letter still shows but the list does not move.
     */
    private final Map<String, Integer> indexes;

    public LivIndex(ListView listView, LetterIndexView letterIndexView, TextView hitLetter, ImageView hitLetterBg, Map<String, Integer> indexes) {
        this.listView = listView;
        this.letterIndexView = letterIndexView;
        this.hitLetter = hitLetter;
        this.hitLetterBg = hitLetterBg;
        this.indexes = indexes;
        letterIndexView.setOnTouchingLetterChangedListener(new LetterIndexView.OnTouchingLetterChangedListener() {
            @Override
            public void onHit(String letter) {
                hitLetter.setText(letter);
                hitLetter.setVisibility(View.VISIBLE);
                hitLetterBg.setVisibility(View.VISIBLE);
                Integer position = LivIndex.this.indexes.get(letter);
                if (position != null) {
                    // Header rows are added because setSelection counts them.
                    LivIndex.this.listView.setSelection(position + LivIndex.this.listView.getHeaderViewsCount());
                }
            }

            @Override
            public void onCancel() {
                // INVISIBLE keeps the views' space in the layout.
                hitLetter.setVisibility(View.INVISIBLE);
                hitLetterBg.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Shows only the letter column; the hit views keep their state.
     */
    public void show() {
        letterIndexView.setVisibility(View.VISIBLE);
    }
}
