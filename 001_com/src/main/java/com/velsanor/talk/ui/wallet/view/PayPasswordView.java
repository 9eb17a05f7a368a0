package com.velsanor.talk.ui.wallet.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.velsanor.talk.R;
import com.velsanor.talk.widget.PayPsdInputView;

/**
 * The password page of the pay dialog: the six-digit input, reporting each change, a cleared
 * entry and a finished one to the dialog's callback.
 */
public class PayPasswordView extends LinearLayout {

    private final PayPsdInputView input;
    private PayPsdInputView.PasswordInputCallback callback;

    public PayPasswordView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.layout_pay_password_view, this, true);
        input = findViewById(R.id.edt_password);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Changes made before a callback is set are dropped, not queued.
                if (callback == null) {
                    return;
                }
                // An emptied input reports onInputCleared only. onInputChanged is never called
                // with "".
                if (s.length() == 0) {
                    callback.onInputCleared();
                } else {
                    callback.onInputChanged(s.toString());
                }
                // At exactly six characters, onInputChanged fires first and then onInputFinished.
                // Any other length never finishes.
                if (s.length() == 6) {
                    callback.onInputFinished(s.toString());
                }
            }
        });
    }

    public void setPasswordInputCallback(PayPsdInputView.PasswordInputCallback callback) {
        this.callback = callback;
    }

    public void clearPassword() {
        // Setting "" runs the watcher, so the callback receives onInputCleared.
        input.setText("");
    }
}
