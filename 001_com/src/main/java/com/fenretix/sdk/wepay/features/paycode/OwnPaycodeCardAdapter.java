/*
 * Backs the card picker list. Each row wraps either a bound CardBean or the shared "use new card"
 * entry in an ItemEntity, and the row type is chosen from the wrapped value. The selected entity
 * is kept in one delegate shared by all holders, and changing it refreshes the whole list so card
 * rows show or hide their check mark. Clicks update that selection and pass the tapped entity to
 * the item click listener. The new-card row first requires a network connection and then clears
 * the selection.
 */
package com.fenretix.sdk.wepay.features.paycode;

import android.graphics.Color;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.fenretix.sdk.wepay.R;
import com.fenretix.sdk.wepay.domain.bean.CardBean;
import com.fenretix.sdk.wepay.domain.bean.CardType;
import com.fenretix.sdk.wepay.network.WbxImageLoader;
import com.fenretix.sdk.wepay.network.WbxNetwork;
import com.fenretix.sdk.wepay.widget.BaseRecyclerViewAdapter;
import com.fenretix.utils.extentions.AndroidX;
import com.fenretix.utils.extentions.ObjectX;
import com.fenretix.utils.extentions.ViewX;
import com.fenretix.utils.function.Consumer;
import com.fenretix.utils.property.Delegates;

import java.util.Objects;

/**
 * 【微包】
 * 产品名称：自有包
 * 适配器，创建自有包项目中的银行卡列表item对应的ViewHolder
 */
public class OwnPaycodeCardAdapter
        extends BaseRecyclerViewAdapter<OwnPaycodeCardAdapter.ItemEntity<?>, OwnPaycodeCardAdapter.BaseHolder<?>> {
    /**
     * Selection shared by every holder. Its change callback redraws all rows, because the old and
     * new selections may sit anywhere in the list.
     */
    private final Delegates<ItemEntity<?>> mLastPositionDelegate =
            new Delegates<>(null, (oldValue, newValue) -> {
                notifyDataSetChanged();
            });
    private final WbxImageLoader mImageLoader;
public OwnPaycodeCardAdapter(WbxImageLoader imageLoader, CardBean default_item_data) {
        this.mImageLoader = imageLoader;
        // The initial selection is the default card wrapped by value, so it matches the list entry
        // holding the same CardBean through ItemEntity.equals.
        mLastPositionDelegate.setValue(ItemEntity.wrap(default_item_data));
        }
public int getItemType(Object item) {
        // CardBean values map to type 0 (card row); anything else, such as the Integer in
        // ADD_ITEM, maps to 1 (new-card row).
        return item instanceof CardBean ? 0 : 1;
        }
@Override
public int getItemViewType(int position) {
        return getItemType(getData().get(position).getValue());
        }
@NonNull
@Override
public BaseHolder<?> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
        return new CardHolder(LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.wbx_sdk_item_card, parent, false));
        }
        // Every type other than 0 falls through to the new-card row.
        return new UseNewCardHolder(LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.wbx_sdk_item_use_new_card, parent, false));
        }
