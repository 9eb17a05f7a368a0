package com.velsanor.talk.ui.team.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.ui.main.dapter.HomeGameListAdapter;
import com.velsanor.talk.ui.member.bean.GameBean;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.x5.X5WebViewActivity;
import com.velsanor.talk.widget.MyToolbar;
import com.netease.nim.uikit.model.ToolBarOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏列表：聊天面板的游戏入口打开，点击一项在网页里打开它的 Android 地址
 */
public class GameListActivity extends BaseActivity {

    private final List<GameBean.ResultData.DataItem> items = new ArrayList<>();
    private HomeGameListAdapter adapter;

    public static void startAction(Activity context) {
        context.startActivity(new Intent(context, GameListActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.global_search_detail_local;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {
        setToolBar((MyToolbar) findViewById(R.id.toolbar), new ToolBarOptions());
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        adapter = new HomeGameListAdapter(R.layout.item_activity_game_list_content, items);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((a, view, position) -> {
            GameBean.ResultData.DataItem item = items.get(position);
            // Items without an Android address do nothing when tapped.
            if (!TextUtils.isEmpty(item.getAndroid_url())) {
                Intent intent = new Intent(this, X5WebViewActivity.class);
                intent.putExtra("url", item.getAndroid_url());
                // full_screen is true only when isfull is exactly "0"; any other value, null
                // included, gives false.
                intent.putExtra("full_screen", TextUtils.equals("0", item.getIsfull()));
                startActivity(intent);
            }
        });
        AccountApi.getGameInfo("1", new AccountApi.ResultCallback<GameBean>() {
            @Override
            public void onSuccess(GameBean response) {
                // The list is cleared before adding, so a repeated success replaces the grid
                // instead of appending. A response missing any level leaves the grid empty.
                items.clear();
                if (response != null && response.getResultData() != null && response.getResultData().getDataList() != null) {
                    items.addAll(response.getResultData().getDataList());
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                // A failure keeps whatever items are already shown.
                ToastUtils.showShort(errorMsg);
            }
        });
    }
}
