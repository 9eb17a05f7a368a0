/*
 * Lets the user pick phone contacts and send them an SMS invitation. Options arrive as a
 * serialized option object in the launching intent. initView runs these steps in a fixed order:
 * parse options, build the adapter, set up the bottom bar, load the device contacts, then attach
 * listeners. mContactEntities is the list the adapter shows, and search rebuilds it from allData.
 * Confirming a selection asks for SMS permissions, sends the text to each chosen number, and
 * records each message in the SMS content provider.
 */
package com.netease.nim.uikit.contact.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.velsanor.common.util.ToastUtils;
import com.velsanor.common.baseapp.BaseApplication;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.ui.cxim.sort.letter.LetterComparator;
import com.velsanor.talk.ui.cxim.contact.entity.ContactEntity;
import com.velsanor.talk.utils.BaseUtil;
import com.velsanor.talk.widget.ClearEditText;
import com.velsanor.talk.widget.MyToolbar;
import com.velsanor.talk.widget.SideBar;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.contact.adapter.ContactsAdapter;
import com.netease.nim.uikit.contact_selector.activity.ContactSelectNewActivity;
import com.netease.nim.uikit.model.ToolBarOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.functions.Action1;

public class AddressSelectNewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent key under which startActivity stores the option object and parseIntentData reads it
     * back.
     */
    public static final String EXTRA_DATA = "EXTRA_DATA";
    public static final String RESULT_DATA = "RESULT_DATA";

    @BindView(R.id.myToolbar)
    MyToolbar myToolbar;
    @BindView(R.id.textTitle)
    TextView textTitle;
    @BindView(R.id.edt_search)
    ClearEditText edt_search;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(com.velsanor.talk.R.id.dialog)
    TextView dialog;
    @BindView(com.velsanor.talk.R.id.sideBar)
    SideBar sideBar;
    /**
     * 底部已选择栏
     */
    @BindView(R.id.rlCtrl)
    LinearLayout bottomPanel;
    @BindView(R.id.btnSelect)
    TextView btnSelect;

    /**
     * Orders contacts by their index letter before the first display.
     */
    private LetterComparator mPinyinComparator;
    private ContactsAdapter mContactsAdapter;
    private LinearLayoutManager manager;
    /**
     * 通讯录列表数据
     */
    private List<ContactEntity> mContactEntities = new ArrayList<ContactEntity>();
    /**
     * 已选择通讯录列表数据
     */
    private List<ContactEntity> mSelectContactEntities = new ArrayList<ContactEntity>();
    /**
     * 搜索结果列表
     */
    private List<ContactEntity> searchData = new ArrayList<>();

    /**
     * Unfiltered, sorted copy of every loaded contact; search always filters from here, never from
     * the shown list.
     */
    private List<ContactEntity> allData = new ArrayList<>();


    // 短信发送相关跳转action
    private String SENT_SMS_ACTION = "SENT_SMS_ACTION";
    /**
     * Action strings for the sent and delivered broadcasts that sendSMS attaches to each outgoing
     * message.
     */
    private String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";
    /**
     * 发送短信URI
     */
    private static final Uri SMS_URI = Uri.parse("content://sms/");

    private ContactSelectNewActivity.Option option;

    @Override
    public void initPresenter() {

    }

    /**
     * The context must be an Activity, since it is cast before starting; any other context throws
     * ClassCastException.
     */
    public static void startActivity(Context context, ContactSelectNewActivity.Option option) {

        Intent intent = new Intent();
        intent.putExtra(EXTRA_DATA, option);
        intent.setClass(context, AddressSelectNewActivity.class);

        ((Activity) context).startActivity(intent);
    }
    @Override
    public int getLayoutId() {
        return com.velsanor.talk.R.layout.activity_address_select_new;
    }

    /**
     * The order matters: initAdapter reads option, initContactSelectArea and initData use the
     * adapter, and the listeners need both.
     */
    @Override
    public void initView() {
        setToolBar(myToolbar,new ToolBarOptions());
        //初始化数据
        mPinyinComparator = new LetterComparator();
        sideBar.setTextView(dialog);
        parseIntentData();
        initAdapter();
        initContactSelectArea();
        initData();
        initListener();
    }
    /**
     * 解析界面传递数据
     */
    private void parseIntentData() {
        // Requires the extra to be present; a missing option leads to a NullPointerException on
        // the next line.
        option = (ContactSelectNewActivity.Option) getIntent().getSerializableExtra(EXTRA_DATA);

        // Fills in default toast texts only when the caller gave none; for example, a maxSelectNum
        // of 5 yields a tip saying at most 5 people may be chosen.
        if (TextUtils.isEmpty(option.maxSelectedTip)) {
            option.maxSelectedTip = "最多选择" + option.maxSelectNum + "人";
        }
        if (TextUtils.isEmpty(option.minSelectedTip)) {
            option.minSelectedTip = "至少选择" + option.minSelectNum + "人";
        }
        setTitle(option.title);

        textTitle.setText(option.title);
        mPinyinComparator = new LetterComparator();
    }

    /**
     * 初始化确定选择群成员区域
     */
    @SuppressLint("WrongViewCast")
    private void initContactSelectArea() {
        // 确定按钮
        if (!option.allowSelectEmpty) {
            btnSelect.setEnabled(false);//不允许都不选确定
        } else {
            btnSelect.setEnabled(true);//允许都不选确定
        }

        // The bottom bar is the click target for confirming, handled by onClick through its rlCtrl
        // id.
        bottomPanel.setOnClickListener(this);


        if (option.multi) {
            bottomPanel.setVisibility(View.VISIBLE);
            // 设置已选择和确定按钮文字
            btnSelect.setText(getOKBtnText(0));
        } else {
            bottomPanel.setVisibility(View.GONE);
        }

        // 其他入口选人集合
        List<String> alreadySelectedAccounts = option.alreadySelectedAccounts;
        if (alreadySelectedAccounts != null && !alreadySelectedAccounts.isEmpty()) {
            mContactsAdapter.setAlreadySelectedAccounts(alreadySelectedAccounts);
            arrangeSelected();
        }
    }

    private void initAdapter() {
        // The adapter gets mContactEntities itself, so clearing and refilling that list in search
        // changes what it shows after notifyDataSetChanged.
        mContactsAdapter = new ContactsAdapter(this, mContactEntities,option.multi, false/* 是否显示 */);
        manager = new LinearLayoutManager(this);
        recyclerview.setLayoutManager(manager);
        recyclerview.setAdapter(mContactsAdapter);
        mContactsAdapter.setHeadCanClick(option.headCanClick);
        mContactsAdapter.setLoadContacts(true);
        mContactsAdapter.setSetDisableFilter(option.itemDisableFilter);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rlCtrl){
            ShowAleryDialog("发送短信", "是否要发送短信邀请好友，短信将可能产生资费。", "取消", "发送", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The count is checked only after the user answers the cost warning, and only
                    // when an empty selection is not allowed; if it fails, a toast is shown and
                    // nothing is sent.
                    if (!option.allowSelectEmpty && !checkMinMaxSelection(mSelectContactEntities.size())) {
                        return;
                    }
                    ArrayList<String> accounts = new ArrayList<>();
                    for (ContactEntity c : mSelectContactEntities) {
                        // Friend_uid holds the phone number here, because initData stores the
                        // number in that field.
                        accounts.add(c.getFriend_uid());
                    }
                    onSelected(accounts);
                }

            });
        }
    }

    /**
     * 检查最小/最大选择人数
     *
     * @param selectNum 已选择人数
     * @return true：符合要求，false：不符合要求。
     */
    private boolean checkMinMaxSelection(int selectNum) {
        // The minimum is checked first; with min 1, max 9 and 0 selected, the minimum tip is shown
        // and false is returned.
        if (this.option.minSelectNum > selectNum) {
            return showMaxMinSelectTip(true);
        }

        if (this.option.maxSelectNum < selectNum) {
            return showMaxMinSelectTip(false);
        }
        return true;
    }

    /**
     * 显示最大/最小人数错误提示
     * @param isMinTip 是否是最小值的提示
     * @return 返回false
     */
    private boolean showMaxMinSelectTip(boolean isMinTip) {
        if (isMinTip) {
            ToastUtils.showShort(option.minSelectedTip);
        } else {
            ToastUtils.showShort(option.maxSelectedTip);
        }

        // Always returns false so callers can return its result directly as the failed check.
        return false;
    }

    /**
     * 数据初始化
     */
    private void initData() {

        // Only the name and number columns are read; each row of the Phone table is one number, so
        // a contact with two numbers appears twice.
        String peoples[] = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER};
        Cursor cursor = BaseApplication.getAppContext().getContentResolver().
                query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, peoples, null, null, null);
        if (cursor != null) {

            // Walks the cursor by absolute position; column indexes are looked up again on each
            // row.
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                int index_name = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                int index_phone = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                String name = cursor.getString(index_name);
                String smphone = cursor.getString(index_phone);

                ContactEntity entity = new ContactEntity();

                if (!TextUtils.isEmpty(name)) {
                    String pinyin = BaseUtil.toPinyin(name);
                    if (!TextUtils.isEmpty(pinyin)) {
                        // The index letter is the upper-cased first character of the pinyin; for
                        // example, pinyin starting with "z" gives "Z". A first character outside
                        // A–Z, such as "1", and an empty name or pinyin all fall into "#".
                        String sortString = pinyin.substring(0, 1).toUpperCase();
                        if (sortString.matches("[A-Z]")) {
                            entity.setLetters(sortString.toUpperCase());
                        }else {
                            entity.setLetters("#");
                        }
                    }else {
                        entity.setLetters("#");
                    }
                }else{
                    entity.setLetters("#");
                }

                entity.setDisplay_name(name);
                entity.setFriend_uid(smphone);
                mContactEntities.add(entity);
            }
            cursor.close();

            Collections.sort(mContactEntities, mPinyinComparator);
            // The sorted list is copied into allData once, so later searches keep this order.
            allData.addAll(mContactEntities);

            // Filter and preselected accounts are set again after loading so the adapter checks
            // them against the now-filled list.
            mContactsAdapter.setSetDisableFilter(option.itemDisableFilter);
            mContactsAdapter.setAlreadySelectedAccounts(option.alreadySelectedAccounts);

            mContactsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 更新当已选择的数目变化时，更新确定按钮的状态
     */
    private void arrangeSelected() {

        // Refreshes the rows so selection marks are redrawn before the button state is updated.
        mContactsAdapter.notifyDataSetChanged();

        if (option.multi) {
            // 更新确认按钮文字
            int selecteTotalCount = mSelectContactEntities.size();
            if (!option.allowSelectEmpty) {
                // With empty selection forbidden, the button is enabled only once at least one
                // contact is chosen.
                btnSelect.setEnabled(selecteTotalCount > 0);//不允许都不选确定
            } else {
                btnSelect.setEnabled(true);//允许都不选确定
            }

            btnSelect.setText(getOKBtnText(selecteTotalCount));
        }
    }

    /**
     * 更新底部栏的显示状态并返回已选择数目
     */
    private String getOKBtnText(int selecteTotalCount) {
        // 有选择时显示底部栏
        bottomPanel.setVisibility(selecteTotalCount > 0 ? View.VISIBLE : View.GONE);
        // 更新已选择的数目
        return selecteTotalCount + "";
    }

    private void initListener() {
        // 设置右侧SideBar触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = mContactsAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    // Offset 0 puts the first row of that letter at the top of the list.
                    manager.scrollToPositionWithOffset(position,0);
                }
            }
        });

        mContactsAdapter.setOnItemClickListener(new ContactsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int i) {
                // The index refers to the list currently shown, which after a search is the
                // filtered subset, not allData.
                final ContactEntity item = mContactEntities.get(i);
                if (option.multi){
                    // Disabled rows ignore taps in multi mode, so they can never enter the
                    // selection.
                    if (mContactsAdapter.isDisable(i)) {
                        return;
                    }
                    if (mContactsAdapter.isSelected(i)) {
                        mContactsAdapter.cancelItem(i);
                        mSelectContactEntities.remove(item);
                    } else {
                        mContactsAdapter.selectItem(i);
                        mSelectContactEntities.add(item);
                    }
                }else {
                    // In single mode a tap sends straight away, without the confirmation dialog or
                    // the min/max checks.
                    ArrayList<String> accounts = new ArrayList<>();
                    accounts.add(item.getFriend_uid());
                    onSelected(accounts);
                }

                arrangeSelected();
            }

            @Override
            public void onItemLongClick(int i) {

            }
        });

        edt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s);
            }
        });
    }

    private void search(Editable s) {
        // Both lists are cleared first, so each keystroke rebuilds the result from allData instead
        // of narrowing the last result.
        mContactEntities.clear();
        searchData.clear();
        if (TextUtils.isEmpty(s)){

            mContactEntities.addAll(allData);
        }else {
            for (ContactEntity data : allData) {
                // Contacts with no name are skipped and cannot match any query.
                if (data.getDisplay_name() == null) {
                    continue;
                }
                // Three substring tests are tried: the text as typed, fully upper-cased and fully
                // lower-cased. Typing "ab" matches "xABy" or "xaby" but not "Ab", since the whole
                // query must match one case pattern.
                if (data.getDisplay_name().contains(s)) {
                    searchData.add(data);
                }else if (data.getDisplay_name().contains(s.toString().toUpperCase())) {
                    searchData.add(data);
                }else if (data.getDisplay_name().contains(s.toString().toLowerCase())) {
                    searchData.add(data);
                }
            }
            mContactEntities.addAll(searchData);
        }
        mContactsAdapter.notifyDataSetChanged();
    }

    /**
     * 已经选择，调用发送短信方法
     *
     * @param phoneS 发送数组
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void onSelected(final ArrayList<String> phoneS) {
        // The set removes duplicate numbers, for example when the same number was picked twice, so
        // each recipient gets one message.
        Set<String> addr = new HashSet<>();
        for (int i = 0; i < phoneS.size(); i++) {
            addr.add(phoneS.get(i));
        }
        try {
            mRxPermissions
                    .request(Manifest.permission.SEND_SMS
                            , Manifest.permission.READ_SMS)
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            // The callback's flag tells whether the SMS permissions were granted;
                            // without them nothing is sent and a toast explains why.
                            if (aBoolean) {
                                // Gets the conversation thread for this exact set of recipients,
                                // so the inserted records group under one thread.
                                long threadId = Telephony.Threads.getOrCreateThreadId(AddressSelectNewActivity.this, addr);
                                sendSMS(

                                        addr,
                                        "我正在使用悦聊，更加安全便捷的同城聊天软件，速速下载体验：http://download.example/app", threadId);

                            } else {
                                ToastUtils.showShort("应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。");
                            }
                        }
                    });
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException raised while setting up the permission request is only
            // printed, and nothing is sent.
            e.printStackTrace();
        }

    }

    /**
     * 发送短信
     *
     * @param address  接受者号码
     * @param message  发送的内容
     * @param threadId 存入短信库的线程id
     */
    public void sendSMS(Set<String> address, String message, long threadId) {
        //得到短信管理者
        android.telephony.SmsManager smsManager = android.telephony.SmsManager.getDefault();
        //  sentIntent
        Intent sentIt = new Intent(SENT_SMS_ACTION);
        // Both PendingIntents use request code 0 and are shared by every message in the loop
        // below.
        PendingIntent sentPi = PendingIntent.getBroadcast(AddressSelectNewActivity.this, 0, sentIt, 0);
        //  DeliveryIntent
        Intent deliverIt = new Intent(DELIVERED_SMS_ACTION);
        PendingIntent deliverPi = PendingIntent.getBroadcast(AddressSelectNewActivity.this, 0, deliverIt, 0);

        // One ContentValues is reused; every key is set again on each pass, so each insert carries
        // the current recipient and time.
        ContentValues values = new ContentValues();
        /*迭代遍历发送*/
        for (String string : address) {
            // 发送
            smsManager.sendTextMessage(string, null, message, sentPi, deliverPi);

            values.put("thread_id", threadId);
            values.put("date", System.currentTimeMillis());
            values.put("body", message);
            values.put("read", 0);
            // Stores the record as an already-sent message in the chosen thread, marked unread.
            values.put("type", Telephony.Sms.MESSAGE_TYPE_SENT); // 2
            values.put(Telephony.Sms.ADDRESS, string);
            getContentResolver().insert(SMS_URI, values);
        }

    }
}
