/*
 * Lists the fragment lifecycle callbacks a delegate can receive, under the same names as the
 * androidx Fragment methods. Each call takes the fragment as its first argument, so a delegate
 * need not hold the fragment itself.
 */
package com.fenretix.sdk.wepay.platform.app.delegate;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public interface WbxFragmentLifecycleDelegate {

    void onActivityCreated(@NonNull Fragment fragment, @Nullable Bundle savedInstanceState);

    void onAttach(@NonNull Fragment fragment, @NonNull Context activity);

    void onCreate(@NonNull Fragment fragment, @Nullable Bundle savedInstanceState);

    /**
     * Returns the view to use as the fragment's content; the inflater, container and saved state
     * come along with the fragment.
     */
    View onCreateView(@NonNull Fragment fragment, @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    void onDestroy(@NonNull Fragment fragment);

    void onDestroyView(@NonNull Fragment fragment);

    void onDetach(@NonNull Fragment fragment);

    void onPause(@NonNull Fragment fragment);

    void onResume(@NonNull Fragment fragment);

    void onStart(@NonNull Fragment fragment);

    void onStop(@NonNull Fragment fragment);

    void onViewCreated(@NonNull Fragment fragment, @NonNull View view, @Nullable Bundle savedInstanceState);

}
