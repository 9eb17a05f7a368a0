/*
 * Fallback screen shown when stored codes run low or a request fails. Its single button asks the
 * activity's presenter to generate codes again, or shows a network-error toast when offline. The
 * click listener is attached only between onResume and onPause.
 */
package com.fenretix.sdk.wepay.features.paycode;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fenretix.sdk.wepay.R;
import com.fenretix.sdk.wepay.utlis.NetUtils;
import com.fenretix.utils.extentions.AndroidX;
import com.fenretix.utils.extentions.ViewX;
import com.fenretix.utils.property.Lazy;

public class OwnPaycodeRefreshFragment extends Fragment implements ViewX.OnClickRestrictedListener {
    private Button mRefreshBtn;

    /**
     * Resolved on first click, so the fragment must be hosted by OwnPaycodeActivity; any other
     * host fails the cast.
     */
    private final Lazy<OwnPaycodePresenterApi> mPresenterLazy = new Lazy<>(() -> ((OwnPaycodeActivity) getActivity()).getOwnPaycodePresenterApi());

    @Override
    public void onClickRestricted(View sender) {
        if (sender == mRefreshBtn) {
            if (NetUtils.isNetworkAvailable(getContext())) {
                // flush false makes the presenter show its loading indicator and delete the
                // previous batch's invalid rows before storing new codes.
                mPresenterLazy.getValue().postPaycodeGenerate(false);
            } else {
                AndroidX.showToast(getActivity(), R.string.wbx_sdk_network_abnormal, Toast.LENGTH_SHORT);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wbx_sdk_fragment_own_paycode_refresh, container, false);
    }



    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRefreshBtn = view.findViewById(R.id.btn_refresh);
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();

        mPresenterLazy.dispose();
    }



    @Override
    public void onPause() {
        super.onPause();
        // Detaching while paused keeps clicks from starting a request when the fragment is not in
        // front; onResume attaches this fragment again.
        ViewX.setOnClickRestrictedListener(null, mRefreshBtn);
    }

    @Override
    public void onResume() {
        super.onResume();
        ViewX.setOnClickRestrictedListener(this, mRefreshBtn);
    }
}
