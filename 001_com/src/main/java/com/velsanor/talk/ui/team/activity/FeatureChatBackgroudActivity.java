/*
 * Lets the user pick a chat background for one conversation from nine built-in images in a
 * three-column grid, and saves the choice under that conversation's id. initPresenter takes the id
 * from the launching Intent, and initView reads any stored choice back to pre-select a cell. Item
 * clicks move the selection, and the toolbar item writes the chosen image's resource id as a
 * string. A preference-change listener confirms the save, broadcasts the new value on RxManager
 * under "refreshChatBackground", and closes the screen.
 */
package com.velsanor.talk.ui.team.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velsanor.common.baserx.RxManager;
import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.ui.request.AppPreferences;
import com.velsanor.talk.ui.team.adapter.FeatureChatBackgroundAdapter;
import com.velsanor.talk.widget.MyToolbar;
import com.netease.nim.uikit.model.ToolBarOptions;

import java.util.ArrayList;
import java.util.List;

public class FeatureChatBackgroudActivity extends BaseActivity {
  /**
   * Key for the stored background: the team id when one was passed, else the account, else empty.
   */
  private String                             mSessionID;
  private List<Integer>                      mData;
  private FeatureChatBackgroundAdapter       mFeatureChatBackgroundAdapter;
  @BindView(R.id.title) TextView             title;
  @BindView(R.id.mToolbar) MyToolbar         mToolbar;
  @BindView(R.id.mRecyclerView_feature_chat_bankground) RecyclerView
                                             mRecyclerViewFeatureChatBankground;
  @BindView(R.id.activity_feature_chat_backgroud) LinearLayout
                                             activityFeatureChatBackgroud;
  /**
   * Grid position currently selected, or -1 while nothing is selected.
   */
  private int                                mSelectedOption;
  /**
   * Position that was already stored when the screen opened; it starts at -2, so it differs from
   * the initial -1 of mSelectedOption.
   */
  private int                                mLastSelectedResIndex;
  private SharedPreferences.OnSharedPreferenceChangeListener mOnSharedPreferenceChangeListener;

  public FeatureChatBackgroudActivity() {
    mOnSharedPreferenceChangeListener = null;
    mData = new ArrayList();
    mLastSelectedResIndex = -2;
    mSelectedOption = -1;
  }

  public void initPresenter() {
    if (this.getIntent() != null) {
      String sessionId;
      // teamId is checked first, so an Intent carrying both extras uses the team id.
      if (!this.getIntent().hasExtra("teamId")) {
        if (!this.getIntent().hasExtra("account")) {
          sessionId = "";
        } else {
          sessionId = this.getIntent().getStringExtra("account");
        }
      } else {
        sessionId = this.getIntent().getStringExtra("teamId");
      }
      this.mSessionID = sessionId;
    }

  }

