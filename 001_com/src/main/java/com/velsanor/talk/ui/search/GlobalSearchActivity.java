/*
 * Searches friends, teams, tribe groups and message records through a ContactDataAdapter, then
 * either opens the chosen result or returns it to a caller. Launched with startForResult, it sends
 * back the picked session's id and type. The intent extras read in initPresenter decide how
 * initView sets up the adapter, startSearch shows or hides the list and passes the query on, and
 * onItemClick acts by item type. SearchGroupStrategy sorts the results into labelled sections.
 */
package com.velsanor.talk.ui.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velsanor.talk.R;
import com.velsanor.talk.app.AccountWhitelist;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.bean.EncryTextInfo;
import com.velsanor.talk.event.EncryTextEvent;
import com.velsanor.talk.ui.team.bean.MultiForwardSessionBean;
import com.velsanor.talk.utils.SpUtils;
import com.velsanor.talk.widget.MyToolbar;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.netease.nim.uikit.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.contact.core.item.ContactItem;
import com.netease.nim.uikit.contact.core.item.MsgItem;
import com.netease.nim.uikit.contact.core.model.ContactDataAdapter;
import com.netease.nim.uikit.contact.core.model.ContactGroupStrategy;
import com.netease.nim.uikit.contact.core.provider.ContactDataProvider;
import com.netease.nim.uikit.contact.core.viewholder.ContactHolder;
import com.netease.nim.uikit.contact.core.viewholder.LabelHolder;
import com.netease.nim.uikit.contact.core.viewholder.MsgHolder;
import com.netease.nim.uikit.search.DisplayMessageActivity;
import com.netease.nim.uikit.session.SessionHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.search.model.MsgIndexRecord;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 全局搜索界面
 */
