/*
 * Lets the user search for another account by typing it. Each edit copies the text into a result
 * row, which is visible only while the text is non-empty. Pressing Enter or the search button
 * lower-cases the text and passes it to AccountApi.verifyIdentity, together with the stored
 * account, the stored token and the view that shows the empty-result message. The view fields are
 * assigned by SearchFriendActivity_ViewBinding and must be set before initView uses them. The
 * delete button just closes the screen.
 */
package com.velsanor.talk.ui.team.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.request.AppPreferences;
import com.velsanor.talk.utils.BaseUtil;
import com.velsanor.talk.utils.KeyboardUtils2;

public class SearchFriendActivity extends BaseActivity {
    /**
     * Set to the screen most recently initialised in initView; this class never clears it.
     */
    public static SearchFriendActivity instance;

    @BindView(R.id.btnSearch)
    TextView btnSearch;
    @BindView(R.id.btnDelete)
    TextView btnDelete;
    @BindView(R.id.editText)
    EditText editText;
    @BindView(R.id.lin_search_friend)
    LinearLayout lin_search_friend;
    @BindView(R.id.txt_search_friend_account)
    TextView txt_search_friend_account;
    @BindView(R.id.txt_search_empty)
    TextView txt_search_empty;

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_friend;
    }

    @Override
    public void initPresenter() {

    }

    public static void startAction(Activity activity) {
        Intent intent = new Intent(activity, SearchFriendActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void initView() {
        instance = this;

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

        // Tints the search button's background black. mutate() comes first so the colour filter
        // changes only this drawable and not every view that shares the same background resource.
        Drawable myIcon = btnSearch.getBackground();
        if (myIcon != null && myIcon!=null) {
            myIcon.mutate();
            myIcon.setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
        }

        editText.setOnKeyListener(onKey);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The null checks let this callback run even after unbind() has cleared the bound
                // fields.
                if (lin_search_friend != null) {
                    lin_search_friend.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
                }
                if (txt_search_friend_account != null) {
                    txt_search_friend_account.setText(s);
                }

                // Hides the empty-result message, for example one left by an earlier failed
                // search, as soon as the user types non-empty text again.
                if (!TextUtils.isEmpty(s.toString()) && txt_search_empty != null && txt_search_empty.getVisibility() == View.VISIBLE) {
                    txt_search_empty.setVisibility(View.GONE);
                }
            }
        });
    }

    View.OnKeyListener onKey = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Reacts only to the key-up of Enter, so one key press sends one query rather than
            // two. Returning true consumes the event so the field does not handle it as well.
            if (keyCode == KeyEvent.KEYCODE_ENTER && KeyEvent.ACTION_UP == event.getAction()) {
                SearchFriendActivity.this.queryData(editText.getText().toString().toLowerCase());
                return true;
            }
            return false;
        }
    };

    /**
     * An empty query shows a toast and sends no request. Both callers lower-case the input first,
     * so typing "Alice" queries "alice".
     */
    private void queryData(String accid) {
        if (!TextUtils.isEmpty(accid)) {
            AccountApi.verifyIdentity(this, AppPreferences.getAccount(), accid, AppPreferences.getToken(),txt_search_empty);
        } else {
            ToastUtils.show("输入结果不能为空");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard whenever the screen leaves the foreground.
        KeyboardUtils2.hideKeyboard(editText, editText.getContext());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Puts focus back on the input on every resume, including the first one.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
    }

    @OnClick({R.id.btnDelete,R.id.btnSearch})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnDelete:
                finish();
                break;
            case R.id.btnSearch:
                if (null != editText) {
                    queryData(SearchFriendActivity.this.editText.getText().toString().toLowerCase());
                    // Clearing the text runs afterTextChanged with an empty value, which hides the
                    // result row. The Enter path does not clear the text.
                    editText.setText("");
                }
                break;
        }

    }

    public void onSearchFriend(View view) {
        if (btnSearch != null) {
            // Goes through the button's own click listener, so this takes the same debounced
            // onClick path as a tap.
            btnSearch.performClick();
        }
    }
}
