package com.netease.nim.uikit.session.module.input;

import android.text.Editable;

/**
 * Told of each change to the message being typed: count characters were put at start.
 */
public interface MessageEditWatcher {
    /**
     * For example, start 3 and count 2 mean the new characters sit at positions 3 and 4 of
     * editable.
     */
    void afterTextChanged(Editable editable, int start, int count);
}
