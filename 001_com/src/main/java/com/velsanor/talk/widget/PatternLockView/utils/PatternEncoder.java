package com.velsanor.talk.widget.PatternLockView.utils;

import com.velsanor.talk.widget.PatternLockView.PatternLockView;

import java.util.List;

/**
 * Turns a drawn pattern into text: the ids of its dots (row * dots-per-row + column) in the
 * order they were drawn.
 */
public class PatternEncoder {

    public static String encode(PatternLockView view, List<PatternLockView.Dot> pattern) {
        StringBuilder text = new StringBuilder();
        if (pattern == null) {
            return "";
        }
        for (PatternLockView.Dot dot : pattern) {
            // Id is row * 3 + column, e.g. (1,2) gives 5. Ids 0 to 8 are one digit each, so
            // (0,0),(1,1),(2,2) gives "048".
            text.append(dot.getRow() * view.getDotCount() + dot.getColumn());
        }
        return text.toString();
    }
}
