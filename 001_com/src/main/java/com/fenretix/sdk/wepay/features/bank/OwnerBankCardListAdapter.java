package com.fenretix.sdk.wepay.features.bank;

import android.text.TextUtils;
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
import com.fenretix.utils.extentions.StringX;
import com.fenretix.utils.extentions.ViewX;
import com.fenretix.utils.function.Consumer;

/**
 * The user's bound bank cards: logo, bank name, card type and the last four digits; a click hands the
 * card to the item click listener (which asks to unbind it).
 */
public class OwnerBankCardListAdapter extends BaseRecyclerViewAdapter<CardBean, OwnerBankCardListAdapter.CardHolder> {

    private final WbxImageLoader mWbxImageLoader;

    public OwnerBankCardListAdapter(WbxImageLoader wbxImageLoader) {
        this.mWbxImageLoader = wbxImageLoader;
    }

    @NonNull
    @Override
    public CardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CardHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.wbx_sdk_item_owner_bank_card, parent, false));
    }

    public class CardHolder extends BaseViewHolder<CardBean> {
        private final ImageView mLogoImg;
        private final TextView mBankNameTv;
        private final TextView mCardTypeTv;
        private final TextView mCardNumberTv;

        public CardHolder(@NonNull View itemView) {
            super(itemView);
            mLogoImg = itemView.findViewById(R.id.bankLogoImg);
            mBankNameTv = itemView.findViewById(R.id.bankNameTv);
            mCardTypeTv = itemView.findViewById(R.id.cardTypeTv);
            mCardNumberTv = itemView.findViewById(R.id.cardNumberTv);
        }

        @Override
        public void bind(@NonNull CardBean bean, @NonNull Consumer<CardBean> onItemClick, int position) {
            // The card icon is passed to the loader along with the logo URL.
            mWbxImageLoader.load(mLogoImg, bean.getBankLogoUrl(), R.drawable.wbx_sdk_icon_card);
            mBankNameTv.setText(bean.getBankName());
            // Every card type other than CREDIT_CARD is labelled as a debit card.
            mCardTypeTv.setText(bean.getBankCardType() == CardType.CREDIT_CARD ? R.string.wbx_sdk_credit_card : R.string.wbx_sdk_debit_card);
            String desc = StringX.orEmpty(bean.getBankCardNumberDesc());
            // Keeps the last four characters: "6222000012345678" gives "5678". A value of four
            // characters or fewer is shown whole, and null shows nothing after the mask.
            String lastFour = !TextUtils.isEmpty(desc) && desc.length() > 4 ? desc.substring(desc.length() - 4) : desc;
            // The mask is always three groups of four, whatever the real card length.
            mCardNumberTv.setText(new StringBuilder("**** **** **** ").append(lastFour));
            // Set again on every bind, so a recycled row hands over the card it shows now, not the
            // one it showed before.
            ViewX.setOnClickRestrictedListener(v -> onItemClick.accept(bean), itemView);
        }
    }
}