public class CardHolder extends BaseHolder<CardBean>
        implements ViewX.OnClickRestrictedListener {
    private final ImageView mCardLogoImg;
    private final TextView mCardLabelTv;
    private final ImageView mCardCheckImg;

    public CardHolder(@NonNull View itemView) {
        super(itemView);
        mCardLogoImg = itemView.findViewById(R.id.card_logo_img);
        mCardLabelTv = itemView.findViewById(R.id.card_label_tv);
        mCardCheckImg = itemView.findViewById(R.id.card_check_img);
        ViewX.setOnClickRestrictedListener(this, itemView);
    }

    @Override
    public void bind(@NonNull ItemEntity<CardBean> data, @NonNull Consumer<ItemEntity<CardBean>> doOnClickScheduler, int position) {
        CardBean item = data.getValue();
        mImageLoader.load(mCardLogoImg, item.getBankLogoUrl(), R.drawable.wbx_sdk_icon_card);
        // A row is clickable unless the card is unusable, is a credit card and does not support
        // credit. For example, an unusable debit card stays clickable, while an unusable credit
        // card without credit support does not.
        itemView.setClickable(item.isUsable()
                || !(CardType.CREDIT_CARD == item.getBankCardType())
                || item.isSupportCredit());
        mCardLabelTv.setTextColor(Color.parseColor(item.isUsable() ? "#333333" : "#c3c3c3"));
        // The check mark shows only when this row's entity equals the shared selection.
        ViewX.visibleOrGone(mCardCheckImg, data.equals(mLastPositionDelegate.getValue()));
        // Connectivity is read on every bind and passed to getLabelName, so the label reflects the
        // network state at bind time.
        NetworkInfo networkInfo =
                WbxNetwork.getInstance().getConnectivityManager().getActiveNetworkInfo();
        boolean isNetworkConnected =
                networkInfo != null && networkInfo.isConnected();
        mCardLabelTv.setText(item.getLabelName(getContext(), isNetworkConnected));
    }

    @Override
    public void onClickRestricted(View view) {
        int position = getAdapterPosition();
        // A negative adapter position means the holder no longer maps to a row, so the click is
        // ignored.
        if (position < 0)
            return;
        ItemEntity<?> entity = getData().get(position);
        // Updating the selection triggers the full refresh before the item click listener receives
        // the entity.
        mLastPositionDelegate.setValue(entity);
        ObjectX.safeRun(getItemClickListener(), consumer -> {
            consumer.accept(entity);
        });
    }
}
public class UseNewCardHolder extends BaseHolder<Integer>
        implements ViewX.OnClickRestrictedListener {
    public UseNewCardHolder(@NonNull View itemView) {
        super(itemView);
        ViewX.setOnClickRestrictedListener(this, itemView);
    }

    @Override
    public void bind(@NonNull ItemEntity<Integer> data, @NonNull Consumer<ItemEntity<Integer>> doOnClickScheduler, int position) {
    }

    @Override
    public void onClickRestricted(View view) {
        NetworkInfo networkInfo =
                WbxNetwork.getInstance().getConnectivityManager().getActiveNetworkInfo();
        boolean networkConnected =
                networkInfo != null && networkInfo.isConnected();
        // Without a connection the click stops here with a long toast, leaving the selection
        // unchanged.
        if (!networkConnected) {
            AndroidX.showToast(getContext(), R.string.wbx_sdk_network_abnormal,
                    Toast.LENGTH_LONG);
            return;
        }
        int position = getAdapterPosition();
        if (position < 0)
            return;
        ItemEntity<?> entity = getData().get(position);
        // Clearing the selection hides every card's check mark, since ItemEntity.equals(null) is
        // false for every row.
        mLastPositionDelegate.setValue(null);
        ObjectX.safeRun(getItemClickListener(), consumer -> {
            consumer.accept(entity);
        });
    }
}


/**
 * 封装泛型实体，用于区分绑定卡 和 “使用新卡”入口
 *
 * @param <T> 包装的值类型
 */
public abstract static class ItemEntity<T> {
    //定义静态实例，用于统一表示“使用新卡”入口item
    public static final ItemEntity<Integer> ADD_ITEM =
            ItemEntity.wrap(1);
    /**
     * equals and hashCode use only this value, so two separately wrapped entities with equal
     * values count as the same item.
     */
    private final T value;
    private ItemEntity(T value) {
        this.value = value;
    }
    public T getValue() {
        return value;
    }
    public static <T> ItemEntity<T> wrap(T value) {
        // Because the class is abstract and its constructor private, an empty anonymous subclass
        // created here is the only way to build instances.
        return new ItemEntity<T>(value) {
        };
    }
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ItemEntity)) return false;
        ItemEntity<?> that = (ItemEntity<?>) o;
        return Objects.equals(value, that.value);
    }
    @Override
    public int hashCode() {
        return Objects.hash(value);
    }
}

/**
 * ViewHolder 基类
 *
 * @param <T> 条目包装的值类型
 */
public abstract static class BaseHolder<T>
        extends BaseRecyclerViewAdapter.BaseViewHolder<OwnPaycodeCardAdapter.ItemEntity<T>> {
    public BaseHolder(@NonNull View itemView) {
        super(itemView);
    }
}



}
