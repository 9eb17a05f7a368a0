/*
 * Runs a local search over friends, groups and chat messages for a typed keyword and shows the
 * hits as grouped rows. startSearch queries ChatManager three times. It turns each friend and each
 * group into one entity, and each conversation with message hits into one entity. It then refills
 * resultGroupedEntityList, the same list instance the adapter displays, so the click handler's
 * group and child positions index straight into it. A tapped row is returned to the caller as a
 * result, handed to the detail screen through a sticky event, or opened as a conversation.
 * initView reads the launch extras before calling initRV and initListener, because the adapter
 * needs the multi-select state and the listener needs the adapter.
 */
package com.velsanor.talk.ui.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.event.QueryMessagesEvent;
import com.velsanor.talk.ui.cxim.conversation.activity.ConversationActivity;
import com.velsanor.talk.widget.MyToolbar;
import com.selbelia.mpImSdk.DataBase.Entities.ConversationBean;
import com.selbelia.mpImSdk.DataBase.Entities.ConversationListBean;
import com.selbelia.mpImSdk.DataBase.Entities.FriendBean;
import com.selbelia.mpImSdk.DataBase.Entities.GroupDB;
import com.selbelia.mpImSdk.DataBase.Entities.QueryMessageBean;
import com.selbelia.mpImSdk.Remote.ChatManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class GlobalSearchNewImActivity extends BaseActivity {
    @BindView(R.id.myToolbar)
    MyToolbar myToolbar;
    @BindView(R.id.edt_search)
    EditText edt_search;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    private SearchFriendAndGroupAdapter mSearchFriendAndGroupAdapter;
    @BindView(R.id.txt_empty)
    TextView txt_empty;
    /**
     * Decides whether a tapped row is returned to the caller instead of opened; initView
     * overwrites it from the launch extra, which defaults to true when absent.
     */
    private boolean isFromForwardSearch = false;
    private boolean bMulitSelect;// 是否为多选模式
    /**
     * One list reused across searches: it is cleared and refilled in place, so the adapter keeps
     * holding the same instance the click handler indexes.
     */
    private List<SearchResultGroupedEntity> resultGroupedEntityList = new ArrayList<>();
    /**
     * Conversations already chosen by the caller; handed to the adapter so their rows start
     * checked in multi-select mode.
     */
    private ArrayList<ConversationListBean> mSelectConversationListBean;

    /**
     * 按照属性分组
     */
    private Map<String, List<QueryMessageBean>> groupByMode(String attr, List<QueryMessageBean> list) {
        // Reads the named field reflectively from each bean and groups the beans by its value, in
        // first-seen order. For example, convId values a, b, a give {a=[1st, 3rd], b=[2nd]}.
        Map<String, List<QueryMessageBean>> resultMap = new LinkedHashMap<>();
        List<QueryMessageBean> data;
        for (QueryMessageBean t : list) {
            String name = null;
            try {
                // getDeclaredField sees only fields declared on the bean's own class, not
                // inherited ones, and the cast throws if the value is not a String; either failure
                // leaves name null, so that bean is grouped under a null key.
                Field f = t.getClass().getDeclaredField(attr);
                f.setAccessible(true);
                name = (String) f.get(t);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // LinkedHashMap accepts the null key and keeps conversations in the order of their
            // first hit, which fixes the order of the message rows.
            if (resultMap.containsKey(name)) {
                resultMap.get(name).add(t);
            } else {
                data = new ArrayList<>();
                data.add(t);
                resultMap.put(name, data);
            }
        }
        return resultMap;
    }

    private void initListener() {
        // The positions index resultGroupedEntityList, the list the adapter was last given in
        // startSearch.
        mSearchFriendAndGroupAdapter.setOnChildClickListener((adapter, holder, groupPosition, childPosition) -> {
            SearchResultEntity searchResultEntity = resultGroupedEntityList.get(groupPosition).getChildren().get(childPosition);
            List<QueryMessageBean> queryMessageBeans = searchResultEntity.getQueryMessageBeans();
            // In forward mode the whole entity goes back as a Serializable extra and the screen
            // closes without opening anything.
            if (isFromForwardSearch) {
                Intent intent = new Intent();
                intent.putExtra("searchResultEntity", searchResultEntity);
                setResult(RESULT_OK, intent);
                finish();
            }
            else {
                // Only message hits carry beans. When a conversation has more than one hit, the
                // beans are posted as a sticky event before the detail screen starts with the
                // keyword, so that screen can pick them up on creation.
                if (queryMessageBeans != null && queryMessageBeans.size() > 1) {
                    QueryMessagesEvent queryMessagesEvent = new QueryMessagesEvent();
                    queryMessagesEvent.setQueryMessageBeans(queryMessageBeans);
                    EventBus.getDefault().postSticky(queryMessagesEvent);
                    GlobalSearchDetailActivity4.start(this, edt_search.getText().toString());
                } else {
                    //进入会话界面
                    Intent intent = new Intent(this, ConversationActivity.class);
                    // When a local conversation exists, its last message id is passed along;
                    // otherwise that extra is left out.
                    ConversationBean conversationBean = ChatManager.Instance().getConversation(searchResultEntity.getTarget());
                    if (conversationBean != null) {
                        intent.putExtra("fromTargetMid", conversationBean.getLastMid());
                    }
                    intent.putExtra("target", searchResultEntity.getTarget());
                    intent.putExtra("convType", searchResultEntity.getType());
                    boolean isFromSearch = true;
                    // Friend (1) and group (2) rows open the chat normally; only a single message
                    // hit (3) leaves fromSearch true.
                    if (searchResultEntity.getSearchType() == 1 || searchResultEntity.getSearchType() == 2) {
                        isFromSearch = false;
                    }
                    intent.putExtra("fromSearch", isFromSearch);
                    startActivity(intent);
                }
            }
        });
        //编辑搜索事件
        edt_search.setOnEditorActionListener((v, actionId, event) -> {
            // Only the keyboard's search action triggers a search and is consumed; other actions
            // return false and get default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                startSearch(v.getText().toString().trim());
                return true;
            }
            return false;
        });
    }

    private void initRV() {
        mSearchFriendAndGroupAdapter = new SearchFriendAndGroupAdapter(this);
        // The multi-select flag and the selection are set once here; in multi-select mode the
        // adapter walks the selection on every row bind.
        mSearchFriendAndGroupAdapter.setbMulitSelect(bMulitSelect, mSelectConversationListBean);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        recyclerview.setAdapter(mSearchFriendAndGroupAdapter);
    }

    /**
     * Plain launch with no result; the caller sets forward mode explicitly.
     */
    public static void start(Context context, boolean isFromForwardSearch) {
        Intent starter = new Intent();
        starter.setClass(context, GlobalSearchNewImActivity.class);
        starter.putExtra("isFromForwardSearch", isFromForwardSearch);
        context.startActivity(starter);
    }

    /**
     * Launches for a result with the multi-select state. No forward extra is set, so initView's
     * default of true applies and a tap returns the entity through setResult.
     */
    public static void startForResult(Activity activity, boolean bMulitSelect,
            ArrayList<ConversationListBean> mSelectConversationListBean, int requestCode) {
        Intent intent = new Intent(activity, GlobalSearchNewImActivity.class);
        intent.putExtra("bMulitSelect", bMulitSelect);
        intent.putExtra("selectConversationListBean", mSelectConversationListBean);
        activity.startActivityForResult(intent, requestCode);
    }

    private void startSearch(String content) {
        // Both callers trim first, so blank input also lands here; it shows a toast and leaves the
        // previous results on screen.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show("搜索内容不能为空！");
            return;
        }
        // Clearing before the queries keeps rows from an earlier keyword out of this result.
        resultGroupedEntityList.clear();
        //好友
        List<FriendBean> findByKey = ChatManager.Instance().queryFriendByKeyword(content);
        //群聊
        List<GroupDB> groupDBS = ChatManager.Instance().queryGroupByKeyword(content);
        // Friends become type 0 (single chat) rows with searchType 1, named by the friend's alias.
        if (findByKey.size() != 0) {
            ArrayList<SearchResultEntity> searchResultEntities = new ArrayList<>();
            for (int i = 0; i < findByKey.size(); i++) {
                SearchResultEntity searchResultEntity = new SearchResultEntity();
                searchResultEntity.setName(findByKey.get(i).getAlias());
                searchResultEntity.setPortrait(findByKey.get(i).getAvatar());
                searchResultEntity.setTarget(findByKey.get(i).getFriend_uid());
                searchResultEntity.setType(0);
                searchResultEntity.setSearchType(1);
                searchResultEntities.add(searchResultEntity);
            }
            SearchResultGroupedEntity searchResultGroupedEntity = new SearchResultGroupedEntity("好友", searchResultEntities);
            resultGroupedEntityList.add(searchResultGroupedEntity);
        }
        // Groups become type 1 rows with searchType 2 and also carry the group's remote extension.
        if (groupDBS.size() != 0) {
            ArrayList<SearchResultEntity> searchResultEntities = new ArrayList<>();
            for (int i = 0; i < groupDBS.size(); i++) {
                SearchResultEntity searchResultEntity = new SearchResultEntity();
                searchResultEntity.setName(groupDBS.get(i).getName());
                searchResultEntity.setPortrait(groupDBS.get(i).getPortrait());
                searchResultEntity.setTarget(groupDBS.get(i).getGroup_id());
                searchResultEntity.setType(1);
                searchResultEntity.setSearchType(2);
                searchResultEntity.setRemoteExt(groupDBS.get(i).getRemoteExt());
                searchResultEntities.add(searchResultEntity);
            }
            SearchResultGroupedEntity searchResultGroupedEntity = new SearchResultGroupedEntity("群组", searchResultEntities);
            resultGroupedEntityList.add(searchResultGroupedEntity);
        }
        //消息
        Map<String, List<QueryMessageBean>> messageBeanList = ChatManager.Instance().queryAllAroundMessage(content);
        // The string is built but never used. A null map is rendered as text, and the check below
        // handles it.
        String sList = "startSearch: " + String.valueOf(messageBeanList);
        // The message map is keyed by chat kind; only the keys friend and group are read, and any
        // other key is skipped.
        if (messageBeanList != null && messageBeanList.size() > 0) {
            ArrayList<SearchResultEntity> searchResultEntities = new ArrayList<>();
            for (Map.Entry<String, List<QueryMessageBean>> entry : messageBeanList.entrySet()) {
                String mapKey = entry.getKey();
                if (TextUtils.equals(mapKey, "friend")) {
                    List<QueryMessageBean> friendMessage = entry.getValue();
                    if (friendMessage != null && friendMessage.size() > 0) {
                        // Hits are split per conversation. For example, three friend hits, two in
                        // conversation a and one in b, give two rows: a carries two beans and b
                        // carries one. Each row takes its name and avatar from the first hit of
                        // its conversation.
                        Map<String, List<QueryMessageBean>> convIdMap = groupByMode("convId", friendMessage);
                        for (Map.Entry<String, List<QueryMessageBean>> entry1 : convIdMap.entrySet()) {
                            SearchResultEntity searchResultEntity = new SearchResultEntity();
                            searchResultEntity.setType(0);
                            searchResultEntity.setTarget(entry1.getKey());
                            searchResultEntity.setQueryMessageBeans(entry1.getValue());
                            searchResultEntity.setName(entry1.getValue().get(0).getDisplay_name());
                            searchResultEntity.setPortrait(entry1.getValue().get(0).getAvatar());
                            searchResultEntity.setSearchType(3);
                            searchResultEntities.add(searchResultEntity);
                        }
                    }
                } else if (TextUtils.equals(mapKey, "group")) {
                    // Same as the friend branch, except the rows get type 1 so the chat opens as a
                    // group.
                    List<QueryMessageBean> friendMessage = entry.getValue();
                    if (friendMessage != null && friendMessage.size() > 0) {
                        Map<String, List<QueryMessageBean>> convIdMap = groupByMode("convId", friendMessage);
                        for (Map.Entry<String, List<QueryMessageBean>> entry1 : convIdMap.entrySet()) {
                            SearchResultEntity searchResultEntity = new SearchResultEntity();
                            searchResultEntity.setType(1);
                            searchResultEntity.setTarget(entry1.getKey());
                            searchResultEntity.setQueryMessageBeans(entry1.getValue());
                            searchResultEntity.setName(entry1.getValue().get(0).getDisplay_name());
                            searchResultEntity.setPortrait(entry1.getValue().get(0).getAvatar());
                            searchResultEntity.setSearchType(3);
                            searchResultEntities.add(searchResultEntity);
                        }
                    }
                }
            }
            // The message header is added only when at least one conversation row was built.
            if (searchResultEntities.size() > 0) {
                SearchResultGroupedEntity searchResultGroupedEntity = new SearchResultGroupedEntity("消息", searchResultEntities);
                resultGroupedEntityList.add(searchResultGroupedEntity);
            }
        }

        // With no hits the adapter is not updated; the list is hidden and the empty text shown
        // instead.
        if (resultGroupedEntityList.size() != 0) {
            mSearchFriendAndGroupAdapter.setmGroups(resultGroupedEntityList, content);
            recyclerview.setVisibility(View.VISIBLE);
            txt_empty.setVisibility(View.GONE);
        } else {
            recyclerview.setVisibility(View.GONE);
            txt_empty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initView() {
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Removes the toolbar's up icon; the layout's own back button closes the screen.
        myToolbar.setNavigationIcon(null);
        isFromForwardSearch = getIntent().getBooleanExtra("isFromForwardSearch", true);
        bMulitSelect = getIntent().getBooleanExtra("bMulitSelect", false);
        // Null when the extra is absent, as with start(), so the adapter then holds a null
        // selection.
        mSelectConversationListBean = (ArrayList<ConversationListBean>) getIntent().getSerializableExtra("selectConversationListBean");
        initRV();
        initListener();
    }

    @OnClick({R.id.btnBack, R.id.btnSearch})
    public void onClick(View viewId) {
        // The search button runs the same trimmed search as the keyboard action.
        int i = viewId.getId();
        if (i == R.id.btnBack) {
            finish();
        } else if (i == R.id.btnSearch) {
            startSearch(edt_search.getText().toString().trim());
        }
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_global_search_new_im;
    }
}
