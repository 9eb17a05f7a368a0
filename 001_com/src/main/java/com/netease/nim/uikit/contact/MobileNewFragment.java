package com.netease.nim.uikit.contact;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseFragment;
import com.velsanor.talk.ui.cxim.sort.letter.LetterComparator;
import com.velsanor.talk.ui.cxim.contact.entity.ContactEntity;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.request.AppPreferences;
import com.velsanor.talk.ui.member.bean.ContactMobileBean;
import com.velsanor.talk.ui.team.bean.MobileBean;
import com.velsanor.talk.utils.BaseUtil;
import com.velsanor.talk.widget.SideBar;
import com.selbelia.mpImSdk.DataBase.Entities.FriendBean;
import com.selbelia.mpImSdk.Remote.ChatManager;
import com.netease.nim.uikit.contact.adapter.ContactsAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Newer contacts screen: matches device numbers to accounts, then lists those that are local
 * friends, sorted by pinyin with a letter side bar.
 */
public class MobileNewFragment extends BaseFragment {
    @BindView(R.id.dialog)
    TextView dialog;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.sideBar)
    SideBar sideBar;

    private ContactsAdapter mContactsAdapter;
    private LinearLayoutManager manager;

    private List<ContactEntity> mContactEntities = new ArrayList<>();
    private LetterComparator mPinyinComparator;

    private static final String[] PHONES_PROJECTION = new String[] {Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID,Phone.CONTACT_ID};
    private ArrayList<MobileBean> arrayMobile = new ArrayList<MobileBean>();
    /**
     * Called from initView on the calling thread, so the contacts query runs wherever initView
     * runs.
     */
    private void getPhoneContacts() {
        ArrayList<String> mobileArray = new ArrayList<String>();
        ArrayList<String> mobileNumberArray = new ArrayList<String>();
        ArrayList<Long> photoid = new ArrayList<Long>();

        ArrayList<String> arrayAccid = new ArrayList<String>();

        ContentResolver resolver = getActivity().getContentResolver();

        Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);
        if (phoneCursor != null) {
            while (phoneCursor.moveToNext()) {
                String phoneNumber = "";
                String rawNumber = "";
                if (phoneCursor != null) {
                    rawNumber = phoneCursor.getString(1);
                }

                if (!TextUtils.isEmpty(rawNumber)) {
                    phoneNumber = rawNumber.replace(" ", "");
                }
                // Same 11-character rule as MobileFragment: only numbers of that length after
                // removing spaces are sent for matching.
                if (phoneNumber.length() == 11) {
                    String contactName = phoneCursor.getString(0);
                    mobileArray.add(contactName);
                    mobileNumberArray.add(phoneNumber);
                    photoid.add(phoneCursor.getLong(3));
                }
            }
            phoneCursor.close();
        }

        String account = AppPreferences.getAccount();
        String id = AppPreferences.getId();
        String token = AppPreferences.getToken();
        if (getActivity() == null || getActivity().isFinishing()){
            return;
        }
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(id) || TextUtils.isEmpty(token) || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        AccountApi.matchContactMobiles(getActivity(), account, id, mobileNumberArray, token, new AccountApi.ResultCallback<ContactMobileBean>() {
            @Override
            public void onSuccess(ContactMobileBean result) {
                // Matched ids not found among local friends are skipped, so only existing friends
                // appear.
                arrayAccid.addAll(result.getResultData());
                if (!arrayAccid.isEmpty()){
                    for (int i = 0; i < arrayAccid.size(); i++) {
                        FriendBean localFriendInfo = ChatManager.Instance().getLocalFriendInfo(arrayAccid.get(i));
                        if (localFriendInfo != null){
                            ContactEntity contactEntity = new ContactEntity();
                            // Section letter comes from alias when set, else display name; a non
                            // A-Z first pinyin letter or empty pinyin files the row under "#".
                            String pinyin = BaseUtil.toPinyin(TextUtils.isEmpty(localFriendInfo.getAlias()) ? localFriendInfo.getDisplay_name() : localFriendInfo.getAlias());
                            if (!TextUtils.isEmpty(pinyin)) {
                                String s = pinyin.substring(0, 1).toUpperCase();
                                if (s.matches("[A-Z]")) {
                                    contactEntity.setLetters(s.toUpperCase());
                                } else {
                                    contactEntity.setLetters("#");
                                }
                            } else {
                                contactEntity.setLetters("#");
                            }
                            contactEntity.setFriend_uid(localFriendInfo.getFriend_uid());
                            contactEntity.setDisplay_name(localFriendInfo.getDisplay_name());
                            contactEntity.setAlias(localFriendInfo.getAlias());
                            contactEntity.setAvatar(localFriendInfo.getAvatar());
                            mContactEntities.add(contactEntity);
                        }
                    }
                    // Sort must follow all adds so side bar positions match adapter order;
                    // mPinyinComparator is set in initView before initData runs.
                    Collections.sort(mContactEntities, mPinyinComparator);
                    mContactsAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailed(String code, String errorMsg) {
            }
        });
    }

    @Override
    protected void initView() {
        // Comparator is created first because initData may trigger a callback that sorts with it.
        mPinyinComparator = new LetterComparator();

        sideBar.setTextView(dialog);

        initAdapter();
        initData();
        initListener();
    }

    private void initAdapter() {
        // adapter
        mContactsAdapter = new ContactsAdapter(getActivity(), mContactEntities, false,false);
        manager = new LinearLayoutManager(getActivity());
        recyclerview.setLayoutManager(manager);
        recyclerview.setAdapter(mContactsAdapter);
        mContactsAdapter.setHeadCanClick(false);
        mContactsAdapter.setLoadContacts(false);
    }

    private void initData(){
        getPhoneContacts();
    }


    private void initListener(){
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = mContactsAdapter.getPositionForSection(s.charAt(0));
                // -1 means no row starts with that letter; scrolling is skipped.
                if (position != -1) {
                    manager.scrollToPositionWithOffset(position,0);
                }
            }
        });
    }


    @Override
    public void initPresenter() {

    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_mobile_new;
    }
}
