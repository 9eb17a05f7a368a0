package com.netease.nim.uikit.contact.core.model;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.liv.LetterIndexView;
import com.netease.nim.uikit.common.ui.liv.LivIndex;
import com.netease.nim.uikit.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.contact.core.item.LabelItem;
import com.netease.nim.uikit.contact.core.query.IContactDataProvider;
import com.netease.nim.uikit.contact.core.query.TextQuery;
import com.netease.nim.uikit.contact.core.viewholder.AbsContactViewHolder;
import com.velsanor.talk.ui.team.bean.MultiForwardSessionBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A contact list: the rows of its providers (all, or those matching a query), grouped and ordered
 * by its strategy under header rows, each shown by the holder registered for its item type.
 */
public class ContactDataAdapter extends BaseAdapter {

    protected final Context context;
    private final ContactGroupStrategy groupStrategy;
    private final IContactDataProvider[] providers;
    private final SparseArray<Class<? extends AbsContactViewHolder<? extends AbsContactItem>>> viewHolders = new SparseArray<>();
    /**
     * Kept in registration order. A row's view type is its index here, which keeps types within
     * 0..count-1 as BaseAdapter requires.
     */
    private final List<Integer> viewTypes = new ArrayList<>();
    private final List<AbsContactItem> items = new ArrayList<>();
    private final Map<String, Integer> indexes = new HashMap<>();
    private boolean mulitSelect;
    private ArrayList<MultiForwardSessionBean> selectFriendList;

    public ContactDataAdapter(Context context, ContactGroupStrategy groupStrategy, IContactDataProvider... providers) {
        this.context = context;
        this.groupStrategy = groupStrategy;
        this.providers = providers;
    }

    /**
     * Register holders before the ListView gets this adapter, since ListView reads the type count
     * at that point.
     */
    public void addViewHolder(int itemType, Class<? extends AbsContactViewHolder<? extends AbsContactItem>> viewHolder) {
        viewHolders.put(itemType, viewHolder);
        if (!viewTypes.contains(itemType)) {
            viewTypes.add(itemType);
        }
    }

    public void setbMulitSelect(boolean mulitSelect, ArrayList<MultiForwardSessionBean> selectFriendList) {
        this.mulitSelect = mulitSelect;
        this.selectFriendList = selectFriendList;
    }

    /** Loads every row; true as the load ran (it runs at once). */
    public boolean load(boolean reload) {
        return fill(null);
    }

    /** Shows the rows matching the text (an empty text shows all). */
    public void query(String text) {
        // The text is trimmed, and null or blank text shows every row.
        fill(text == null || text.trim().isEmpty() ? null : new TextQuery(text.trim()));
    }

    private boolean fill(TextQuery query) {
        onPreReady();
        Map<String, List<AbsContactItem>> groups = new LinkedHashMap<>();
        boolean empty = true;
        for (IContactDataProvider provider : providers) {
            List<AbsContactItem> provided = provider.provide(query);
            if (provided == null) {
                continue;
            }
            for (AbsContactItem item : provided) {
                String group = groupStrategy.belongs(item);
                // Rows with no group, or a group the strategy lacks, go to GROUP_NULL.
                if (group == null || !groupStrategy.hasGroup(group)) {
                    group = ContactGroupStrategy.GROUP_NULL;
                }
                List<AbsContactItem> list = groups.get(group);
                if (list == null) {
                    list = new ArrayList<>();
                    groups.put(group, list);
                }
                list.add(item);
                empty = false;
            }
        }
        List<String> ordered = new ArrayList<>(groups.keySet());
        // The sort is stable, so groups of equal order keep the order they first appeared in.
        Collections.sort(ordered, (a, b) -> Integer.compare(groupStrategy.order(a), groupStrategy.order(b)));
        items.clear();
        indexes.clear();
        List<AbsContactItem> nonData = onNonDataItems();
        // Non-data rows go first, so the header positions stored in indexes count them.
        if (nonData != null) {
            items.addAll(nonData);
        }
        for (String group : ordered) {
            List<AbsContactItem> list = groups.get(group);
            // Compared ignoring case. A null sort text is compared as "null".
            Collections.sort(list, (a, b) -> String.valueOf(a.getSortText()).compareToIgnoreCase(String.valueOf(b.getSortText())));
            // The position of the group's header, where the letter index jumps.
            indexes.put(group, items.size());
            String title = groupStrategy.title(group);
            // Every group gets a header. A null title shows as empty.
            items.add(new LabelItem(title == null ? "" : title));
            items.addAll(list);
        }
        notifyDataSetChanged();
        // empty counts only provider rows, not non-data rows. all is true when no query ran.
        onPostLoad(empty, query == null ? null : query.text, query == null);
        return true;
    }

    /** The side letter index of the list, jumping to each group. */
    public LivIndex createLivIndex(ListView listView, LetterIndexView letterIndexView, TextView hitLetter, ImageView hitLetterBg) {
        return new LivIndex(listView, letterIndexView, hitLetter, hitLetterBg, indexes);
    }

    protected List<AbsContactItem> onNonDataItems() {
        return null;
    }

    protected void onPreReady() {
    }

    protected void onPostLoad(boolean empty, String queryText, boolean all) {
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // BaseAdapter needs at least one type, even before any holder is registered.
        return Math.max(1, viewTypes.size());
    }

    @Override
    public int getItemViewType(int position) {
        int type = viewTypes.indexOf(items.get(position).getItemType());
        return type < 0 ? 0 : type;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows cannot be tapped.
        return items.get(position).getItemType() != LabelItem.TYPE;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public View getView(int position, View convertView, ViewGroup parent) {
        AbsContactItem item = items.get(position);
        Class<? extends AbsContactViewHolder<? extends AbsContactItem>> clazz = viewHolders.get(item.getItemType());
        // An unregistered type shows as a hidden empty view.
        if (clazz == null) {
            View empty = new View(context);
            empty.setVisibility(View.GONE);
            return empty;
        }
        AbsContactViewHolder holder;
        // A view is reused only when its tag is exactly this holder class, so a view of another
        // type is rebuilt.
        if (convertView != null && convertView.getTag() != null && convertView.getTag().getClass() == clazz) {
            holder = (AbsContactViewHolder) convertView.getTag();
        } else {
            try {
                // Holders need a no-argument constructor. If one cannot be built, this throws
                // IllegalStateException.
                holder = clazz.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            holder.create(context);
            convertView = holder.getView();
            convertView.setTag(holder);
        }
        holder.refresh(this, position, item, false, selectFriendList);
        return convertView;
    }
}
