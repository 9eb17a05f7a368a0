package com.velsanor.talk.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.velsanor.talk.R;
import com.velsanor.talk.ui.friendscircle.adapter.FriendCircleMoreActionsDialogAdapter;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The more-actions sheet of a moment: 举报 (position 0) and 取消; the listener gets the position
 * tapped, then the sheet closes.
 */
public class FirendCircleMoreActionsDialog extends BottomSheetDialog {

    private final FriendCircleMoreActionsDialogAdapter mAdapter;

    public FirendCircleMoreActionsDialog(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_friend_circle_more_actions, null);
        setContentView(view);
        mAdapter = new FriendCircleMoreActionsDialogAdapter(new ArrayList<>(Arrays.asList("举报", "取消")));
        RecyclerView recyclerView = view.findViewById(R.id.mRecyclerView_dfcma);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(mAdapter);
        // With no listener set, any tap just closes the sheet; setOnItemClickListener replaces
        // this one.
        mAdapter.setOnItemClickListener((adapter, v, position) -> dismiss());
    }

    public FirendCircleMoreActionsDialog setOnItemClickListener(final BaseQuickAdapter.OnItemClickListener listener) {
        // This replaces the dismissing listener, so it dismisses too. The sheet is closing before
        // the listener runs, and a null listener leaves only the dismiss.
        mAdapter.setOnItemClickListener((adapter, v, position) -> {
            dismiss();
            if (listener != null) {
                listener.onItemClick(adapter, v, position);
            }
        });
        return this;
    }
}
