/*
 * Receives a chosen string together with its dialog, or a notice that the choice was cancelled.
 */
package com.velsanor.talk.auth;

import com.velsanor.talk.widget.DialogCallback;

public interface SelectCancelListener {
    void onSelected(DialogCallback dialog, String result);

    void onCancel();

}