  public void initView() {
    this.setToolBar(this.mToolbar, new ToolBarOptions());
    this.mData.clear();
    // The list order fixes the grid positions: position n shows bg_chat_featured_n.
    this.mData.add(R.mipmap.bg_chat_featured_0);
    this.mData.add(R.mipmap.bg_chat_featured_1);
    this.mData.add(R.mipmap.bg_chat_featured_2);
    this.mData.add(R.mipmap.bg_chat_featured_3);
    this.mData.add(R.mipmap.bg_chat_featured_4);
    this.mData.add(R.mipmap.bg_chat_featured_5);
    this.mData.add(R.mipmap.bg_chat_featured_6);
    this.mData.add(R.mipmap.bg_chat_featured_7);
    this.mData.add(R.mipmap.bg_chat_featured_8);
    // With an empty session id nothing is looked up, and no cell starts selected.
    if(!TextUtils.isEmpty(this.mSessionID)) {
      String content = AppPreferences.getChatConfigString(this.mSessionID);

      try {
        int backgroundRes = -1;
        // The stored value is the decimal resource id written by onOptionsItemSelected, and
        // indexOf maps it back to a position. The id of bg_chat_featured_4 gives 4; an id not in
        // the list gives -1; a non-numeric value is caught below and leaves no pre-selection.
        if(!TextUtils.isEmpty(content)) {
          backgroundRes = Integer.parseInt(content);
        }

        if(backgroundRes != -1) {
          this.mSelectedOption =  mData.indexOf(backgroundRes);
          this.mLastSelectedResIndex = mSelectedOption;
        }
      } catch (NumberFormatException e) {
        e.printStackTrace();
      }
    }

    this.mFeatureChatBackgroundAdapter = new FeatureChatBackgroundAdapter(R.layout.layout_feature_chat_background_item, this.mData);
    this.mFeatureChatBackgroundAdapter.selected = this.mSelectedOption;
    GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
    this.mRecyclerViewFeatureChatBankground.setLayoutManager(gridLayoutManager);
    this.mRecyclerViewFeatureChatBankground.setAdapter(this.mFeatureChatBackgroundAdapter);
    // With no item animator, the two notifyItemChanged calls in the click handler redraw the old
    // and new cells without a change animation.
    this.mRecyclerViewFeatureChatBankground.setItemAnimator(null);
    this.mFeatureChatBackgroundAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Tapping the selected cell again does nothing; otherwise both the previous and the new
        // cell are rebound. For example, moving from 4 to 7 refreshes positions 4 and 7.
        if(adapter instanceof FeatureChatBackgroundAdapter && FeatureChatBackgroudActivity.this.mSelectedOption != position) {
          ((FeatureChatBackgroundAdapter)adapter).selected = position;
          adapter.notifyItemChanged(FeatureChatBackgroudActivity.this.mSelectedOption);
          adapter.notifyItemChanged(position);
          FeatureChatBackgroudActivity.this.mSelectedOption = position;
        }

      }
    });
  }

  public boolean onCreateOptionsMenu(Menu menu) {
    this.getMenuInflater().inflate(R.menu.single_item_menu, menu);
    return true;
  }

  public boolean onOptionsItemSelected(MenuItem item) {
    if(item.getItemId() != R.id.btn_right) {
      return super.onOptionsItemSelected(item);
    } else {
      // Confirming with no selection, or with the one already stored, just closes the screen
      // without writing anything.
      if(this.mSelectedOption == this.mLastSelectedResIndex || this.mSelectedOption < 0) {
        this.finish();
      } else {
        final String content = "" + this.mData.get(this.mSelectedOption);
        // The listener fires once the value is stored; only then is the chat screen told to refresh.
        AppPreferences.putChatConfigValue(this.mSessionID,
            content,
            this.mOnSharedPreferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
              public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                // The listener removes itself on the first change it is told about, so later
                // writes to the same preferences do not run it again.
                if(sharedPreferences != null &&
                    FeatureChatBackgroudActivity.this.mOnSharedPreferenceChangeListener != null) {
                  sharedPreferences.unregisterOnSharedPreferenceChangeListener(FeatureChatBackgroudActivity.this.mOnSharedPreferenceChangeListener);
                }

                // Only a change to this conversation's key confirms the save; the toast, the
                // refresh event carrying the new value, and finish() then follow in that order.
                if(TextUtils.equals(FeatureChatBackgroudActivity.this.mSessionID, key)) {
                  ToastUtils.showShort("设置成功");
                  FeatureChatBackgroudActivity.this.mOnSharedPreferenceChangeListener = null;
                  // mRxManager may be null at this point, so one is created on demand before
                  // posting.
                  if(FeatureChatBackgroudActivity.this.mRxManager == null) {
                    FeatureChatBackgroudActivity.this.mRxManager = new RxManager();
                  }

                  FeatureChatBackgroudActivity.this.mRxManager.post("refreshChatBackground", content);
                  FeatureChatBackgroudActivity.this.finish();
                }

              }
            });
      }
    }

    return super.onOptionsItemSelected(item);
  }

  public boolean onPrepareOptionsMenu(Menu menu) {
    // The shared single-item menu gets its title set here each time the menu is prepared.
    MenuItem item = menu.findItem(R.id.btn_right);
    if(item != null) {
      item.setTitle("确定");
    }

    return super.onPrepareOptionsMenu(menu);
  }

  public int getLayoutId() {
    return R.layout.activity_feature_chat_backgroud;
  }
}
