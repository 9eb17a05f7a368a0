package com.velsanor.talk.ui.team.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.widget.MyToolbar;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.model.ToolBarOptions;
import com.netease.nimlib.sdk.team.model.Team;

/**
 * 部落资料：名称与类型两项，各自打开 TribeNameActivity / TribeTypeActivity 修改；
 * 有一项改成功即以 RESULT_OK 返回调用方
 */
public class TribeEditDataActivity extends BaseActivity {
    /**
     * Request codes that tell the two editors' results apart.
     */
    private static final int REQUEST_CODE_NAME = 1;
    private static final int REQUEST_CODE_TYPE = 2;

    private String tid;
    /**
     * Stays -1 until the type editor returns a value, and is passed back in so the editor opens on
     * the last choice.
     */
    private int cid = -1;
    private TextView tvTribeName;

    public static void start(Activity context, String tid, int requestCode) {
        Intent intent = new Intent(context, TribeEditDataActivity.class);
        intent.putExtra("tid", tid);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_tribe_edit_data;
    }

    @Override
    public void initPresenter() {
        tid = getIntent().getStringExtra("tid");
    }

    @Override
    public void initView() {
        setToolBar((MyToolbar) findViewById(R.id.myToolbar), new ToolBarOptions());
        tvTribeName = findViewById(R.id.tv_tribe_name);
        Team team = TeamDataCache.getInstance().getTeamById(tid);
        // The name comes from the cache and is empty when the team is not cached.
        final String name = team != null ? team.getName() : "";
        tvTribeName.setText(name);
        // The shown text is passed, so a name changed earlier on this screen is what the editor
        // starts from.
        tvTribeName.setOnClickListener(v -> TribeNameActivity.start(this, tid, tvTribeName.getText().toString(), REQUEST_CODE_NAME));
        findViewById(R.id.tv_tribe_type).setOnClickListener(v -> TribeTypeActivity.start(this, tid, cid, REQUEST_CODE_TYPE));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled edit, or one without data, changes nothing and leaves the result as it was.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_CODE_NAME) {
            tvTribeName.setText(data.getStringExtra("name"));
        } else if (requestCode == REQUEST_CODE_TYPE) {
            // Keeps the previous cid when the extra is missing.
            cid = data.getIntExtra("cid", cid);
        }
        // Once any edit succeeds, the result stays RESULT_OK even if a later edit is cancelled.
        setResult(Activity.RESULT_OK);
    }
}
