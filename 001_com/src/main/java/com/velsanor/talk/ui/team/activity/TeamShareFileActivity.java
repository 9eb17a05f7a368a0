/*
 * Lists a team's shared files page by page. startAction passes the team id, initPresenter reads
 * it, and initView sets up the toolbar, list and load-more before requesting page 1. Each response
 * appends to the shared data list and refreshes the count label.
 */
package com.velsanor.talk.ui.team.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.team.adapter.TeamShareFileAdapter;
import com.velsanor.talk.ui.team.bean.TeamShareFileEssenceBean;
import com.velsanor.talk.ui.tribe.api.TribeApi;
import com.velsanor.talk.widget.MyToolbar;
import com.netease.nim.uikit.model.ToolBarOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 群共享文件：按页（每页 20 条）列出群里共享过的文件
 */
public class TeamShareFileActivity extends BaseActivity {

    /**
     * Null when started without the "teamId" extra; it goes to the request unchanged.
     */
    private String teamId;
    /**
     * 1-based index of the last requested page; load-more raises it before requesting.
     */
    private int page = 1;
    /**
     * Grows with each page and is never cleared here.
     */
    private final List<TeamShareFileEssenceBean.ResultDataBean.ListBean> data = new ArrayList<>();
    private TeamShareFileAdapter mTeamShareFileAdapter;
    private TextView count;

    public static void startAction(Activity context, String teamId) {
        Intent intent = new Intent(context, TeamShareFileActivity.class);
        intent.putExtra("teamId", teamId);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.global_search_detail_local;
    }

    @Override
    public void initPresenter() {
        teamId = getIntent().getStringExtra("teamId");
    }

    @Override
    public void initView() {
        setToolBar((MyToolbar) findViewById(R.id.toolbar), new ToolBarOptions());
        count = findViewById(R.id.count);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        mTeamShareFileAdapter = new TeamShareFileAdapter(R.layout.item_team_info_file, data, null);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mTeamShareFileAdapter);
        mTeamShareFileAdapter.setOnLoadMoreListener(() -> {
            page++;
            getTeamShareFiles();
        }, recyclerView);
        getTeamShareFiles();
    }

    /** Appends the current page; in_digest 0 asks for shared files rather than essence. */
    private void getTeamShareFiles() {
        TribeApi.fetchEssenceList(teamId, page, 0, "", "", 0, new AccountApi.ResultCallback<TeamShareFileEssenceBean>() {
            @Override
            public void onSuccess(TeamShareFileEssenceBean bean) {
                List<TeamShareFileEssenceBean.ResultDataBean.ListBean> list = bean.getResultData().getList();
                data.addAll(list);
                mTeamShareFileAdapter.setNewData(data);
                // Fewer than 20 items ends paging: pages of 20 then 5 show 25 files and stop.
                if (list.size() < 20) {
                    mTeamShareFileAdapter.loadMoreEnd();
                } else {
                    mTeamShareFileAdapter.loadMoreComplete();
                }
                // Counts loaded files, so the label grows as pages arrive and matches the full
                // total only after the last page.
                count.setText(String.format("共%d个文件", data.size()));
            }

            @Override
            public void onFailed(String code, String errorMsg) {
                page--;
                mTeamShareFileAdapter.loadMoreFail();
                ToastUtils.showShort(errorMsg);
            }
        });
    }
}
