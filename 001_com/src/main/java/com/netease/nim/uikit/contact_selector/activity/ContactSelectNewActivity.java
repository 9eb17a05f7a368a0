/*
 * Shows the user's friends as a letter-indexed, searchable list and hands back the account ids the
 * user picks. initView reads the Option from the intent, builds the list adapter and the
 * horizontal strip of selected avatars, loads friends on a background thread and attaches
 * listeners. setData turns each FriendBean into a sorted ContactEntity row, keeps a full copy in
 * allData for search, then on the UI thread applies disabled and preselected accounts. A tap in
 * single mode, or the toolbar action in multi mode, calls onSelected. onSelected either returns
 * the ids at once, or first composes a group avatar from member pictures, uploads it, and lets the
 * handler open a conversation or return the ids with the avatar URL and team name.
 */
package com.netease.nim.uikit.contact_selector.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.ui.cxim.sort.letter.LetterComparator;
import com.velsanor.talk.ui.cxim.adapter.ContactSelectAvatarAdapter;
import com.velsanor.talk.ui.cxim.contact.entity.ContactEntity;
import com.velsanor.talk.ui.cxim.conversation.activity.ConversationActivity;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.request.AppPreferences;
import com.velsanor.talk.ui.team.bean.TeamOssTokenEntity;
import com.velsanor.talk.ui.friendscircle.utils.ImageUploader;
import com.velsanor.talk.ui.tribe.api.TribeApi;
import com.velsanor.talk.utils.BaseUtil;
import com.velsanor.talk.utils.ViewUtils;
import com.velsanor.talk.utils.ErrorCodeMessages;
import com.velsanor.talk.utils.PreferenceUtils;
import com.velsanor.talk.widget.ClearEditText;
import com.velsanor.talk.widget.MyToolbar;
import com.velsanor.talk.widget.SideBar;
import com.selbelia.mpImSdk.DataBase.Entities.FriendBean;
import com.selbelia.mpImSdk.Remote.ChatManager;
import com.selbelia.mpImSdk.Remote.GetFriendListCallBack;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.contact.adapter.ContactsAdapter;
import com.netease.nim.uikit.model.ToolBarOptions;
import com.jalsaren.customize.siv.SImageView;
import com.jalsaren.customize.siv.range.WeChatLayoutManager;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * [联系人选择器] 联系人数据源类型：
 * - 我的好友({@link ContactSelectType#BUDDY})
 * - 高级群成员（{@link ContactSelectType#TEAM_MEMBER}）
 * - 高级群（{@link ContactSelectType#TEAM}）
 * - @提及高级群成员（{@link ContactSelectType#AIT_TEAM_MEMBER}）
 * <p/>
 * 可用于选择单个或多个联系人，选择结果可作为数据返回。
 */
public class ContactSelectNewActivity extends BaseActivity {

    // intent data
    private Option option;

    // view
    @BindView(R.id.dialog)
    TextView dialog;
    /**
     * The side bar reports the letter under the finger, and initListener turns that letter into a
     * scroll position in the list.
     */
    @BindView(R.id.sideBar)
    SideBar sideBar;

    @BindView(com.netease.nim.uikit.R.id.edt_search)
    ClearEditText edt_search;     //搜索
    @BindView(R.id.recyclerview_select)
    RecyclerView recyclerview_select;     //选中底部.
    @BindView(com.netease.nim.uikit.R.id.myToolbar)
    MyToolbar myToolbar;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;        //数据展示
    @BindView(com.netease.nim.uikit.R.id.txt_selected_contact_hint)
    TextView txt_selected_contact_hint;     //底部选中提示
    @BindView(com.netease.nim.uikit.R.id.sImageView)
    SImageView sImageView;
    @BindView(com.netease.nim.uikit.R.id.textTitle)
    TextView textTitle;

    /**
     * Holds the selected and disabled state of each row; its row indexes are positions in
     * mContactEntities.
     */
    private ContactsAdapter mContactsAdapter;
    private ContactSelectAvatarAdapter mContactSelectAvatarAdapter;
    /**
     * Also drives the min/max check and the id list built when the toolbar action is pressed.
     */
    private List<ContactEntity> mSelectContactEntities = new ArrayList<>();     //已选中的设置到底部选中栏
    /**
     * The list the main adapter shows; search() rebuilds it in place from allData, so row indexes
     * follow the current filter.
     */
    private List<ContactEntity> mContactEntities = new ArrayList<>();
    /**
     * Scratch list for search matches, cleared on every search before it is refilled.
     */
    private List<ContactEntity> searchData = new ArrayList<>();
    /**
     * Unfiltered sorted rows, copied at the end of setData; an empty search restores
     * mContactEntities from here.
     */
    private List<ContactEntity> allData = new ArrayList<>();
    private LetterComparator mPinyinComparator;

    /**
     * Kept so the side bar listener can scroll a chosen row to the top with zero offset.
     */
    private LinearLayoutManager manager;

    /**
     * Ids sent back or opened by the handler; in the userData branch only index 0 is used as the
     * conversation target.
     */
    private ArrayList<String> arraySelect = new ArrayList<>();

    /**
     * The toolbar action; it stays null until onCreateOptionsMenu runs, so every title update
     * checks for null first.
     */
    private MenuItem item;
    /**
     * Read from EXTRA_USER_DATA; when true, message 0 opens a conversation instead of returning a
     * result.
     */
    private boolean userData;
    /**
     * Read from EXTRA_ACCOUNT and passed to the conversation as "cardId".
     */
    private String account;
    /**
     * Copied from option.sendCard; when true, setData adds the current user's own row to the list.
     */
    private boolean sendCard;

    /**
     * EXTRA_* keys are read in parseIntentData; RESULT_DATA and the two CREATE_TEAM_* keys are
     * written into the result intent.
     */
    public static final String EXTRA_DATA = "EXTRA_DATA";
    public static final String RESULT_DATA = "RESULT_DATA";
    public static final String CREATE_TEAM_URL = "CREATE_TEAM_URL";
    public static final String CREATE_TEAM_NAME = "CREATE_TEAM_NAME";
    public static final String EXTRA_ACCOUNT = "EXTRA_ACCOUNT";
    public static final String EXTRA_USER_DATA = "EXTRA_USER_DATA";

    public static final String AIT_ALL_TEAM_MEMBER = "AIT_ALL_TEAM_MEMBER";

    /**
     * 所选联系人类型
     */
    public static enum ContactSelectType {
        /**
         * 好友
         */
        BUDDY,
        /**
         * 群成员
         */
        TEAM_MEMBER,
        /**
         * 高级群
         */
        TEAM,
        /**
         * @指定群成员
         */
        AIT_TEAM_MEMBER
    }

    /**
     * Built with the no-argument constructor during field setup, so it runs on the looper of the
     * thread that creates the activity, which lets upload callbacks end the flow with message 0.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Opens a chat with the first selected id and does not call finish, so this
                    // picker stays in the back stack under the conversation.
                    if(userData){
                        Intent intent = new Intent(ContactSelectNewActivity.this, ConversationActivity.class);
                        intent.putExtra("target",arraySelect.get(0));
                        intent.putExtra("convType", 0);
                        intent.putExtra("fromTargetMid",0);
                        intent.putExtra("cardId",account);
                        startActivity(intent);
                    }else {
                        // avatarUrl and teamName are only filled on the createHead path; on the
                        // direct path they keep whatever an earlier pass set.
                        Intent intent = new Intent();
                        intent.putStringArrayListExtra(RESULT_DATA, arraySelect);
                        intent.putExtra(CREATE_TEAM_URL, avatarUrl);
                        intent.putExtra(CREATE_TEAM_NAME, teamName);
                        setResult(Activity.RESULT_OK, intent);
                        DialogMaker.dismissProgressDialog();
                        finish();
                    }
                    break;
            }
        }
    };
    /**
     * Set by the upload success callback just before message 0 is sent, so the handler reads the
     * fresh URL.
     */
    private String avatarUrl;
    /**
     * The current user's id followed by at most eight selected ids, each one a tile of the
     * composed avatar.
     */
    private ArrayList<String> arrayAvatar = new ArrayList<>();
    /**
     * The member names joined with "、", cut to at most 20 characters, and returned as
     * CREATE_TEAM_NAME.
     */
    private String teamName;

    /**
     * 启动联系人选择器
     *
     * @param activity           启动页面
     * @param options            配置
     * @param request            请求码
     */
    public static void startActivityForResult(Context activity, Option options, int request) {
        // The Context is cast to Activity, so callers must pass an Activity; the selected ids come
        // back in onActivityResult under RESULT_DATA.
        Intent intent = new Intent();
        intent.putExtra(EXTRA_DATA, options);
        intent.setClass(activity, ContactSelectNewActivity.class);
        ((Activity) activity).startActivityForResult(intent, request);
    }

    /**
     * 启动联系人选择器
     *
     * @param activity 启动页面
     * @param options  配置
     */
    public static void startAction(Context activity, String account, Option options, boolean userData) {
        // Starts without a request code, so no result reaches the caller; the userData flag
        // chooses the conversation branch in the handler.
        Intent intent = new Intent();
        intent.putExtra(EXTRA_DATA, options);
        intent.putExtra(EXTRA_ACCOUNT, account);
        intent.putExtra(EXTRA_USER_DATA, userData);
        intent.setClass(activity, ContactSelectNewActivity.class);
        ((Activity) activity).startActivity(intent);
    }

    /**********************************
     * 数据与界面
     ************************************/

    private void initAdapter() {
        // The adapter is handed mContactEntities itself, so the later in-place edits by setData
        // and search show up after notifyDataSetChanged.
        mContactsAdapter = new ContactsAdapter(this, mContactEntities, option.multi, false);
        manager = new LinearLayoutManager(this);
        recyclerview.setLayoutManager(manager);
        recyclerview.setAdapter(mContactsAdapter);
        // The disable filter is set here on an empty list and set again in setData once the
        // friends have loaded.
        mContactsAdapter.setHeadCanClick(option.headCanClick);
        mContactsAdapter.setSetDisableFilter(option.itemDisableFilter);

        mContactSelectAvatarAdapter = new ContactSelectAvatarAdapter();
        // Selected members scroll sideways in their own strip under the main list.
        recyclerview_select.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerview_select.setAdapter(mContactSelectAvatarAdapter);
        mContactSelectAvatarAdapter.setNewData(mSelectContactEntities);

    }

    /**
     * 初始化已选中的区域
     */
    private void initContactSelectArea() {
        // The strip only appears in multi mode with showContactSelectArea on; single mode always
        // hides it.
        if (option.multi) {
            if (option.showContactSelectArea) {
                if (recyclerview_select != null) {
                    recyclerview_select.setVisibility(View.VISIBLE);
                }
            } else {
                if (recyclerview_select != null) {
                    recyclerview_select.setVisibility(View.GONE);
                }
            }

            if (item != null) {
                // A count of zero gives an empty title when allowSelectEmpty is false, and
                // onOptionsItemSelected ignores the action while the title is empty.
                item.setTitle(getOKBtnText(0));
            }
        } else {
            if (recyclerview_select != null) {
                recyclerview_select.setVisibility(View.GONE);
            }
        }


        List<String> alreadySelected = option.alreadySelectedAccounts;
        // With no preselected accounts, the strip stays as setData left it, cleared and empty.
        if (alreadySelected == null || alreadySelected.isEmpty()) {
            return;
        }

        // The adapter marks the matching rows and getSelectedItem returns them; setData cleared
        // mSelectContactEntities just before, so a reload does not add them twice.
        mContactsAdapter.setAlreadySelectedAccounts(alreadySelected);
        //把已选中的添加到已选栏
        List<ContactEntity> entities = this.mContactsAdapter.getSelectedItem();
        mSelectContactEntities.addAll(entities);
        arrangeSelected();
    }

    private void initData() {
        // The dialog cannot be cancelled; it is dismissed in the onFail callbacks or in the UI
        // runnable posted by setData.
        DialogMaker.showProgressDialog(ContactSelectNewActivity.this, "加载中", false);
        new Thread(() -> {
            // When the stored flag is already set, the list is fetched with false; otherwise it is
            // fetched with true and the flag is set only after a successful load.
            boolean firstRequestContact = AppPreferences.isFirstRequestContact();
            if (firstRequestContact) {
                ChatManager.Instance().getFriendList(false, new GetFriendListCallBack() {
                    @Override
                    public void onSuccess(List<FriendBean> friends) {
                        setData(friends);
                    }

                    @Override
                    public void onFail(int errCode, String friendList) {
                        // Shows the failure text from the callback if there is one, otherwise the
                        // message looked up for errCode.
                        DialogMaker.dismissProgressDialog();
                        if (!TextUtils.isEmpty(friendList)) {
                            ToastUtils.show(friendList);
                        } else {
                            ToastUtils.show(ErrorCodeMessages.getInstance(ContactSelectNewActivity.this).getMessageForCode(errCode));
                        }

                    }
                });
            } else {
                ChatManager.Instance().getFriendList(true, new GetFriendListCallBack() {
                    @Override
                    public void onSuccess(List<FriendBean> friends) {
                        AppPreferences.setFirstRequestContact(true);
                        setData(friends);
                    }

                    @Override
                    public void onFail(int errCode, String friendList) {
                        DialogMaker.dismissProgressDialog();
                        if (!TextUtils.isEmpty(friendList)) {
                            ToastUtils.show(friendList);
                        } else {
                            ToastUtils.show(ErrorCodeMessages.getInstance(ContactSelectNewActivity.this).getMessageForCode(errCode));
                        }

                    }
                });
            }
        }).start();
    }

    private void initListener() {

        //索引字母点击事件，滑动到对应的位置
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = mContactsAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    manager.scrollToPositionWithOffset(position, 0);
                }
            }
        });

        mContactsAdapter.setOnItemClickListener(new ContactsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int i) {
                // i is a position in the current, possibly filtered, mContactEntities, which the
                // adapter also indexes.
                ContactEntity item = mContactEntities.get(i);
                if (option.multi) {
                    // Rows in the disable filter ignore taps, so preset members cannot be unticked
                    // from the list.
                    if (mContactsAdapter.isDisable(i)) {
                        return;
                    }
                    // Flips the row's state in the adapter and in mSelectContactEntities together,
                    // so both stay in step.
                    if (mContactsAdapter.isSelected(i)) {
                        mContactsAdapter.cancelItem(i);
                        mSelectContactEntities.remove(item);
                    } else {
                        mContactsAdapter.selectItem(i);
                        mSelectContactEntities.add(item);
                    }
                } else {
                    // Single mode skips selection state and passes the one tapped id straight to
                    // onSelected.
                    ArrayList<String> selected = new ArrayList<>();
                    selected.add(item.getFriend_uid());
                    onSelected(selected);
                }
                // Refreshes the list, the action title and the strip after any change.
                arrangeSelected();
            }

            @Override
            public void onItemLongClick(int i) {

            }
        });

        /**
         *  - 选中联系人区域item的点击，取消选中
         */
        mContactSelectAvatarAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ArrayList<String> disableFilter = option.itemDisableFilter;
                ContactEntity item = mContactSelectAvatarAdapter.getData().get(position);
                // A chip whose account is in the disable filter cannot be removed, which matches
                // the list where those rows cannot be unticked.
                if (disableFilter != null) {
                    for (int i = 0; i < disableFilter.size(); i++) {
                        if (TextUtils.equals(disableFilter.get(i), item.getFriend_uid())) {
                            return;
                        }
                    }
                }
                // Removes the chip from the strip's data first, then clears that entity's selected
                // mark in the main list.
                mContactSelectAvatarAdapter.getData().remove(item);
                mContactsAdapter.cancelItem(item);
                arrangeSelected();
            }
        });
        edt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit filters again from allData, so deleting text widens the results again.
                search(s);
            }
        });
    }

    /**
     * Keeps rows whose alias or display name contains the query as typed, in upper case or in
     * lower case; for example "tom" matches "TOM" and "atom" but not "Tom".
     */
    private void search(Editable s) {
        mContactEntities.clear();
        searchData.clear();
        // An empty query brings back the full sorted list and leaves searchData empty.
        if (TextUtils.isEmpty(s)){
            mContactEntities.addAll(allData);
        }else {
            for (ContactEntity contactEntity : allData) {
                if (contactEntity.getAlias().contains(s) || contactEntity.getAlias().contains(s.toString().toUpperCase())
                        || contactEntity.getAlias().contains(s.toString().toLowerCase()) ||
                        contactEntity.getDisplay_name().contains(s) || contactEntity.getDisplay_name().contains(s.toString().toUpperCase())
                        || contactEntity.getDisplay_name().contains(s.toString().toLowerCase())) {
                    searchData.add(contactEntity);
                }
            }
            mContactEntities.addAll(searchData);
        }
        mContactsAdapter.notifyDataSetChanged();
    }

    /**
     * Removes the temporary avatar file after upload; a null or missing file is skipped and the
     * delete result is ignored.
     */
    private void deleteFile(File f) {
        if (f == null)
            return;
        if (f.exists())
            f.delete();
        return;
    }

    private void arrangeSelected() {
        mContactsAdapter.notifyDataSetChanged();

        if (option.multi) {
            // The count comes from the strip's data, which feeds the action title such as "完成
            // (3)".
            int count = mContactSelectAvatarAdapter.getData().size();
            if (item != null) {
                item.setTitle(getOKBtnText(count));
            }
            // The strip is only shown or hidden while the list has rows; the hint is always hidden
            // in multi mode.
            if(mContactEntities.size() > 0){
                if (recyclerview_select != null) {
                    recyclerview_select.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
                }
            }


            if (txt_selected_contact_hint != null) {
                txt_selected_contact_hint.setVisibility(View.GONE);
            }
            mContactSelectAvatarAdapter.notifyDataSetChanged();
        }
    }

    private void parseIntentData() {
        Intent intent = getIntent();
        // Every later line reads option, so EXTRA_DATA must hold an Option; empty tips are built
        // from the limits, for example maxSelectNum 2000 gives "最多选择2000人".
        option = (Option) intent.getSerializableExtra(EXTRA_DATA);

        if (TextUtils.isEmpty(option.maxSelectedTip)) {
            option.maxSelectedTip = "最多选择" + option.maxSelectNum + "人";
        }
        if (TextUtils.isEmpty(option.minSelectedTip)) {
            option.minSelectedTip = "至少选择" + option.minSelectNum + "人";
        }
        // The title goes both to the activity and to the custom toolbar text view.
        setTitle(option.title);
        textTitle.setText(option.title);
        account = intent.getStringExtra(EXTRA_ACCOUNT);
        userData = intent.getBooleanExtra(EXTRA_USER_DATA, false);
        sendCard = option.sendCard;

    }

    /**
     * Always returns false, so checkMinMaxSelection can return its result directly as a failed
     * check.
     */
    private boolean showMaxMinSelectTip(boolean minLimit) {
        if (minLimit) {
            ToastUtils.show(option.minSelectedTip);
        } else {
            ToastUtils.show(option.maxSelectedTip);
        }

        return false;
    }

    /**
     * 检查选择联系人的的最小值最大值限制
     *
     * @param curSelectCount 当前选择人数
     * @return 是否通过检查
     */
    private boolean checkMinMaxSelection(int curSelectCount) {
        // With the defaults min 1 and max 2000, a count of 0 shows the min tip, 2001 shows the max
        // tip, and 1 to 2000 pass.
        if (option.minSelectNum > curSelectCount) { // 最小选择数量
            return showMaxMinSelectTip(true);
        }

        if (option.maxSelectNum < curSelectCount) { // 最大选择数量
            return showMaxMinSelectTip(false);
        }
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_contact_select_new;
    }

    @Override
    public void initView() {
        // parseIntentData must run before initAdapter because the adapter reads option, and
        // initAdapter before initListener because the listeners attach to both adapters; initData
        // returns at once and fills the list later.
        setToolBar(myToolbar, new ToolBarOptions());
        mPinyinComparator = new LetterComparator();
        sideBar.setTextView(dialog);
        parseIntentData();
        initAdapter();
        initData();
        initListener();
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void onBackPressed() {
        // Hides the keyboard, then finishes without setting a result, so a caller waiting for a
        // result receives RESULT_CANCELED.
        showKeyboard(false);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(com.netease.nim.uikit.R.menu.aa_select_menu, menu);
        // Keeps the menu item for later title updates and sets its first title from the current
        // strip count.
        item = menu.findItem(com.netease.nim.uikit.R.id.action_next);
        int count = mContactSelectAvatarAdapter.getData().size();
        item.setTitle(getOKBtnText(count));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // With no network the action does nothing beyond a toast, so no result or upload starts.
        if (!isFinishing() && !NetworkUtil.isNetAvailable(this)) {
            ToastUtils.show("网络连接失败，请检查你的网络设置");
            return super.onOptionsItemSelected(item);
        }

        // An empty title marks the action as disabled; see getOKBtnText.
        if (item.getItemId() == com.netease.nim.uikit.R.id.action_next && !TextUtils.isEmpty(item.getTitle())) {
            // When allowSelectEmpty is true the min/max check is skipped, so any count, including
            // zero, goes through.
            if (!option.allowSelectEmpty && !checkMinMaxSelection(mSelectContactEntities.size())) {
                return super.onOptionsItemSelected(item);
            }
            ArrayList<String> me = new ArrayList<>();
            for (ContactEntity contactEntity : mSelectContactEntities) {
                me.add(contactEntity.getFriend_uid());
            }
            onSelected(me);
        }
        return super.onOptionsItemSelected(item);
    }

    private String getOKBtnText(int selectCount) {
        // Returning "" disables the action until something is selected.
        if (!option.allowSelectEmpty && selectCount <= 0) {
            return "";
        }
        // Uses rightBtnText if set, otherwise "删除" for TEAM_MEMBER and "完成" for the other types.
        String text = TextUtils.isEmpty(option.rightBtnText) ? (option.type == ContactSelectType.TEAM_MEMBER ? "删除" : "完成") : option.rightBtnText;

        StringBuilder sb = new StringBuilder(text);
        // For example, 3 selected with maxSelectNumVisible and max 9 gives "完成 (3/9)"; with zero
        // selected only the base text is shown.
        if (selectCount > 0) {
            sb.append(" (").append(selectCount);
            if (option.maxSelectNumVisible) {
                sb.append("/").append(option.maxSelectNum);
            }
            sb.append(")");
        }

        return sb.toString();
    }

    /**
     * [回调]
     *
     * @param selected 选择的好友列表
     */
    public void onSelected(ArrayList<String> selected) {
        // The admin path returns the ids straight away and skips the handler, so neither
        // createHead nor userData applies.
        if (option.isAdminOprate) {
            Intent intent = new Intent();
            intent.putStringArrayListExtra(RESULT_DATA, selected);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            if (option.createHead) {
                DialogMaker.showProgressDialog(ContactSelectNewActivity.this, "", false);
                // arraySelect is a field. Each call to onSelected replaces its contents,
                // and the handler sends the whole list back.
                arraySelect.clear();
                arraySelect.addAll(selected);
                ArrayList<Bitmap> arrayBitmap = new ArrayList<>();             //从本地或者网络得到的头像.
                // arrayAvatar is a field, so it is cleared before a new pass fills it.
                arrayAvatar.clear();
                // Starts with the current account, then adds selected ids until index 8; for
                // example, 12 selected gives 1 + 8 = 9 tiles.
                arrayAvatar.add(AppPreferences.getAccount());
                int max = 8;
                for (int i = 0; i < selected.size(); i++) {
                    if (i != max) {
                        arrayAvatar.add(selected.get(i));
                    } else {
                        break;
                    }
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Each tile is requested at an equal share of the view width, for example
                        // 180 px over 9 tiles gives 20 × 20.
                        int w = sImageView.getMeasuredWidth() / arrayAvatar.size();
                        String alias = "";
                        for (int i = 0; i < arrayAvatar.size(); i++) {
                            // Each Glide submit().get() blocks until the bitmap is ready, which is
                            // why this loop runs on its own thread; a failed load is logged and
                            // left out, so arrayBitmap can be shorter than arrayAvatar.
                            FriendBean localFriendInfo = ChatManager.Instance().getLocalFriendInfo(arrayAvatar.get(i));
                            try {
                                Bitmap bitmap = null;
                                if (TextUtils.isEmpty(localFriendInfo.getAvatar())) {
                                    bitmap = Glide.with(ContactSelectNewActivity.this)
                                            .asBitmap()
                                            .load(com.netease.nim.uikit.R.drawable.nim_avatar_default)
                                            .submit(w, w)
                                            .get();
                                } else {
                                    bitmap = Glide.with(ContactSelectNewActivity.this)
                                            .asBitmap()
                                            .load(localFriendInfo.getAvatar())
                                            .submit(w, w)
                                            .get();
                                }
                                arrayBitmap.add(bitmap);

                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            } catch (ExecutionException e) {
                                e.printStackTrace();
                            }
                            // Entry 0 is the current user, so the team name always begins with the
                            // user's own alias or display name.
                            if (i == 0) {
                                if (!TextUtils.isEmpty(localFriendInfo.getAlias())) {
                                    alias = localFriendInfo.getAlias();
                                } else {
                                    alias = localFriendInfo.getDisplay_name();
                                }
                            } else {
                                alias += "、" + (!TextUtils.isEmpty(localFriendInfo.getAlias()) ? localFriendInfo.getAlias() : localFriendInfo.getDisplay_name());
                            }
                        }
                        // For example, a 25-character joined name keeps only its first 20
                        // characters.
                        if (alias.length() > 20) {
                            teamName = alias.substring(0, 20);
                        } else {
                            teamName = alias;
                        }
                        // 用成员头像拼合生成群头像
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                        // Runs on the UI thread: lays the bitmaps out as a tiled grid, then reads
                        // the drawing cache to capture the composed view as a single bitmap.
                        sImageView.setShowBorder(false);
                        sImageView.setSpacing(0f);
                        sImageView.setDisplayType(SImageView.TYPE_RECT);
                        sImageView.setLayoutManager(new WeChatLayoutManager(ContactSelectNewActivity.this));
                        sImageView.setImages(arrayBitmap);
                        sImageView.setDrawingCacheEnabled(true);
                        Bitmap cacheBitmap = sImageView.getDrawingCache(true);
                        if (cacheBitmap != null) {
                            // If the cache or the saved file is null, the dialog is dismissed and
                            // nothing is returned, so the user can press the action again.
                            File file = ViewUtils.saveBitmapToFile(cacheBitmap, ContactSelectNewActivity.this);
                            if (file != null) {
                                // oss初始化
                                TribeApi.fetchOssToken(new AccountApi.ResultCallback<TeamOssTokenEntity>() {
                                    @Override
                                    public void onFailed(String code, String msg) {
                                        // Failing to get upload credentials ends the flow with a
                                        // toast, and the picker stays open.
                                        ToastUtils.show(msg);
                                        DialogMaker.dismissProgressDialog();
                                    }

                                    @Override
                                    public void onSuccess(TeamOssTokenEntity result) {
                                        // The three credential values must be set on ImageUploader
                                        // before uploadFile is called; the upload URL is also
                                        // stored under "oss_token_upload_url".
                                        TeamOssTokenEntity.ResultDataBean resultDataBean = result.getResultData();
                                        ImageUploader.setCredentials(resultDataBean.getCredentials().getAccessKeyId(),
                                                resultDataBean.getCredentials().getAccessKeySecret(),
                                                resultDataBean.getCredentials().getSecurityToken());//STS模式下的参数需要传入sts返回的三个参数
                                        String bucketName = resultDataBean.getUpload_url();
                                        PreferenceUtils.put(ContactSelectNewActivity.this, "oss_token_upload_url", bucketName);
                                        // The remote name is "groupAvatars/" followed by the local
                                        // file name.
                                        ImageUploader.uploadFile("groupAvatars/" + file.getName(), file.getPath(), new AccountApi.ResultCallback<String>() {

                                            @Override
                                            public void onSuccess(final String callBack) {
                                                // On success it turns off the drawing cache, deletes
                                                // the temporary file, stores the URL and only then
                                                // sends message 0, so the handler reads the new
                                                // avatarUrl.
                                                View sImageViews = sImageView;
                                                if (null != sImageViews) {
                                                    sImageViews.setDrawingCacheEnabled(false);
                                                }
                                                deleteFile(file);
                                                avatarUrl = callBack;
                                                mHandler.sendEmptyMessage(0);
                                            }

                                            @Override
                                            public void onFailed(String code, String msg) {
                                                // Upload failure leaves the picker open with the
                                                // dialog closed.
                                                ToastUtils.show(msg);
                                                DialogMaker.dismissProgressDialog();
                                            }
                                        });
                                    }
                                });
                            } else {
                                DialogMaker.dismissProgressDialog();
                            }
                        } else {
                            DialogMaker.dismissProgressDialog();
                        }
                            }
                        });
                    }
                }).start();
            } else {
                // Without createHead no avatar is built, and the handler gets the ids right away.
                arraySelect.clear();
                arraySelect.addAll(selected);
                mHandler.sendEmptyMessage(0);
            }
        }
    }

    //把好友转化为列表数据
    final void setData(List<FriendBean> friends) {
        // Runs on the callback thread; the three lists are cleared so a reload starts from
        // nothing, and null or empty input returns before the UI update is posted.
        mContactEntities.clear();
        mSelectContactEntities.clear();
        allData.clear();
        if (friends == null || friends.isEmpty()) {
            return;
        }

        for (int i = 0; i < friends.size(); i++) {
            ContactEntity contactEntity = new ContactEntity();
            // The index letter comes from the alias, or the display name when the alias is empty:
            // pinyin "zhang" gives "Z", while a first character outside A–Z or empty pinyin gives
            // "#".
            String alias = !TextUtils.isEmpty(friends.get(i).getAlias()) ? friends.get(i).getAlias() : friends.get(i).getDisplay_name();
            String pinyin = BaseUtil.toPinyin(alias);
            if (!TextUtils.isEmpty(pinyin)) {
                String sortString = pinyin.substring(0, 1).toUpperCase();
                // 正则表达式，判断首字母是否是英文字母
                if (sortString.matches("[A-Z]")) {
                    contactEntity.setLetters(sortString.toUpperCase());
                } else {
                    contactEntity.setLetters("#");
                }
            } else {
                contactEntity.setLetters("#");
            }
            contactEntity.setAvatar(friends.get(i).getAvatar());
            contactEntity.setAlias(friends.get(i).getAlias());
            contactEntity.setStatus(friends.get(i).getStatus());
            contactEntity.setDisplay_name(friends.get(i).getDisplay_name());
            contactEntity.setFriend_uid(friends.get(i).getFriend_uid());
            contactEntity.setType(0);
            mContactEntities.add(contactEntity);
        }

        // Adds the current user's own row, marked with "(自己)" on both alias and display name, so a
        // card can be sent for oneself.
        if (sendCard) {
            ContactEntity contactEntity0 = new ContactEntity();
            FriendBean localFriendInfo = ChatManager.Instance().getLocalFriendInfo(ChatManager.Instance().getUserId());
            String alias = !TextUtils.isEmpty(localFriendInfo.getAlias()) ? localFriendInfo.getAlias() : localFriendInfo.getDisplay_name();
            String pinyin = BaseUtil.toPinyin(alias);
            if (!TextUtils.isEmpty(pinyin)) {
                String sortString = pinyin.substring(0, 1).toUpperCase();
                // 正则表达式，判断首字母是否是英文字母
                if (sortString.matches("[A-Z]")) {
                    contactEntity0.setLetters(sortString.toUpperCase());
                } else {
                    contactEntity0.setLetters("#");
                }
            } else {
                contactEntity0.setLetters("#");
            }
            contactEntity0.setAvatar(localFriendInfo.getAvatar());
            contactEntity0.setAlias(localFriendInfo.getAlias() + "(自己)");
            contactEntity0.setStatus(localFriendInfo.getStatus());
            contactEntity0.setDisplay_name(localFriendInfo.getDisplay_name() + "(自己)");
            contactEntity0.setFriend_uid(localFriendInfo.getFriend_uid());
            contactEntity0.setType(0);
            mContactEntities.add(contactEntity0);
        }
        // Sorting happens before the copy into allData, so search results keep the letter order.
        Collections.sort(mContactEntities, mPinyinComparator);
        allData.addAll(mContactEntities);
        // The adapter and views are only touched on the UI thread, where filters and preselections
        // are applied again before initContactSelectArea fills the strip.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mContactsAdapter.setSetDisableFilter(option.itemDisableFilter);
                mContactsAdapter.setAlreadySelectedAccounts(option.alreadySelectedAccounts);
                mContactsAdapter.notifyDataSetChanged();
                initContactSelectArea(); // 初始化已选栏样式,和已有选中
                DialogMaker.dismissProgressDialog();

            }
        });
    }

    /**
     * Serializable so it can travel as an intent extra; parseIntentData fills in empty tip texts
     * on the copy it receives.
     */
    public static class Option implements Serializable {
        // common
        public ContactSelectType type = ContactSelectType.BUDDY;
        public String teamId = null;

        // ui
        public String title = "联系人选择器";
        /**
         * Decides between toggling rows with the toolbar action and returning on the first tap.
         */
        public boolean multi = true;
        /**
         * Both limits are only checked when the toolbar action is pressed and allowSelectEmpty is
         * false.
         */
        public int minSelectNum = 1;
        public String minSelectedTip = null;
        public int maxSelectNum = 2000;
        public String maxSelectedTip = null;
        public boolean showContactSelectArea = true; // 是否显示已选栏

        /**
         * Accounts marked as selected once the friends have loaded; they also fill the strip.
         */
        public ArrayList<String> alreadySelectedAccounts = null;
        public ArrayList<String> itemFilter = null;
        /**
         * Accounts listed here cannot be ticked or unticked in the list, and their chips cannot be
         * removed from the strip.
         */
        public ArrayList<String> itemDisableFilter = null; // 不可选的帐号
        public boolean searchVisible = true;
        /**
         * Also keeps the action title non-empty at zero, so the action can be pressed with nothing
         * selected.
         */
        public boolean allowSelectEmpty = false; // 是否可以选择0个人
        /**
         * When true the count is shown as "n/max" in the action title.
         */
        public boolean maxSelectNumVisible = false; // 最大选择人数是否可见。默认不可见
        /**
         * When true, onSelected returns the ids at once with no avatar or conversation step.
         */
        public boolean isAdminOprate = false; //        是不是群管理员操作
        public String rightBtnText = "";
        public boolean headCanClick = true; //头像是否能点击
        /**
         * When true, onSelected builds, uploads and returns a group avatar URL and name along with
         * the ids.
         */
        public boolean createHead = false;  //是否创建群头像
        /**
         * Copied into sendCard; adds the current user to the list.
         */
        public boolean sendCard = false;  //是否选择名片


    }
}
