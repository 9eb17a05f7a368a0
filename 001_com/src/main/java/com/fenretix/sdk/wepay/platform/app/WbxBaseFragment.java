package com.fenretix.sdk.wepay.platform.app;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fenretix.sdk.wepay.platform.mvp.MVPHelper;

/**
 * The SDK's base fragment: its presenters (named by {@code @InjectPresenter}) are made and injected
 * when it is attached, so they are ready before onCreate, and follow its create and destroy.
 */
public class WbxBaseFragment extends Fragment {

    private final MVPHelper mMvpHelper = new MVPHelper();

    @Override
    public void onAttach(@NonNull Context context) {
        // Presenters are made before super.onAttach, so they exist for any attach or create code.
        mMvpHelper.attach(this);
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMvpHelper.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Presenters are released before the fragment's own destroy.
        mMvpHelper.detach();
        super.onDestroy();
    }
}
