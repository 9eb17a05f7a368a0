package com.velsanor.talk.ui.cxim.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.ui.cxim.bean.MentionMemberEntity;
import com.velsanor.talk.ui.cxim.contact.entity.ContactEntity;
import com.velsanor.talk.ui.cxim.sort.letter.LetterComparator;
import com.velsanor.talk.utils.BaseUtil;
import com.velsanor.talk.widget.MyToolbar;
import com.selbelia.mpImSdk.DataBase.Entities.GroupMemberDb;
import com.selbelia.mpImSdk.Remote.ChatManager;
import com.selbelia.mpImSdk.Remote.GetGroupMemberListCallBack;
import com.netease.nim.uikit.contact.adapter.ContactsAdapter;
import com.netease.nim.uikit.contact_selector.activity.ContactSelectNewActivity;
import com.netease.nim.uikit.model.ToolBarOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Picks members of a group of the new IM (not oneself), up to the option's maximum; the picked
 * accounts come back as a MentionMemberEntity under "RESULT_DATA".
 */
public class TeamSelectContactMemberActivity extends BaseActivity {

    private static final String EXTRA_TEAM_ID = "teamId";

    @BindView(R.id.myToolbar)
    MyToolbar myToolbar;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.btnSelect)
    TextView btnSelect;

    private ContactSelectNewActivity.Option option;
    private final List<ContactEntity> members = new ArrayList<>();
    private ContactsAdapter adapter;

    public static void start(Activity activity, String teamId, ContactSelectNewActivity.Option option, int requestCode) {
        Intent intent = new Intent(activity, TeamSelectContactMemberActivity.class);
        intent.putExtra(EXTRA_TEAM_ID, teamId);
        intent.putExtra(ContactSelectNewActivity.EXTRA_DATA, option);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_team_select_contact_member;
    }

    @Override
    public void initPresenter() {
    }

    @Override
    public void initView() {
        setToolBar(myToolbar, new ToolBarOptions());
        // Without an option in the intent, a default Option is used, so the screen still opens.
        option = (ContactSelectNewActivity.Option) getIntent().getSerializableExtra(ContactSelectNewActivity.EXTRA_DATA);
        if (option == null) {
            option = new ContactSelectNewActivity.Option();
        }
        setTitle(option.title);
        adapter = new ContactsAdapter(this, members, option.multi, false);
        adapter.setHeadCanClick(false);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        recyclerview.setAdapter(adapter);
        adapter.setOnItemClickListener(new ContactsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // In single mode the tapped member is returned at once. Nothing is kept selected.
                if (!option.multi) {
                    List<String> one = new ArrayList<>();
                    one.add(members.get(position).getFriend_uid());
                    finishWith(one);
                } else if (adapter.isSelected(position)) {
                    adapter.cancelItem(position);
                } else if (adapter.getSelectedItem().size() >= option.maxSelectNum) {
                    ToastUtils.show("最多选择" + option.maxSelectNum + "人");
                } else {
                    adapter.selectItem(position);
                }
            }

            @Override
            public void onItemLongClick(int position) {
            }
        });
        String teamId = getIntent().getStringExtra(EXTRA_TEAM_ID);
        ChatManager.Instance().getGroupMemberList(false, teamId, 1, 500, new GetGroupMemberListCallBack() {
            @Override
            public void onSuccess(List<GroupMemberDb> list) {
                runOnUiThread(() -> showMembers(list));
            }

            @Override
            public void onFail(int code, String message) {
                runOnUiThread(() -> ToastUtils.show(TextUtils.isEmpty(message) ? "获取群成员失败" : message));
            }
        });
    }

    private void showMembers(List<GroupMemberDb> list) {
        members.clear();
        String me = ChatManager.Instance().getUserId();
        for (GroupMemberDb member : list) {
            // Oneself is left out, so one can't pick oneself.
            if (TextUtils.equals(member.getMid(), me)) {
                continue;
            }
            ContactEntity entity = new ContactEntity();
            String pinyin = BaseUtil.toPinyin(member.getAlias());
            // The section letter is the first letter of the alias's pinyin, upper-cased. "zhang"
            // gives "Z". An empty pinyin, or a first character outside A–Z such as "1", goes under
            // "#".
            String letter = TextUtils.isEmpty(pinyin) ? "#" : pinyin.substring(0, 1).toUpperCase();
            entity.setLetters(letter.matches("[A-Z]") ? letter : "#");
            entity.setFriend_uid(member.getMid());
            entity.setAlias(member.getAlias());
            entity.setDisplay_name(member.getAlias());
            entity.setAvatar(member.getAvatar());
            members.add(entity);
        }
        // Sorted in place before notifying, because click positions index into members in this
        // order.
        Collections.sort(members, new LetterComparator());
        adapter.notifyDataSetChanged();
    }

    @OnClick(R.id.btnSelect)
    public void onClick() {
        List<String> picked = new ArrayList<>();
        for (ContactEntity entity : adapter.getSelectedItem()) {
            picked.add(entity.getFriend_uid());
        }
        // Fewer than minSelectNum picks keeps the screen open. With a minimum of 0, an empty list
        // is returned.
        if (picked.size() < option.minSelectNum) {
            ToastUtils.show("请选择要提醒的人");
            return;
        }
        finishWith(picked);
    }

    private void finishWith(List<String> accounts) {
        MentionMemberEntity result = new MentionMemberEntity();
        result.setAccount(accounts);
        // Only the picked accounts go back; this screen never marks the result as "everyone".
        result.setMentionAll(false);
        setResult(RESULT_OK, new Intent().putExtra("RESULT_DATA", result));
        finish();
    }
}
