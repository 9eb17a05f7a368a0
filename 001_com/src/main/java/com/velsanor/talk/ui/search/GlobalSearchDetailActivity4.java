/*
 * Shows the chat messages found for one search string and opens the chosen message in its
 * conversation. start puts the query in the Intent, initPresenter reads it, and initView sets up
 * the list and registers with EventBus. The results arrive as a sticky QueryMessagesEvent, so an
 * event posted before this screen opened is still delivered when it registers. Each delivered
 * batch is appended to one list, sorted by send time and passed to the adapter along with a count
 * line. onDestroy removes that sticky event and unregisters.
 */
package com.velsanor.talk.ui.search;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.event.QueryMessagesEvent;
import com.velsanor.talk.ui.cxim.conversation.activity.ConversationActivity;
import com.velsanor.talk.widget.MyToolbar;
import com.selbelia.mpImSdk.DataBase.Entities.QueryMessageBean;
import com.netease.nim.uikit.model.ToolBarOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GlobalSearchDetailActivity4 extends BaseActivity {

    private final static String EXTRA_QUERY = "EXTRA_QUERY";
    @BindView(R.id.toolbar)
    MyToolbar toolbar;
    @BindView(R.id.count)
    TextView count;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * The search text from the Intent, used here only in the count line and not to run a search.
     */
    private String query;
    private LocalGlobalSearchNewAdapter mLocalGlobalSearchNewAdapter;
    /**
     * Collects every batch delivered so far, and the adapter is given this same list.
     */
    private List<QueryMessageBean> mQueryMessageBeans = new ArrayList<>();
    private void initListener() {
        // Opens ConversationActivity at the clicked message, passing its convId as target, its
        // type and its mid so the conversation can find it, then finishes this screen.
        mLocalGlobalSearchNewAdapter.setOnItemClickListener((adapter, view, position) -> {
            QueryMessageBean queryMessageBean = mLocalGlobalSearchNewAdapter.getData().get(position);
            Intent intent = new Intent(this, ConversationActivity.class);
            intent.putExtra("target", queryMessageBean.getConvId());
            intent.putExtra("convType", queryMessageBean.getType());
            intent.putExtra("fromTargetMid", queryMessageBean.getMid());
            intent.putExtra("fromSearch", true);
            startActivity(intent);
            finish();
        });
    }

    /**
     * 根据时间戳排序，从小到大排序
     */
    private void sortMessages(List<QueryMessageBean> lists) {
        if (lists.size() == 0) return;
        Collections.sort(lists, comp);
    }

    /**
     * Orders by sendTime ascending by returning only the sign of the long difference, because
     * casting a large difference to int could flip its sign. Example: times 1000 and 1500 give
     * -500, so the result is -1 and the 1000 message sorts first. Collections.sort is stable, so
     * messages with equal times keep their arrival order.
     */
    private static Comparator<QueryMessageBean> comp = new Comparator<QueryMessageBean>() {

        @Override
        public int compare(QueryMessageBean p1, QueryMessageBean p2) {
            long result = p1.getSendTime() - p2.getSendTime();
            if (result == 0) {
                return 0;
            } else if (result < 0) {
                return -1;
            } else {
                return 1;
            }
        }
    };


    public static void start(Context context, String query) {
        Intent intent = new Intent(context, GlobalSearchDetailActivity4.class);
        intent.putExtra(EXTRA_QUERY, query);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.global_search_detail_local;
    }

    @Override
    public void initPresenter() {
        // Read here so that query is set before the results handler builds the count text.
        query = getIntent().getStringExtra(EXTRA_QUERY);
    }

    @Override
    public void initView() {
        setToolBar(toolbar, new ToolBarOptions());
        mLocalGlobalSearchNewAdapter = new LocalGlobalSearchNewAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mLocalGlobalSearchNewAdapter);
        mLocalGlobalSearchNewAdapter.notifyDataSetChanged();
        // Registration comes after the adapter is created because the sticky event can be
        // delivered during register itself, and the handler writes to the adapter and the count
        // view.
        EventBus.getDefault().register(this);
        initListener();
    }

    @Override
    protected void onDestroy() {
        // Removing the sticky event stops a later search screen from receiving these old results
        // when it registers.
        if (EventBus.getDefault().isRegistered(this)) {
            QueryMessagesEvent queryMessagesEvent = EventBus.getDefault().getStickyEvent(QueryMessagesEvent.class);
            if (queryMessagesEvent != null) {
                EventBus.getDefault().removeStickyEvent(queryMessagesEvent);
            }
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onSearchDataEvent(QueryMessagesEvent queryMessagesEvent) {
        List<QueryMessageBean> lists = queryMessagesEvent.getQueryMessageBeans();
        // A null or empty batch is ignored, and the list and count text stay as they were.
        if (lists != null && !lists.isEmpty()) {
            mQueryMessageBeans.addAll(lists);
            sortMessages(mQueryMessageBeans);
            // The count covers all collected messages; for example, batches of 3 and 2 give 5.
            count.setText(String.format("共%d条与\"%s\"相关的聊天记录", mQueryMessageBeans.size(), query));
            mLocalGlobalSearchNewAdapter.setNewData(mQueryMessageBeans);
            mLocalGlobalSearchNewAdapter.notifyDataSetChanged();
        }
    }
}
