/*
 * Binds the list of payment cards in the drawer and tracks which card is selected. The selection
 * is held in a value delegate. setData picks the first usable card when nothing is selected yet,
 * and setLastPosition swaps the selection and refreshes the old and new rows. Each row shows the
 * bank logo, a label greyed when the card is unusable, and a checkbox ticked only for the selected
 * card. A click on a usable row is passed to the item click listener.
 */
package com.fenretix.sdk.wepay.features.payment;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fenretix.sdk.wepay.R;
import com.fenretix.sdk.wepay.domain.bean.CardBean;
import com.fenretix.sdk.wepay.domain.bean.CardType;
import com.fenretix.sdk.wepay.network.WbxImageLoader;
import com.fenretix.sdk.wepay.widget.BaseRecyclerViewAdapter;
import com.fenretix.utils.extentions.ViewX;
import com.fenretix.utils.function.Consumer;
import com.fenretix.utils.property.Delegates;

import java.util.List;
import java.util.Objects;

@SuppressWarnings("all")
public class PaymentMethodListAdapter extends BaseRecyclerViewAdapter<CardBean, PaymentMethodListAdapter.MyHolder> {
    private final WbxImageLoader mWbxImageLoader;

    /**
     * Selected card, starting as null; the supplied check returns true only when the old and new
     * values differ by Objects.equals.
     */
    private final Delegates<CardBean> mLastPositionDelegate = new Delegates<>(null, (oldValue, newValue) -> !Objects.equals(oldValue, newValue));

    public interface OnItemClickListener {
        void onItemClick(CardBean bean);
    }

    public PaymentMethodListAdapter(WbxImageLoader wbxImageLoader) {
        super();
        this.mWbxImageLoader = wbxImageLoader;
    }

    private OnItemClickListener mOnItemClickListener;

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(parent);
    }

    @Override
    public void setData(List<CardBean> dataContainer) {
        super.setData(dataContainer);
        // An existing selection is kept even if the new list lacks it. With no selection and cards
        // [unusable A, usable B, usable C], B becomes selected; if no card is usable, the
        // selection stays null.
        if (mLastPositionDelegate.getValue() == null && dataContainer != null && !dataContainer.isEmpty()) {
            for (CardBean bean : dataContainer) {
                if (bean.isUsable()) {
                    mLastPositionDelegate.setValue(bean);
                    break;
                }
            }
        }
    }

    public void setLastPosition(CardBean paymentMethodCardBean) {
        List<CardBean> data = getData();
        // With no data the call does nothing and does not store the new selection.
        if (data == null || data.isEmpty()) return;
        CardBean oldValue = mLastPositionDelegate.getValue();
        mLastPositionDelegate.setValue(paymentMethodCardBean);
        // The previous and new items are refreshed; a card not in the list gives index -1.
        int oldIndex = data.indexOf(oldValue);
        if (oldIndex >= 0) notifyItemChanged(oldIndex);
        notifyItemChanged(data.indexOf(paymentMethodCardBean));
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public class MyHolder extends BaseViewHolder<CardBean> {

        public MyHolder(@NonNull View itemView) {
            // onCreateViewHolder passes the parent here, so the parameter is the RecyclerView; the
            // row is inflated against it but not attached.
            super(LayoutInflater.from(itemView.getContext()).inflate(R.layout.wbx_sdk_item_choose_card_rl, (ViewGroup) itemView, false));
        }

        @Override
        public void bind(@NonNull CardBean cardBean, @NonNull Consumer<CardBean> clearInvoker, int position) {
            ViewGroup mTopLayout = (ViewGroup) itemView.findViewById(R.id.choose_card_top_rl);
            ImageView mHead = (ImageView) itemView.findViewById(R.id.head);
            TextView mName = (TextView) itemView.findViewById(R.id.name);
            ImageView mRightImg = (ImageView) itemView.findViewById(R.id.rightImg);

            mWbxImageLoader.load(mHead, cardBean.getBankLogoUrl(), R.drawable.wbx_sdk_icon_card);

            boolean bankCardTypeAvailable = cardBean.isUsable();

            // A row is clickable unless it is an unusable credit card without credit support; the
            // click handler still ignores every unusable card.
            mTopLayout.setClickable(bankCardTypeAvailable || CardType.CREDIT_CARD != cardBean.getBankCardType() || cardBean.isSupportCredit());
            {
                mName.setTextColor(Color.parseColor(bankCardTypeAvailable ? "#333333" : "#c3c3c3"));
                // Only the row equal to the current selection shows the selected checkbox, which
                // is why setLastPosition refreshes both rows.
                mRightImg.setImageResource(cardBean.equals(mLastPositionDelegate.getValue()) ? R.drawable.wbx_sdk_icon_checkbox_selected : R.drawable.wbx_sdk_icon_checkbox_unselected);
                String labelName = cardBean.getLabelName(getContext());
                mName.setText(labelName);
            }
            ViewX.setOnClickRestrictedListener(v -> {
                if (mOnItemClickListener == null) return;
                // The card is read again at the current adapter position rather than taken from
                // the bound one, and a negative position, as for a row being removed, is ignored.
                int position1 = getAdapterPosition();
                if (position1 < 0) return;
                CardBean cardBean1 = getData().get(position1);
                if (cardBean1 == null || !cardBean1.isUsable()) {
                    return;
                }
                mOnItemClickListener.onItemClick(cardBean1);
            }, mTopLayout);
        }
    }
}
