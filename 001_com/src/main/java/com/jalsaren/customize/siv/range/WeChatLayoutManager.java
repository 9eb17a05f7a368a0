package com.jalsaren.customize.siv.range;

import android.content.Context;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays several pictures out in a square the way group avatars look: one picture fills it; two to
 * four go in a 2x2 grid, five to nine in a 3x3 grid; the rows are filled from the bottom, the top
 * row takes what is left over and is centred, and the whole block is centred vertically.
 */
public class WeChatLayoutManager {

    public WeChatLayoutManager(Context context) {
    }

    /** The cells of {@code count} pictures in a square of {@code size} pixels with {@code gap} between cells. */
    public List<RectF> cells(int count, int size, float gap) {
        // Zero or negative counts also get one full cell.
        if (count <= 1) {
            return single(size);
        }
        int columns = count <= 4 ? 2 : 3;
        int rows = (count + columns - 1) / columns;
        // Gaps also run along the outer edges: columns + 1 gaps across the side.
        float cell = (size - gap * (columns + 1)) / columns;
        float top = (size - (rows * cell + (rows - 1) * gap)) / 2f;
        List<RectF> cells = new ArrayList<>();
        // The top row takes the remainder. Example: count 3, size 100, gap 4 give cell 44; the top
        // row has one cell at (28, 4), the bottom row two at y 52, x 4 and 52.
        int firstRow = count - (rows - 1) * columns;
        int index = 0;
        for (int row = 0; row < rows; row++) {
            int inRow = row == 0 ? firstRow : columns;
            float left = (size - (inRow * cell + (inRow - 1) * gap)) / 2f;
            float y = top + row * (cell + gap);
            for (int c = 0; c < inRow && index < count; c++, index++) {
                float x = left + c * (cell + gap);
                cells.add(new RectF(x, y, x + cell, y + cell));
            }
        }
        return cells;
    }

    /** One cell filling the whole square. */
    public static List<RectF> single(int size) {
        List<RectF> cells = new ArrayList<>();
        cells.add(new RectF(0, 0, size, size));
        return cells;
    }
}
