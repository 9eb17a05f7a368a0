/*
 * Receives the dialog and the string that was chosen in it.
 */
package com.velsanor.talk.auth;

import com.velsanor.talk.widget.DialogCallback;

public interface SelectListener {
    void onSelected(DialogCallback dialog, String result);
}