public class GlobalSearchActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView lvContacts;
    private ContactDataAdapter adapter;
    /**
     * True only when started through startForResult; picks are then returned rather than opened,
     * unless the id is in AccountWhitelist.
     */
    private boolean forResult = false;
    private boolean bMulitSelect = false;
    /**
     * The sessions handed to the adapter together with the multi-select flag.
     */
    private ArrayList<MultiForwardSessionBean> mMultiForwardSessionBeans;
    @BindView(R.id.myToolbar)
    MyToolbar myToolbar;
    @BindView(R.id.edt_search)
    EditText edt_search;
    @BindView(R.id.txt_empty)
    TextView txt_empty;
    /**
     * When true, no holder is registered for type 4, so message rows are not set up.
     */
    private boolean fromSessionSearch = false;
    /**
     * Result extra keys under which onItemClick returns the picked session id and SessionTypeEnum
     * value.
     */
    public static final String SELECT_SESSION_ID = "SELECT_SESSION_ID";
    public static final String SELECT_SESSION_TYPE = "SELECT_SESSION_TYPE";

    /**
     * Starts with no extras, so every flag stays false and any pick opens the session.
     */
    public static final void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, GlobalSearchActivity.class);
        context.startActivity(intent);
    }

    /**
     * The extra keys here must match the keys read in initPresenter. The ArrayList is passed as a
     * Serializable extra.
     */
    public static final void startForResult(Activity context, boolean bMulitSelect, boolean bFromSessionSearch, ArrayList<MultiForwardSessionBean> mMultiForwardSessionBeans, int REQUEST_CODE) {
        Intent intent = new Intent();
        intent.setClass(context, GlobalSearchActivity.class);
        intent.putExtra("forResult", true);
        intent.putExtra("bMulitSelect", bMulitSelect);
        intent.putExtra("sessionSearch", bFromSessionSearch);
        intent.putExtra("mMulitListSession", mMultiForwardSessionBeans);
        context.startActivityForResult(intent, REQUEST_CODE);
    }


    @Override
    public int getLayoutId() {
        return R.layout.global_search_result;
    }

    @Override
    public void initPresenter() {
        // Each flag is read only when its extra exists, otherwise it keeps its default. initView
        // reads these fields, so they must be set before it runs.
        if (getIntent() != null && getIntent().hasExtra("forResult")) {
            forResult = getIntent().getBooleanExtra("forResult", false);
        }
        if (getIntent() != null && getIntent().hasExtra("bMulitSelect")) {
            bMulitSelect = getIntent().getBooleanExtra("bMulitSelect", false);
        }
        if (getIntent() != null && getIntent().hasExtra("sessionSearch")) {
            fromSessionSearch = getIntent().getBooleanExtra("sessionSearch", false);
        }

        if (getIntent() != null && getIntent().hasExtra("mMulitListSession")) {
            mMultiForwardSessionBeans = (ArrayList<MultiForwardSessionBean>) getIntent().getSerializableExtra("mMulitListSession");
        }
    }

    @Override
    public void initView() {
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar shows no up icon; leaving is handled by btnBack.
        myToolbar.setNavigationIcon(null);

        // init search list
        lvContacts = (ListView) findViewById(R.id.searchResultList);
        // The list stays hidden until startSearch gets a non-empty query.
        lvContacts.setVisibility(View.GONE);

        // init search adapter; item types: 1 friend, 2 team, 4 message, 6 tribe
        ContactGroupStrategy strategy = new SearchGroupStrategy();
        // Item types 1, 2, 4 and 6 match the view holders below and the cases in
        // SearchGroupStrategy.belongs.
        ContactDataProvider provider = new ContactDataProvider(1, 2, 4, 6);
        adapter = new ContactDataAdapter(this, strategy, provider);
        // Rows of type -1 use LabelHolder.
        adapter.addViewHolder(-1, LabelHolder.class);
        adapter.addViewHolder(1, ContactHolder.class);
        adapter.addViewHolder(2, ContactHolder.class);
        adapter.addViewHolder(6, ContactHolder.class);
        if (!fromSessionSearch) {
            // 从会话搜索进入时不显示聊天记录
            adapter.addViewHolder(4, MsgHolder.class);
        }
        adapter.setbMulitSelect(bMulitSelect, mMultiForwardSessionBeans);
        lvContacts.setAdapter(adapter);
        lvContacts.setOnItemClickListener(this);
        lvContacts.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // ListView 或者 Gridview滚动时调用
                showKeyboard(false);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });

        // This listener only gets touches no child view consumes. A press on an empty part of the
        // root closes the screen and the event is consumed.
        findViewById(R.id.global_search_root).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    GlobalSearchActivity.this.finish();

                    return true;
                }
                return false;
            }
        });

        // listen for the search action of the keyboard
        edt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search. Other actions return false so
                // the editor handles them as usual.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    final String query = v.getText().toString().trim();
                    startSearch(query);

                    return true;
                }

                return false;
            }

        });

    }


    @OnClick({R.id.btnBack, R.id.btnSearch})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnSearch:
                startSearch(edt_search.getText().toString().trim());
                break;
        }
    }

    /**
     * An empty or blank query shows the empty text and hides the list, but the adapter is still
     * queried with it.
     */
    private void startSearch(String query) {
        if (StringUtil.isEmpty(query)) {
            if (lvContacts != null) {
                lvContacts.setVisibility(View.GONE);
            }
            if (txt_empty != null) {
                txt_empty.setVisibility(View.VISIBLE);
            }
        } else {
            if (lvContacts != null) {
                lvContacts.setVisibility(View.VISIBLE);
            }
            if (txt_empty != null) {
                txt_empty.setVisibility(View.GONE);
            }
        }
        if (adapter != null) {
            adapter.query(query);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every list item is cast to AbsContactItem; a null item does nothing.
        AbsContactItem item = (AbsContactItem) adapter.getItem(position);
        if (item == null) {
            return;
        }

        switch (item.getItemType()) {
            case 4:
                // A message row carries either an SDK index record or a list of EncryTextInfo. The
                // record is tried first, and the infos only when the record is null.
                MsgIndexRecord record = item instanceof MsgItem ? ((MsgItem)item).getRecord() : null;
                List<EncryTextInfo> infos = item instanceof MsgItem ? ((MsgItem)item).getEncryTextInfo() : null;
                boolean querySession = item instanceof MsgItem ? ((MsgItem) item).isQuerySession() : false;
                if (record != null) {
                    String sessionId = record.getSessionId();
                    // A whitelisted session id is never returned as a result; it is opened as if
                    // not started for a result.
                    if (forResult && !AccountWhitelist.getAccounts().contains(sessionId)) {
                        Intent intent = new Intent();
                        intent.putExtra(SELECT_SESSION_ID, sessionId);
                        intent.putExtra(SELECT_SESSION_TYPE, record.getSessionType().getValue());
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else {
                        // A record with more than one match opens the detail list; otherwise its
                        // single message is shown directly.
                        if (record.getCount() > 1) {
                            GlobalSearchDetailActivity2.start(this, record);
                        } else {
                            DisplayMessageActivity.start(this, record.getMessage());
                        }
                    }
                } else if (infos != null && !infos.isEmpty()) {
                    String sessionId = infos.get(0).getSessionId();
                    if (forResult && !AccountWhitelist.getAccounts().contains(sessionId)) {
                        Intent intent = new Intent();
                        intent.putExtra(SELECT_SESSION_ID, sessionId);
                        // Session type 0 maps to P2P and every other value to Team.
                        intent.putExtra(SELECT_SESSION_TYPE, infos.get(0).getSessionType() == 0 ? SessionTypeEnum.P2P.getValue() : SessionTypeEnum.Team.getValue());
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else {
                        if (infos.size() > 1) {
                            EncryTextEvent encryTextEvent = new EncryTextEvent();
                            encryTextEvent.setList(infos);
                            // Posted sticky, so the event stays available to subscribers that
                            // register later, such as the screen started next.
                            EventBus.getDefault().postSticky(encryTextEvent);
                            GlobalSearchDetailActivity3.start(this, edt_search.getText().toString(), querySession);
                        } else {
                            List<String> idServerList = new ArrayList<>();
                            idServerList.add(infos.get(0).getMsgId());
                            // Each message found by the first info's message id opens its own
                            // display screen; when nothing is found, nothing opens.
                            List<IMMessage> imMessages = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(idServerList);
                            if (imMessages != null && !imMessages.isEmpty()) {
                                for (int i = 0; i < imMessages.size(); i++) {
                                    DisplayMessageActivity.start(this, imMessages.get(i));
                                }
                            }
                        }
                    }
                }
                break;
            // Friends are returned or opened as P2P sessions.
            case 1:
                ContactItem friendItem = null;
                if (item instanceof ContactItem) {
                    friendItem = (ContactItem) item;
                }
                if (friendItem == null) {
                    return;
                }

                String friendSessionid = friendItem.getContact().getContactId();
                if (forResult && !AccountWhitelist.getAccounts().contains(friendSessionid)) {
                    Intent intent = new Intent();
                    intent.putExtra(SELECT_SESSION_ID, friendSessionid);
                    intent.putExtra(SELECT_SESSION_TYPE, SessionTypeEnum.P2P.getValue());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    SessionHelper.startP2PSession(this, friendItem.getContact().getContactId());
                }
                break;
            // Teams (2) and tribe groups (6) are both returned or opened as Team sessions.
            case 2:
            case 6:
                ContactItem groupItem = null;
                if (item instanceof ContactItem) {
                    groupItem = (ContactItem) item;
                }
                if (groupItem == null) {
                    return;
                }
                String sessionid = groupItem.getContact().getContactId();
                if (forResult && !AccountWhitelist.getAccounts().contains(sessionid)) {
                    Intent intent = new Intent();
                    intent.putExtra(SELECT_SESSION_ID, sessionid);
                    intent.putExtra(SELECT_SESSION_TYPE, SessionTypeEnum.Team.getValue());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    SessionHelper.startTeamSession(this, groupItem.getContact().getContactId());
                }
                break;
        }

    }


    /**
     * Registers a key, a number and a Chinese label for each section. belongs maps item types 1,
     * 2, 4 and 6 to their keys and returns null for any other type.
     */
    private static class SearchGroupStrategy extends ContactGroupStrategy {

        public final static String TEAM_GROUP = "TEAM";
        public final static String TRIBE_GROUP = "TRIBE";
        public final static String FRIEND_GROUP = "FRIEND";
        public final static String MSG_GROUP = "MSG";

        SearchGroupStrategy() {
            add("?", 0, "");
            add(TEAM_GROUP, 1, "群组");
            add(FRIEND_GROUP, 2, "好友");
            add(MSG_GROUP, 3, "聊天记录");
            add(TRIBE_GROUP, 4, "部落群组");
        }

        @Override
        public String belongs(AbsContactItem item) {
            int type = item.getItemType();
            switch (type) {
                case 1:
                    return FRIEND_GROUP;
                case 2:
                    return TEAM_GROUP;
                case 4:
                    return MSG_GROUP;
                case 6:
                    return TRIBE_GROUP;
            }

            return null;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Stores true under "new_message_search" on every resume.
        SpUtils.put(this, "new_message_search", true);
    }
}
