package com.fenretix.sdk.wepay.features.paycode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenretix.sdk.wepay.R;
import com.fenretix.sdk.wepay.domain.bean.CardBean;
import com.fenretix.sdk.wepay.domain.bo.EncryptionBO;
import com.fenretix.sdk.wepay.network.WbxImageLoader;
import com.fenretix.sdk.wepay.network.WePayApi;
import com.fenretix.sdk.wepay.widget.LoadingTip;
import com.fenretix.utils.extentions.AndroidX;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet with the cards the pay code can use plus "use a new card". Picking a card ends with
 * RESULT_OK and the card in "KEY_DEF_CARDBEAN"; picking the new card ends with RESULT_OK and no card.
 */
public class PayCardListDialogActivity extends AppCompatActivity {

    public static final String KEY_DEF_CARDBEAN = "KEY_DEF_CARDBEAN";

    public static void toHere(Activity activity, int requestCode, CardBean current) {
        activity.startActivityForResult(new Intent(activity, PayCardListDialogActivity.class)
                .putExtra(KEY_DEF_CARDBEAN, (Parcelable) current), requestCode);
        // The sheet slides up from the bottom here. The matching slide-down is set in finish(), so
        // every way of closing the sheet uses it.
        activity.overridePendingTransition(R.anim.wbx_sdk_bottom_enter_anim, 0);
    }

    private WePayApi mWePayApi;
    private WbxImageLoader mWbxImageLoader;
    private OwnPaycodeCardAdapter mAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wbx_sdk_activity_pay_card_list_dialog);
        mWePayApi = new WePayApi(this);
        mWbxImageLoader = new WbxImageLoader(this);
        // The card passed to toHere, which may be null, goes to the adapter as the current choice.
        mAdapter = new OwnPaycodeCardAdapter(mWbxImageLoader, getIntent().getParcelableExtra(KEY_DEF_CARDBEAN));
        mAdapter.setItemClickListener(item -> {
            Intent data = new Intent();
            // Only card rows carry a CardBean. The ADD_ITEM row leaves the extra out, so RESULT_OK
            // with no card means "use a new card".
            if (item.getValue() instanceof CardBean) {
                data.putExtra(KEY_DEF_CARDBEAN, (Parcelable) item.getValue());
            }
            setResult(RESULT_OK, data);
            finish();
        });
        RecyclerView cardListRv = findViewById(R.id.cardListRv);
        cardListRv.setLayoutManager(new LinearLayoutManager(this));
        cardListRv.setAdapter(mAdapter);
        findViewById(R.id.closeBtn).setOnClickListener(v -> finish());

        LoadingTip.getInstance().show(this);
        mWePayApi.paycodeQueryPaymentModelList(EncryptionBO.enable(), bean -> {
            LoadingTip.getInstance().hide(this);
            List<OwnPaycodeCardAdapter.ItemEntity<?>> items = new ArrayList<>();
            for (CardBean card : bean.getBindCards()) {
                items.add(OwnPaycodeCardAdapter.ItemEntity.wrap(card));
            }
            // The "use a new card" row is always last. With no bound cards it is the only row.
            items.add(OwnPaycodeCardAdapter.ItemEntity.ADD_ITEM);
            mAdapter.setData(items);
        }, failure -> {
            LoadingTip.getInstance().hide(this);
            AndroidX.showToast(this, failure.getCause());
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Set after super.finish() so the sheet slides down on every close path, including the
        // close button and item clicks.
        overridePendingTransition(0, R.anim.wbx_sdk_bottom_exit_anim);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Image loads are cancelled and the API is disposed with the page, so nothing pending
        // outlives it.
        mWbxImageLoader.cancel();
        mWePayApi.dispose();
    }
}
