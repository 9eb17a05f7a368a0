package com.velsanor.talk.ui.main.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseFragment;
import com.velsanor.talk.ui.friendscircle.activity.FriendCircleActivity;
import com.velsanor.talk.ui.net.TalkApi;
import com.velsanor.talk.ui.personal.model.FoundResponse;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.request.AppPreferences;
import com.velsanor.talk.ui.square.SquareActivity;
import com.velsanor.talk.ui.x5.X5WebViewActivity;

import java.util.ArrayList;

/**
 * 发现：城友圈、广场两个入口，其下是服务端下发的功能入口列表（名称、图标、网页），点击在应用内网页中打开。先显示上次保存的列表，再向服务端取新的。
 */
public class FoundNewFragment extends BaseFragment {

    @BindView(R.id.mRecyclerView_found)
    RecyclerView mRecyclerView_found;

    private BaseQuickAdapter<FoundResponse.FoundBean, BaseViewHolder> mAdapter;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_found_new;
    }

    @Override
    public void initPresenter() {
    }

    @Override
    protected void initView() {
        mRecyclerView_found.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new BaseQuickAdapter<FoundResponse.FoundBean, BaseViewHolder>(R.layout.item_found_new, new ArrayList<>()) {
            @Override
            protected void convert(BaseViewHolder helper, FoundResponse.FoundBean item) {
                helper.setText(R.id.tv_found_name, item.getName());
                ImageView icon = helper.getView(R.id.iv_found_icon);
                // Binding the load to the icon view ends it along with that view.
                Glide.with(icon).load(item.getIcon()).placeholder(R.drawable.ic_image_loading).into(icon);
            }
        };
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter counts position among the data items only, not the header, so it
                // indexes getData().
                FoundResponse.FoundBean bean = mAdapter.getData().get(position);
                // Entries without a page address do nothing when tapped.
                if (TextUtils.isEmpty(bean.getUrl())) {
                    return;
                }
                Intent intent = new Intent(getActivity(), X5WebViewActivity.class);
                intent.putExtra(X5WebViewActivity.TITLE, bean.getName());
                intent.putExtra(X5WebViewActivity.URL, bean.getUrl());
                startActivity(intent);
            }
        });
        // The app's own pages (the friend circle and the square) head the list the server sends.
        View head = LayoutInflater.from(getActivity()).inflate(R.layout.head_found_new, mRecyclerView_found, false);
        head.findViewById(R.id.tv_found_friend_circle).setOnClickListener(v -> startActivity(FriendCircleActivity.class));
        head.findViewById(R.id.tv_found_square).setOnClickListener(v -> startActivity(SquareActivity.class));
        // The header stays in place while the data below it is replaced.
        mAdapter.addHeaderView(head);
        mRecyclerView_found.setAdapter(mAdapter);

        // The saved list is shown first. Unreadable saved JSON is skipped, and the list waits for
        // the server.
        String saved = AppPreferences.getFoundFuctions();
        if (!TextUtils.isEmpty(saved)) {
            try {
                showFound(new Gson().fromJson(saved, FoundResponse.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The server's answer replaces whatever is shown. On failure the shown list stays and only
        // a toast appears.
        TalkApi.getFoundInfo(new AccountApi.ResultCallback<FoundResponse>() {
            @Override
            public void onSuccess(FoundResponse response) {
                showFound(response);
            }

            @Override
            public void onFailed(String code, String msg) {
                ToastUtils.showShort(msg);
            }
        });
    }

    private void showFound(FoundResponse response) {
        // A null answer, or one without data, leaves the list as it is.
        if (response != null && response.getResultData() != null && mAdapter != null) {
            mAdapter.setNewData(response.getResultData());
        }
    }
}
