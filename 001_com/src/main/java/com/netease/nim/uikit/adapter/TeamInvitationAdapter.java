package com.netease.nim.uikit.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.netease.nim.uikit.common.adapter.TAdapter;
import com.netease.nim.uikit.common.adapter.TAdapterDelegate;
import com.netease.nim.uikit.contact.bean.TribeMessageNoticeEntity;
import com.netease.nim.uikit.viewholder.TeamInvitationViewHolder;

import java.util.List;

/**
 * The team invitation list: its invitation rows get the screen's agree/click listener.
 */
public class TeamInvitationAdapter extends TAdapter<TribeMessageNoticeEntity> {
    private final TeamInvitationViewHolder.SystemMessageListener listener;

    public TeamInvitationAdapter(Context context, List<TribeMessageNoticeEntity> items, TAdapterDelegate delegate,
                                 TeamInvitationViewHolder.SystemMessageListener listener) {
        super(context, items, delegate);
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // super.getView may hand back a recycled row, so the listener is set on every call and not
        // only when the holder is created. Rows of other holder types are left without it.
        if (view.getTag() instanceof TeamInvitationViewHolder) {
            ((TeamInvitationViewHolder) view.getTag()).setListener(listener);
        }
        return view;
    }
}
