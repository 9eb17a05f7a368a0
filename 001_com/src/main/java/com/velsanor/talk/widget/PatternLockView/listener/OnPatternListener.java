package com.velsanor.talk.widget.PatternLockView.listener;

import com.velsanor.talk.widget.PatternLockView.PatternLockView;

import java.util.List;

/**
 * Events of one drawing on a {@link PatternLockView}.
 */
public interface OnPatternListener {
    /** A finger came down on a dot. */
    void onStarted();

    /** The pattern grew by a dot. */
    void onProgress(List<PatternLockView.Dot> progressPattern);

    /** The finger was lifted: the whole pattern. */
    void onComplete(List<PatternLockView.Dot> pattern);

    /** The pattern was cleared. */
    void onCleared();
}
