package com.netease.nim.uikit.contact.core.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.netease.nim.uikit.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.contact.core.model.ContactDataAdapter;
import com.velsanor.talk.ui.team.bean.MultiForwardSessionBean;

import java.util.ArrayList;

/**
 * The holder of one kind of contact row.
 */
public abstract class AbsContactViewHolder<T extends AbsContactItem> {
    protected Context context;
    private View view;

    public abstract View inflate(LayoutInflater inflater);

    /**
     * Runs each time the row is shown. Views are reused, so every field must be set again here.
     */
    public abstract void refresh(ContactDataAdapter contactAdapter, int position, T item, boolean isScrolling,
                                 ArrayList<MultiForwardSessionBean> selectFriendList);

    /**
     * Must run before getView(), which is null until then. Context is set before inflate, so
     * inflate and refresh may use it.
     */
    public void create(Context context) {
        this.context = context;
        this.view = inflate(LayoutInflater.from(context));
    }

    public View getView() {
        return view;
    }
}
