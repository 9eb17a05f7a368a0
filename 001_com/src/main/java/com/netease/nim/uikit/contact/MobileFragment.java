package com.netease.nim.uikit.contact;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.request.AppPreferences;
import com.velsanor.talk.ui.member.bean.ContactMobileBean;
import com.velsanor.talk.ui.team.bean.MobileBean;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.OnlineStateChangeListener;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nim.uikit.common.ui.liv.LetterIndexView;
import com.netease.nim.uikit.common.ui.liv.LivIndex;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.contact.core.item.LabelItem;
import com.netease.nim.uikit.contact.core.model.ContactDataAdapter;
import com.netease.nim.uikit.contact.core.model.ContactGroupStrategy;
import com.netease.nim.uikit.contact.core.model.IContact;
import com.netease.nim.uikit.contact.core.query.IContactDataProvider;
import com.netease.nim.uikit.contact.core.query.TextQuery;
import com.netease.nim.uikit.contact.core.viewholder.LabelHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Contacts list screen that reads device phone numbers and matches them against server accounts;
 * list rows come from an adapter whose data provider always returns an empty list.
 */
public class MobileFragment extends TFragment {

    /**
     * Column order matters: getPhoneContacts reads index 0 as name, 1 as number and 3 as contact
     * id, so reordering this array changes what is read.
     */
    private static final String[] PHONES_PROJECTION = new String[] {Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID,Phone.CONTACT_ID};

    private ContactDataAdapter adapter;
    private ListView listView;
    private TextView countText;

    private ContactsCustomization customization;
    private LivIndex litterIdx;


    /**
     * 请求加载数据但还没有完成
     */
    private ReloadFrequencyControl reloadControl = new ReloadFrequencyControl();

    /**
     * Repaints rows when online state changes; adapter must be built before this fires, since it
     * is dereferenced without a null check.
     */
    OnlineStateChangeListener onlineStateChangeListener = new OnlineStateChangeListener() {
        @Override
        public void onlineStateChange(Set<String> accounts) {
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Builds the side letter index only when the adapter, list and all three index views exist;
     * otherwise any earlier index is kept and shown.
     */
    private void buildLitterIdx(View view) {
        if (view == null) {
            return;
        }
        LetterIndexView livIndex = (LetterIndexView) view.findViewById(R.id.liv_index);
        if (livIndex != null) {
            livIndex.setNormalColor(getResources().getColor(R.color.contacts_letters_color));
        }
        ImageView hitLetterImg = (ImageView) view.findViewById(R.id.img_hit_letter);
        TextView hitLetterTv = (TextView) view.findViewById(R.id.tv_hit_letter);
        if (adapter != null && listView != null && livIndex != null && hitLetterImg != null && hitLetterTv != null) {
            litterIdx = adapter.createLivIndex(listView, livIndex, hitLetterTv, hitLetterImg);
        }
        if (litterIdx != null) {
            litterIdx.show();
        }
    }

    private void findViews() {
        if (getView() == null) {
            return;
        }

        // listview footview
        if (getView().getContext() == null) {
            return;
        }

        View footView = View.inflate(getView().getContext(), R.layout.nim_contacts_count_item, null);
        if (footView != null) {
            footView.setClickable(false);
            countText = (TextView) footView.findViewById(R.id.contactCountText);
        }

        // findView may return null if the layout lacks the id, and the next line would then throw.
        listView = (ListView) findView(R.id.contact_list_view);

        // Footer is added before setAdapter; footView may be null here if inflation produced
        // nothing.
        listView.addFooterView(footView);

        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {}

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
        });
    }

