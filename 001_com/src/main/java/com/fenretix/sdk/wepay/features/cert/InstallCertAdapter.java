/*
 * Backs the certificate list with a mixed list: CertItemBean entries are device rows (view type
 * 0), and any other object is a footer row (view type 1). The activity fills and edits the data
 * and toggles the footer through setBottomFooterVisible, which rebinds the last position so
 * BottomFooterHolder shows or hides its view. Taps on a row's disable button reach the activity
 * through OnItemClickListener with the row's adapter position.
 */
package com.fenretix.sdk.wepay.features.cert;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fenretix.sdk.wepay.R;
import com.fenretix.sdk.wepay.domain.bean.CertItemBean;
import com.fenretix.sdk.wepay.widget.BaseRecyclerViewAdapter;
import com.fenretix.utils.extentions.ViewX;
import com.fenretix.utils.function.Consumer;

public class InstallCertAdapter extends BaseRecyclerViewAdapter<Object, BaseRecyclerViewAdapter.BaseViewHolder<?>> {
    private boolean isBottomFooterVisible = false;
    private OnItemClickListener mOnItemClickListener;

    @Override
    public int getItemViewType(int position) {
        // The type depends only on the element's class, so the activity marks the footer simply by
        // adding a non-CertItemBean object.
        return !(getData().get(position) instanceof CertItemBean) ? 1 : 0;
    }

    @NonNull
    @Override
    public BaseViewHolder<?> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return viewType == 0 ? new ContentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.wbx_sdk_item_cert_devices, parent, false)) : new BottomFooterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.wbx_sdk_item_bottom_footer, parent, false));
    }

    public void setBottomFooterVisible(boolean bottomFooterVisible) {
        isBottomFooterVisible = bottomFooterVisible;
        // Only the last position is rebound, since that is where the activity keeps the footer
        // placeholder; the flag is read in BottomFooterHolder.bind.
        notifyItemChanged(getItemCount() - 1);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, CertItemBean item);
    }

    public class ContentHolder extends BaseViewHolder<CertItemBean> implements ViewX.OnClickRestrictedListener {
        private final TextView mTitleView;
        private final TextView mSubtitleView;
        private final Button mDisableBtn;
        private final View mLine;

        public ContentHolder(@NonNull View itemView) {
            super(itemView);
            mTitleView = itemView.findViewById(R.id.title_tv);
            mSubtitleView = itemView.findViewById(R.id.subtitle_tv);
            mDisableBtn = itemView.findViewById(R.id.disable_btn);
            mLine = itemView.findViewById(R.id.line);
            ViewX.setOnClickRestrictedListener(this, mDisableBtn);
        }

        @Override
        public void bind(@NonNull CertItemBean bean, @NonNull Consumer<CertItemBean> listener, int position) {
            mTitleView.setText(bean.getDeviceDesc());
            mSubtitleView.setText(bean.getOsVersion());
            // The divider is hidden only on the final adapter position; when a footer placeholder
            // is last, the last device row still shows its line.
            ViewX.visibleOrGone(mLine, position != getItemCount() - 1);
        }


        @Override
        public void onClickRestricted(View v) {
            // getAdapterPosition is negative while the row is being removed or its position is
            // pending, so such clicks are ignored rather than reading the wrong element.
            int position = getAdapterPosition();
            if (position < 0)
                return;
            if (mOnItemClickListener != null)
                mOnItemClickListener.onItemClick(position, (CertItemBean) getData().get(position));
        }
    }

    public class BottomFooterHolder extends BaseViewHolder<Object> {

        public BottomFooterHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void bind(@NonNull Object bean, @NonNull Consumer<Object> listener, int position) {
            // The footer row stays in the list and only its visibility follows the flag, so hiding
            // it needs no insert or remove notifications.
            ViewX.visibleOrGone(itemView, isBottomFooterVisible);
        }
    }
}
