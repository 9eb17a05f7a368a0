/*
 * Searches the locally stored messages of one conversation by keyword and lists the matches.
 * startAction passes the conversation target and type as extras, and initPresenter reads them
 * back. initView then sets up the toolbar, the list and the listeners. Tapping the search button
 * or the keyboard's search action runs search, which queries ChatManager on the UI thread and
 * switches between the result list and the empty view.
 */
package com.velsanor.talk.ui.cxim.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.ui.cxim.adapter.SearchMessageNewImAdapter;
import com.velsanor.talk.widget.MyToolbar;
import com.selbelia.mpImSdk.DataBase.Entities.QueryMessageBean;
import com.selbelia.mpImSdk.Remote.ChatManager;

import java.util.List;

/**
 * 新Im搜索本地消息
 */
public class SearchMessageNewImActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener {
    @BindView(R.id.myToolbar)
    MyToolbar myToolbar;
    @BindView(R.id.btnBack)
    TextView btnBack;
    @BindView(R.id.edt_search)
    EditText edt_search;
    @BindView(R.id.btnSearch)
    TextView btnSearch;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.txt_empty)
    TextView txt_empty;
    /**
     * Conversation id and type from the launching intent, passed unchanged to every keyword query.
     */
    public String target;
    public int convType;
    private SearchMessageNewImAdapter mSearchMessageNewImAdapter;

    /**
     * 搜索消息
     */
    public static void startAction(Activity activity, String target, int convType) {
        // The extra keys here must match the ones read in initPresenter.
        Intent intent = new Intent(activity, SearchMessageNewImActivity.class);
        intent.putExtra("target", target);
        intent.putExtra("convType", convType);
        activity.startActivity(intent);
    }

    @Override
    public void initPresenter() {
        target = getIntent().getStringExtra("target");
        // A missing extra leaves target null and convType 0.
        convType = getIntent().getIntExtra("convType", 0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_tribe_search_message;
    }

    @Override
    public void initView() {
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The up button is enabled but its icon is then cleared, so the user leaves the screen
        // through btnBack instead.
        myToolbar.setNavigationIcon(null);
        //新im
        initRV();
        initListener();
    }

    private void initListener() {
        btnBack.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        edt_search.setOnEditorActionListener(this);
    }

    private void initRV() {
        mSearchMessageNewImAdapter = new SearchMessageNewImAdapter(this);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        recyclerview.setAdapter(mSearchMessageNewImAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnSearch:
                search();
                break;
            default:
                break;
        }
    }

    private void search() {
        String trim = edt_search.getText().toString();
        // Empty input hides both the list and the empty view, so a cleared box shows neither
        // results nor a no-match message.
        if (!TextUtils.isEmpty(trim)) {
            // For example, the keyword "meet" with three hits shows the list with those three rows
            // and hides txt_empty; with no hits the list is hidden and txt_empty is shown.
            List<QueryMessageBean> queryMessageBeans = ChatManager.Instance().queryMessageByKeyword(target, convType, trim);
            if (queryMessageBeans.size() != 0) {
                mSearchMessageNewImAdapter.setQueryMessageList(queryMessageBeans, trim);
                recyclerview.setVisibility(View.VISIBLE);
                txt_empty.setVisibility(View.GONE);
            } else {
                recyclerview.setVisibility(View.GONE);
                txt_empty.setVisibility(View.VISIBLE);
            }
        } else {
            recyclerview.setVisibility(View.GONE);
            txt_empty.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                search();
                break;
        }
        // Returns true for every action, not just search, so the editor's default handling of any
        // action does not run.
        return true;
    }
}
