/*
 * Shows a text box with a live character counter out of 150, and a submit button. Pressing submit
 * opens ComplaintStatusActivity with its complaint defaults and closes this screen.
 */
package com.velsanor.talk.ui.team.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.widget.MyToolbar;
import com.netease.nim.uikit.model.ToolBarOptions;

public class ComplaintSubmitActivity extends BaseActivity {

    @BindView(R.id.myToolbar)
    MyToolbar   myToolbar;
    @BindView(R.id.editText)
    EditText    editText;
    @BindView(R.id.textSum)
    TextView    textSum;
    @BindView(R.id.btnSubmit)
    TextView    btnSubmit;

    public static void startAction(Activity activity) {
        activity.startActivity(new Intent(activity, ComplaintSubmitActivity.class));
    }

    @Override
    public void initView() {
        setToolBar(myToolbar, new ToolBarOptions());

        // Set to zero here because the watcher below only updates the counter after an edit.
        textSum.setText("0/150");
        editText.addTextChangedListener(new TextWatcher() {
            // Holds the text from the latest onTextChanged; Android calls onTextChanged before
            // afterTextChanged for the same edit, so it is set by the time afterTextChanged reads
            // it.
            CharSequence lastText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                this.lastText = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                textSum.setText(lastText.length() + "/150");
                // The counter turns red once the length reaches 150: 149 shows 149/150 in gray,
                // and 150 shows 150/150 in red.
                if (lastText.length() >= 150) {
                    textSum.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                } else {
                    textSum.setTextColor(ContextCompat.getColor(mContext, R.color.gray_7D));
                }
            }
        });
    }

    @Override
    public void initPresenter() {

    }

    @OnClick({R.id.btnSubmit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSubmit: {
                // Calling finish() after starting the status screen takes this form off the back
                // stack, so leaving the status screen does not return here.
                ComplaintStatusActivity.startAction(this);
                finish();
            }
            break;
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_complaint_submit;
    }
}
