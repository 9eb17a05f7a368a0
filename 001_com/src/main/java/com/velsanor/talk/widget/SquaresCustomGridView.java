package com.velsanor.talk.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The recharge amounts as a grid of squares: five fixed amounts and a last square (position 5)
 * for an amount typed by hand. One square is selected at a time; a tap selects it and tells the
 * listener its position.
 */
public class SquaresCustomGridView extends GridLayout {

    public interface ItemClickListener {
        void onItemClick(int position);

        void onItemClick(String money);
    }

    /**
     * Equals the number of fixed amounts, so positions 0 to 4 map into data and 5 is the
     * hand-typed square.
     */
    private static final int CUSTOM_POSITION = 5;

    private final List<BigDecimal> data = new ArrayList<>(Arrays.asList(
            new BigDecimal("10"), new BigDecimal("20"), new BigDecimal("50"),
            new BigDecimal("100"), new BigDecimal("200")));
    private final List<TextView> squares = new ArrayList<>();
    private int current;
    private ItemClickListener listener;

    public SquaresCustomGridView(Context context) {
        this(context, null);
    }

    public SquaresCustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Three columns make the six squares two rows. Square i goes to row i / 3, column i % 3,
        // e.g. 4 gives row 1, column 1.
        setColumnCount(3);
        for (int i = 0; i <= CUSTOM_POSITION; i++) {
            final int position = i;
            TextView square = new TextView(context);
            square.setGravity(Gravity.CENTER);
            // Labels are set once here, so later changes to data do not show on the squares.
            square.setText(i < data.size() ? data.get(i).toPlainString() + "元" : "其他金额");
            int pad = (int) (16 * getResources().getDisplayMetrics().density);
            square.setPadding(pad, pad, pad, pad);
            square.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(position);
                    // The position comes first. The amount call follows only for a fixed amount;
                    // the hand-typed square gets the position call alone.
                    if (listener != null) {
                        listener.onItemClick(position);
                        if (position < data.size()) {
                            listener.onItemClick(data.get(position).toPlainString());
                        }
                    }
                }
            });
            LayoutParams params = new LayoutParams(GridLayout.spec(i / 3, 1f), GridLayout.spec(i % 3, 1f));
            // Width 0 with column weight 1 makes the three columns share the width evenly.
            params.width = 0;
            addView(square, params);
            squares.add(square);
        }
        // The first square starts selected, so getCurrentMoney gives 10 before any tap.
        select(0);
    }

    private void select(int position) {
        current = position;
        for (int i = 0; i < squares.size(); i++) {
            // A fresh background for every square on each select. The stroke width 2 is in pixels,
            // not dp.
            GradientDrawable background = new GradientDrawable();
            background.setStroke(2, i == position ? Color.parseColor("#556EB0") : Color.parseColor("#D3D3D3"));
            squares.get(i).setBackground(background);
            squares.get(i).setTextColor(i == position ? Color.parseColor("#556EB0") : Color.BLACK);
        }
    }

    public void setmItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /** The fixed amounts. */
    public List<BigDecimal> getData() {
        // The live list, not a copy. Changes reach getCurrentMoney but not the labels.
        return data;
    }

    /** The selected fixed amount; null when the hand-typed square is selected. */
    public BigDecimal getCurrentMoney() {
        return current < data.size() ? data.get(current) : null;
    }

    /**
     * Only the listener is dropped. Taps still move the selection.
     */
    public void release() {
        listener = null;
    }
}
