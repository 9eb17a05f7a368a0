/*
 * Shows the local chat-message search results for one query, with the results arriving as a sticky
 * EncryTextEvent rather than in the intent. start puts only the query text and the isQuery flag
 * into the intent. initPresenter must read them before initView passes isQuery to the adapter. The
 * adapter and the event handler share the mEncryTextInfos list: the handler appends results, sorts
 * them oldest first and refreshes the list, and tapping a row loads that message by its id and
 * opens it. onDestroy clears the sticky event so a later instance does not show the same results
 * again.
 */
package com.velsanor.talk.ui.search;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.bean.EncryTextInfo;
import com.velsanor.talk.event.EncryTextEvent;
import com.velsanor.talk.widget.MyToolbar;
import com.netease.nim.uikit.model.ToolBarOptions;
import com.netease.nim.uikit.search.DisplayMessageActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GlobalSearchDetailActivity3 extends BaseActivity {
    private static final String EXTRA_QUERY = "EXTRA_QUERY";

    private static final String EXTRA_SESSIONID = "EXTRA_SESSIONID";

    private static final String EXTRA_IS_QUERY = "EXTRA_IS_QUERY";

    private static final String EXTRA_DATA = "EXTRA_DATA";

    private String query;

    private boolean isQuery;

    private LocalGlobalSearchAdapter mLocalGlobalSearchAdapter;

    /**
     * Passed by reference to the adapter as its data list. Rows are added here and the adapter is
     * then told to redraw, so this field must not be reassigned.
     */
    private List<EncryTextInfo> mEncryTextInfos = new ArrayList<EncryTextInfo>();

    @BindView(R.id.toolbar)
    MyToolbar toolbar;

    @BindView(R.id.count)
    TextView count;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Orders by the time string parsed as a long, oldest first. For times 200 and 100 the
     * difference is 100, so the result is 1 and the 200 entry goes after. A time that is not a
     * number throws NumberFormatException.
     */
    private static Comparator<EncryTextInfo> comp = new Comparator<EncryTextInfo>() {
        public int compare(EncryTextInfo a, EncryTextInfo b) {
            long time = Long.parseLong(a.getTime()) - Long.parseLong(b.getTime());
            return time == 0 ? 0 : (time < 0 ? -1 : 1);
        }
    };

    private void sortMessages(List<EncryTextInfo> list) {
        if (list.size() == 0) return;
        Collections.sort(list, comp);
    }

    /**
     * The matches themselves must be posted separately as a sticky EncryTextEvent, which this
     * screen receives once it registers.
     */
    public static void start(Context context, String query, boolean isQuery) {
        Intent intent = new Intent(context, GlobalSearchDetailActivity3.class);
        intent.putExtra(EXTRA_QUERY, query);
        intent.putExtra(GlobalSearchDetailActivity3.EXTRA_IS_QUERY, isQuery);
        context.startActivity(intent);
    }


    @Override
    public int getLayoutId() {
        return R.layout.global_search_detail_local;
    }

    @Override
    public void initPresenter() {
        query = getIntent().getStringExtra(EXTRA_QUERY);
        isQuery = getIntent().getBooleanExtra(EXTRA_IS_QUERY, false);
    }

    @Override
    public void initView() {
        setToolBar(toolbar, new ToolBarOptions());
        mLocalGlobalSearchAdapter = new LocalGlobalSearchAdapter(R.layout.nim_contacts_item, mEncryTextInfos, isQuery);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mLocalGlobalSearchAdapter);
        mLocalGlobalSearchAdapter.notifyDataSetChanged();
        mLocalGlobalSearchAdapter.notifyDataSetChanged();

        mLocalGlobalSearchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position can index mEncryTextInfos directly because that list is the
                // adapter's own data.
                EncryTextInfo item = mEncryTextInfos.get(position);

                List<String> uuids = new ArrayList<>();
                uuids.add(item.getMsgId());

                // Blocking lookup of the stored message by its id on the main thread. A null or
                // empty result makes the tap do nothing.
                List<IMMessage> msgs = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(uuids);
                if (msgs != null && !msgs.isEmpty()) {
                    for (int i = 0; i < msgs.size(); i++)
                        DisplayMessageActivity.start(GlobalSearchDetailActivity3.this, msgs.get(i));
                }

            }
        });

        // Registration comes last because a sticky event posted earlier is delivered at once. By
        // then the adapter and views exist for onSearchDataEvent to use.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            // Removing the sticky result before unregistering keeps the next screen of this type
            // from receiving it again.
            EncryTextEvent searchDataEvent = EventBus.getDefault().getStickyEvent(EncryTextEvent.class);
            if (searchDataEvent != null)
                EventBus.getDefault().removeStickyEvent(searchDataEvent);
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Runs on the main thread because it updates views. Results are appended, not replaced, so a
     * second event adds to the list, and a null or empty list leaves the screen unchanged. For
     * example, 3 items for the query hi make the count line say there are 3 chat records related
     * to "hi".
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onSearchDataEvent(EncryTextEvent encryTextEvent) {
        List<EncryTextInfo> list = encryTextEvent.getList();
        if (list != null && !list.isEmpty()) {
            mEncryTextInfos.addAll(list);
            sortMessages(mEncryTextInfos);
            String text = String.format("共%d条与\"%s\"相关的聊天记录", mEncryTextInfos.size(), query);
            count.setText(text);
            mLocalGlobalSearchAdapter.notifyDataSetChanged();
        }
    }
}
