package com.netease.nim.uikit.session.action;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.session.actions.BaseAction;
import com.velsanor.talk.ui.personal.activity.FavoritesActivity;

/**
 * "+" panel: pick one of the favourites to send into this chat (the favourites screen in its chat
 * mode sends it).
 */
public class FavoritesAction extends BaseAction {

    private transient Fragment mFragment;

    public FavoritesAction() {
        super(R.drawable.message_plus_favorites_selector, R.string.input_panel_favorites);
    }

    public FavoritesAction(Fragment fragment) {
        this();
        mFragment = fragment;
    }

    @Override
    public void onClick() {
        Activity activity = mFragment != null ? mFragment.getActivity() : getActivity();
        Intent intent = new Intent(activity, FavoritesActivity.class);
        intent.putExtra("formChat", true);
        if (mFragment != null) {
            intent.putExtra("account", activity.getIntent().getStringExtra("target"));
            intent.putExtra("sessionTypeValue", activity.getIntent().getIntExtra("convType", 0));
        } else {
            intent.putExtra("account", getAccount());
            intent.putExtra("sessionTypeValue", getSessionType().getValue());
        }
        activity.startActivity(intent);
    }
}
