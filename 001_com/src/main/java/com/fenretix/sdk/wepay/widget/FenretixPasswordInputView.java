/*
 * Hosts a password entry screen: it inflates labels, a masked password field and a number
 * keyboard, and registers itself as the keyboard's key-change listener. Every key event arrives in
 * onKeyChange, which mirrors the input as asterisks in the field. Once six entries are collected,
 * onKeyChange joins them with semicolons and hands the string to the OnGeneratePasswordCallback.
 * That callback must be set before the sixth key, otherwise no result is delivered.
 */
package com.fenretix.sdk.wepay.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fenretix.sdk.wepay.R;
import com.fenretix.sdk.wepay.kernel.api.ServiceManager;
import com.fenretix.utils.extentions.ObjectX;
import com.fenretix.utils.extentions.StringX;
import com.fenretix.utils.function.Supplier;

import java.util.LinkedList;

public class FenretixPasswordInputView extends RelativeLayout implements WbxNumberKeyboard.OnPasswordKeyChangeListener {

    private TextView titleLabel;
    private TextView msgLabel;
    private WbxNumberKeyboard keyboard;
    private TextView errLabel;
    private EhkPasswordEditText mPasswordET;

    private OnGeneratePasswordCallback mOnGeneratePasswordCallback;

    public FenretixPasswordInputView(final Context context) {
        this(context, null);
    }

    public FenretixPasswordInputView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FenretixPasswordInputView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // With attachToRoot true the inflater returns this view itself, so each findViewById below
        // searches the children just added.
        final View view = LayoutInflater.from(context).inflate(R.layout.wbx_sdk_layout_password_input, this, true);

        if (view == null) {
            this.setVisibility(View.GONE);
            return;
        }
        msgLabel = view.findViewById(R.id.layout_password_label_message);

        // An optional inflatedId attribute names a layout that replaces the ViewStub; with the
        // default 0 the stub is left uninflated. The TypedArray is recycled in finally so it is
        // released even if inflation throws.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.FenretixPasswordInputView, 0, 0);
        try {
            int inflatedId = typedArray.getResourceId(R.styleable.FenretixPasswordInputView_inflatedId, 0);
            if (inflatedId != 0) {
                ViewStub stub = view.findViewById(R.id.viewStub);
                stub.setLayoutResource(inflatedId);
                stub.inflate();
            }
        } finally {
            typedArray.recycle();
        }

        titleLabel = view.findViewById(R.id.layout_password_label_title);
        keyboard = view.findViewById(R.id.layout_password_keyboard);
        errLabel = view.findViewById(R.id.layout_password_label_error);
        mPasswordET = view.findViewById(R.id.layout_password_input_password);
        // 动态改变字体到键盘的距离
        LinearLayout llPassword = view.findViewById(R.id.ll_layout_password_input_password);
        // Posted to the message queue so the height is read after construction; the top margin
        // becomes 15 percent of this view's measured height, e.g. 1000 px gives 150 px.
        llPassword.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) llPassword.getLayoutParams();
                params.topMargin = (int) (getMeasuredHeight() * 0.15);
                llPassword.setLayoutParams(params);
            }
        });

        bindViewListeners();
        // The keyboard is shown straight away; flag 3 is used when the business API asks for a
        // random keyboard, 2 otherwise.
        if (!keyboard.isShowKeyboard()) {
            keyboard.showKeyboard();
        }
        keyboard.setKeyboardFlag(ServiceManager.getBizApi().isRandomKeyboard() ? 3 : 2);
    }

    private void bindViewListeners() {
        keyboard.setOnKeyChangeListener(this);
    }

    public void disposePasswordKeyboardCache() {
        keyboard.disposePasswordKeyboardCache();
    }

    public String getMessageText() {
        return ObjectX.safeRun(msgLabel.getText(), Object::toString, StringX.empty());
    }

    public String getPassword() {
        // The field holds asterisks written by onKeyChange, unless setPassword placed other text
        // there.
        return ObjectX.safeRun(mPasswordET.getText(), Object::toString, StringX.empty());
    }


    public boolean isEasyPassword() {
        return keyboard.isEasyPassword();
    }

    /**
     * Forwarded to the callback if one is set; without a callback the event is dropped.
     */
    @Override
    public void onInputForbiddenAttempt() {
        if (mOnGeneratePasswordCallback != null) {
            mOnGeneratePasswordCallback.onInputForbiddenAttempt();
        }
    }

    public void setAllowInput(Supplier<Boolean> allowInput) {
        keyboard.setAllowInput(allowInput);
    }


    /**
     * Three cases, chosen from keyText and the factor list: both empty clears the field; empty
     * keyText with entries removes the last character; a key with fewer than seven entries appends
     * one asterisk. Seven or more entries leave the field as is.
     */
    @Override
    public void onKeyChange(@NonNull final Editable editable, @NonNull CharSequence backText, @NonNull CharSequence keyText, @NonNull final LinkedList<String> passwordValueEncryptDissociationFactors) {
        if (TextUtils.isEmpty(keyText) && passwordValueEncryptDissociationFactors.isEmpty()) {
            editable.clear();
        } else if (TextUtils.isEmpty(keyText) && !passwordValueEncryptDissociationFactors.isEmpty()) {
            int length = editable.length();
            editable.delete(
                    length - 1,
                    length
            );
        } else if (!TextUtils.isEmpty(keyText) && passwordValueEncryptDissociationFactors.size() < 7) {
            editable.append("*");

            // At exactly six entries the list is drained front to back with poll, with a semicolon
            // between entries but none after the last, e.g. a to f gives "a;b;c;d;e;f"; polling
            // empties the list passed in.
            if (passwordValueEncryptDissociationFactors.size() == 6 && mOnGeneratePasswordCallback != null) {
                StringBuilder builder = new StringBuilder();
                while (passwordValueEncryptDissociationFactors.peek() != null) {
                    builder.append(passwordValueEncryptDissociationFactors.poll());
                    if (passwordValueEncryptDissociationFactors.size() != 0) {
                        builder.append(";");
                    }
                }
                mOnGeneratePasswordCallback.onGenerate(this, builder.toString());
            }
        }
    }

    public void setErrorText(String errText) {
        errLabel.setText(errText);
    }

    public void setMessageText(String errText) {
        msgLabel.setText(errText);
    }

    public void setOnGeneratePasswordCallback(OnGeneratePasswordCallback onGeneratePasswordCallback) {
        mOnGeneratePasswordCallback = onGeneratePasswordCallback;
    }

    /**
     * The field is cleared first, so an empty string leaves it blank; other text is appended as
     * given, without masking.
     */
    public void setPassword(String password) {
        ObjectX.safeRun(mPasswordET.getText(), Editable::clear);
        if (password.isEmpty())
            return;
        ObjectX.safeRun(mPasswordET.getText(), editable -> { editable.append(password); });
    }

    public void setTitleText(String errText) {
        titleLabel.setText(errText);
    }

    public void setWalletId(String walletId) {
        keyboard.setSecret(walletId);
    }

    /**
     * onGenerate receives the joined six-entry string with this view as its source.
     */
    public interface OnGeneratePasswordCallback {
        void onGenerate(@NonNull View view, @NonNull String password);

        void onInputForbiddenAttempt();
    }
}
