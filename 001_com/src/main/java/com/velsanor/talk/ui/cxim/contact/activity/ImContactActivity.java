/*
 * Shows the current user's friend list in a RecyclerView under a toolbar. The base activity calls
 * getLayoutId for the layout and initView once the views are bound. initView creates the adapter
 * before it asks ChatManager for friends. A successful reply replaces the adapter's data, and a
 * failure shows a toast with either the reply message or a text looked up from the error code.
 */
package com.velsanor.talk.ui.cxim.contact.activity;

import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.ui.cxim.contact.adapter.ContactAdapter;
import com.velsanor.talk.utils.ErrorCodeMessages;
import com.velsanor.talk.widget.MyToolbar;
import com.selbelia.mpImSdk.DataBase.Entities.FriendBean;
import com.selbelia.mpImSdk.Remote.ChatManager;
import com.selbelia.mpImSdk.Remote.GetFriendListCallBack;
import com.netease.nim.uikit.model.ToolBarOptions;

import java.util.List;

public class ImContactActivity extends BaseActivity {

    @BindView(R.id.myToolbar)
    MyToolbar myToolbar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private ContactAdapter mContactAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    @Override
    public int getLayoutId() {
        return R.layout.activity_im_contact;
    }

    @Override
    public void initView() {
        ToolBarOptions options = new ToolBarOptions();
        // The toolbar gets a fresh ToolBarOptions with its default values.
        setToolBar(myToolbar, options);
        // initRV must run before initData, because the friend list callback writes into
        // mContactAdapter and would hit a null adapter if the request were sent first.
        initRV();
        initData();
    }

    @Override
    public void initPresenter() {

    }

    private void initData(){
        ChatManager.Instance().getFriendList(false, new GetFriendListCallBack() {
            @Override
            public void onFail(int i, String s) {
                // A non-empty message from the failure is shown as it is. An empty or null one
                // falls back to ErrorCodeMessages, so the code i still gives the user some text.
                if (!TextUtils.isEmpty(s)){
                    ToastUtils.show(s);
                }else {
                    ToastUtils.show(ErrorCodeMessages.getInstance(ImContactActivity.this).getMessageForCode(i));
                }
            }

            @Override
            public void onSuccess(List<FriendBean> list) {
                // setNewData replaces the adapter's whole list, so each successful reply shows
                // only the friends it returned.
                mContactAdapter.setNewData(list);
            }
        });
    }

    private void initRV(){
        mContactAdapter = new ContactAdapter();
        mLinearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        recyclerView.setAdapter(mContactAdapter);
    }
}
