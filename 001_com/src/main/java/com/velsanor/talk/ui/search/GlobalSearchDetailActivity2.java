package com.velsanor.talk.ui.search;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.widget.MyToolbar;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.model.ToolBarOptions;
import com.netease.nim.uikit.search.DisplayMessageActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.search.model.MsgIndexRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * One session's messages that match the search of a global-search hit counting more than one
 * message; tapping a message shows it.
 */
public class GlobalSearchDetailActivity2 extends BaseActivity {
    private static final String EXTRA_RECORD = "EXTRA_RECORD";

    private MsgIndexRecord record;

    public static void start(Context context, MsgIndexRecord record) {
        Intent intent = new Intent(context, GlobalSearchDetailActivity2.class);
        // The record travels as a Serializable extra under EXTRA_RECORD. initPresenter reads it
        // back by the same key.
        intent.putExtra(EXTRA_RECORD, record);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.global_search_detail_local;
    }

    @Override
    public void initPresenter() {
        // initView reads record, so this must have run first. A missing extra leaves it null.
        record = (MsgIndexRecord) getIntent().getSerializableExtra(EXTRA_RECORD);
    }

    @Override
    public void initView() {
        setToolBar((MyToolbar) findViewById(R.id.toolbar), new ToolBarOptions());
        // With no record, the list is empty and the query shows blank instead of failing.
        // searchSessionBlock returns its hits directly, so the search runs on the thread building
        // the view.
        List<MsgIndexRecord> hits = record == null ? new ArrayList<MsgIndexRecord>()
                : NIMClient.getService(MsgService.class).searchSessionBlock(record.getQuery(), record.getSessionType(), record.getSessionId());
        TextView count = findViewById(R.id.count);
        // Example: 3 hits for "hi" shows 共3条与"hi"相关的聊天记录.
        count.setText(String.format("共%d条与\"%s\"相关的聊天记录", hits.size(), record == null ? "" : record.getQuery()));
        BaseQuickAdapter<MsgIndexRecord, BaseViewHolder> adapter = new BaseQuickAdapter<MsgIndexRecord, BaseViewHolder>(android.R.layout.simple_list_item_2, hits) {
            @Override
            protected void convert(BaseViewHolder helper, MsgIndexRecord item) {
                // text1 shows the sender's display name, text2 the message's text.
                helper.setText(android.R.id.text1, NimUserInfoCache.getInstance().getUserDisplayName(item.getMessage().getFromAccount()));
                helper.setText(android.R.id.text2, item.getMessage().getContent());
            }
        };
        // position indexes hits, the list the adapter was built on.
        adapter.setOnItemClickListener((a, view, position) -> DisplayMessageActivity.start(this, hits.get(position).getMessage()));
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }
}