    private ArrayList<MobileBean> arrayMobile = new ArrayList<MobileBean>();
    /**
     * Runs off the main thread (see onActivityCreated), yet calls getActivity, which throws if the
     * fragment is detached before the query starts.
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
                // Only numbers of exactly 11 characters after removing spaces are kept, e.g. "138
                // 0013 8000" becomes 11 digits and passes; "+86" prefixed or dashed forms do not.
                if (phoneNumber.length() == 11) {
                    String contactName = phoneCursor.getString(0);
                    mobileArray.add(contactName);
                    mobileNumberArray.add(phoneNumber);
                    // Index 3 is CONTACT_ID in the projection, not PHOTO_ID, although the list is
                    // named photoid.
                    photoid.add(phoneCursor.getLong(3));
                }
            }
            phoneCursor.close();
        }

        String account = AppPreferences.getAccount();
        String id = AppPreferences.getId();
        String token = AppPreferences.getToken();
        // Checked after the cursor work because the background query can outlive the screen.
        if (getActivity() == null || getActivity().isFinishing()){
            return;
        }
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(id) || TextUtils.isEmpty(token) || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Sends every kept number; matched account ids land in a list local to this call, so
        // nothing outside the callback sees them.
        AccountApi.matchContactMobiles(getActivity(), account, id, mobileNumberArray, token, new AccountApi.ResultCallback<ContactMobileBean>() {
            @Override
            public void onSuccess(ContactMobileBean result) {
                arrayAccid.addAll(result.getResultData());
            }

            @Override
            public void onFailed(String code, String errorMsg) {
            }
        });
    }



    private void initAdapter() {
        // adapter
        IContactDataProvider dataProvider = new MobileDataProvider(1);
        // The data provider yields no items, so the list shows only customization function items
        // plus label rows.
        adapter = new ContactDataAdapter(getActivity(), new ContactsGroupStrategy(), dataProvider) {
            @Override
            protected void onPreReady() {}

            @Override
            protected List<AbsContactItem> onNonDataItems() {
                if (customization != null) {
                    return customization.onGetFuncItems();
                } else {
                    return new ArrayList<AbsContactItem>();
                }

            }

            @Override
            protected void onPostLoad(boolean empty, String query, boolean forceUpdate) {
                if (countText != null) {
                    // Count text shows arrayMobile.size(), which nothing in this class fills, so
                    // it reads 0.
                    countText.setText("共"+arrayMobile.size() + "位联系人");
                }
                onReloadCompleted();
            }
        };

        // -1: label rows
        adapter.addViewHolder(LabelItem.TYPE, LabelHolder.class);
    }

    public class MobileDataProvider implements IContactDataProvider {

        private int itemTypes;

        public MobileDataProvider(int itemTypes) {
            this.itemTypes = itemTypes;
        }

        @Override
        public List<AbsContactItem> provide(TextQuery query) {
            return new ArrayList<AbsContactItem>();
        }
    }

    /**
     * "?" group at order -1 sorts before the A-Z groups starting at 0.
     */
    private static final class ContactsGroupStrategy extends ContactGroupStrategy {

        public ContactsGroupStrategy() {
            add("?", -1, "");
            addABC(0);
        }
    }

    /**
     * If reload requests arrived while loading, one more reload runs 50 ms later with the merged
     * parameter; status is reset before calling reload so canDoReload accepts it.
     */
    private void onReloadCompleted() {
        if (reloadControl.continueDoReloadWhenCompleted()) {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean param = reloadControl.getReloadParam();
                    reloadControl.resetStatus();
                    reload(param);
                }
            }, 50);

        } else {
            reloadControl.resetStatus();
        }

        LogUtil.i("CONTACT", "contact load completed");
    }

    /**
     * Coalesces reload calls: while one runs, later calls just set needReload, and a true param is
     * sticky until reset, so any caller asking for delay wins.
     */
    class ReloadFrequencyControl {
        boolean isReloading = false;
        boolean needReload = false;
        boolean reloadParam = false; // 缓存请求的参数

        boolean canDoReload(boolean param) {
            if (isReloading) {
                needReload = true;
                if (param) {
                    reloadParam = param;
                }
                LogUtil.i("CONTACT", "pending reload task");
                return false;
            }

            isReloading = true;
            return true;
        }

        boolean continueDoReloadWhenCompleted() {
            return needReload;
        }

        boolean getReloadParam() {
            return reloadParam;
        }

        void resetStatus() {
            isReloading = false;
            needReload = false;
            reloadParam = false;
        }
    }

    /**
     * 刷新列表
     *
     * */
    private void reload(boolean delay) {
        // Returns early while a load is in flight; the request is replayed from onReloadCompleted.
        if (!reloadControl.canDoReload(delay)) {
            return;
        }

        if (adapter == null) {
            if (getActivity() == null) {
                return;
            }

            initAdapter();
        }

        // When load reports it did not start, completion is signalled here so the reloading flag
        // is cleared.
        if (!adapter.load(delay)) {
            onReloadCompleted();
        }
    }

    /**
     * 注册/注销在线状态变化的监听器
     *
     * */
    private void registerOnlineStateChangeListener(boolean register) {
        // Listener is only registered or removed when online state is enabled, keeping add and
        // remove symmetric.
        if (!NimUIKit.enableOnlineState()) {
            return;
        }

        if (register) {
            NimUIKit.addOnlineStateChangeListeners(onlineStateChangeListener);
        } else {
            NimUIKit.removeOnlineStateChangeListeners(onlineStateChangeListener);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initAdapter();
        findViews();
        buildLitterIdx(getView());
        reload(false);

        // Contacts query and network matching are moved off the UI thread; the callback thread is
        // whatever AccountApi uses.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getPhoneContacts();
            }
        }).start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.nim_contacts, container, false);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        registerOnlineStateChangeListener(false);
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    public void setContactsCustomization(ContactsCustomization customization) {
        this.customization = customization;
    }

    /**
     * Contact id joins local contact id and account id with a comma, e.g. "42,abc"; type 5
     * identifies these rows.
     */
    private IContact makeContactFromUserInfo(final MobileBean nimUserInfo) {
        return new IContact() {
            @Override
            public int getContactType() {
                return 5;
            }

            @Override
            public String getContactId() {
                return nimUserInfo.getContactid() + "," + nimUserInfo.getAccid();
            }

            @Override
            public String getDisplayName() {
                return nimUserInfo.getName();
            }

            @Override
            public String getLocalName() {
                return "";
            }
        };
    }
}
