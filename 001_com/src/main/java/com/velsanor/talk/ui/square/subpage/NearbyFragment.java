/*
 * Shows a paged list of posts fetched with the "nearby" scope, sending the device's longitude and
 * latitude with each request. Before the first fetch, checkPermission asks for the location group
 * on Android 6.0 and above; if it is not yet granted, the fetch waits for the permission callback.
 * requestData gets a fix through getLocation, which prefers the cached GPS fix and falls back to
 * the network provider, and sends nothing when no fix exists. Refresh and load-more share the page
 * counter and data list as in the other square tabs, and the listener registered during lookups is
 * removed in onDestroy.
 */
package com.velsanor.talk.ui.square.subpage;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.LogUtils;
import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseFragment;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.square.adapter.SquareDynamicListAdapter;
import com.velsanor.talk.ui.square.bean.SquareDynamicData;
import com.velsanor.talk.ui.square.bean.SquareHomeData;
import com.velsanor.talk.utils.PreferenceUtils;
import com.velsanor.talk.widget.MySwipeRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NearbyFragment extends BaseFragment {
    public static final String TAG = NearbyFragment.class.getSimpleName();
    @BindView(R.id.swipeRefreshLayout_nearby)
    MySwipeRefreshLayout swipeRefreshLayout_nearby;
    @BindView(R.id.recyclerview_nearby)
    RecyclerView recyclerview_nearby;
    private SquareDynamicListAdapter mAdapter;
    private int page = 1;
    private List<SquareDynamicData.ResultDataBean.PostsBean> data = new ArrayList<>();
    /**
     * Permission group names still to be requested; an entry is added on each check where the
     * group is not granted, and the list is cleared only in onGranted.
     */
    private List<String> mLackedPermission = new ArrayList<>();
    @BindView(R.id.forbit_suqre_root)
    ConstraintLayout forbit_suqre_root;

    /**
     * Returns true when the fetch can go ahead now: always below API 23, otherwise only when
     * nothing is left to request. A false result means the request is pending, and a later grant
     * calls requestData from onGranted.
     */
    private boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PermissionUtils.isGranted(PermissionConstants.getPermissions("LOCATION"))) {
                mLackedPermission.add("LOCATION");
            }
            if (!mLackedPermission.isEmpty()) {
                PermissionUtils.permission(mLackedPermission.toArray(new String[mLackedPermission.size()])).callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                        LogUtils.dTag("mosr", new Object[]{"onPermissionDenied"});
                        ToastUtils.show("应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。");
                    }

                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        // Fetches only when every permission in the location group was granted; a
                        // partial grant leaves the list filled and sends no request.
                        if (permissionsGranted.containsAll(Arrays.asList(PermissionConstants.getPermissions("LOCATION")))) {
                            mLackedPermission.clear();
                            requestData();
                        }
                    }
                }).request();
            }
        } else {
            return true;
        }
        return mLackedPermission.isEmpty();
    }

    /**
     * Location permission must already be granted, since these LocationManager calls throw
     * SecurityException otherwise. Returns null when no provider has a cached fix.
     */
    private Location getLocation(Context context) {
        //1.获取位置管理器
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        //2.获取位置提供器，GPS或是NetWork
        if (locationManager.isProviderEnabled((LocationManager.GPS_PROVIDER))) {
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = getLngAndLatWithNetwork();
            }
            return location;
        } else {
            // The listener's callbacks are all empty, so a newer fix reaches this class only
            // through a later getLastKnownLocation call. Updates are asked for every 1000 ms with
            // a minimum distance of 0.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000L, 0.0f, locationListener);
            return locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
    }

    private void initData() {
        if (!checkPermission()) {
            return;
        }
        requestData();
    }

    private void initListener() {
        swipeRefreshLayout_nearby.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                page = 1;
                data.clear();
                mAdapter.notifyDataSetChanged();
                mAdapter.setEnableLoadMore(false);
                // When checkPermission returns false the list stays cleared and no request is
                // sent, so the spinner is stopped here; onGranted refills the list once permission
                // arrives.
                if (checkPermission()) {
                    requestData();
                } else {
                    swipeRefreshLayout_nearby.setRefreshing(false);
                    mAdapter.setEnableLoadMore(true);
                }
            }
        });
        mAdapter.disableLoadMoreIfNotFullPage(recyclerview_nearby);
        mAdapter.setOnLoadMoreListener(() -> {
            page++;
            requestData();
        }, recyclerview_nearby);
    }

    /**
     * Overwritten by each request that has a fix; they hold the last coordinates sent, not a live
     * position.
     */
    private float longitude = 0;
    private float latitude = 0;

    private void requestData() {
        Location location = getLocation(getActivity());
        // With no fix nothing is sent; the refresh spinner is stopped and load-more re-enabled.
        if (location == null) {
            swipeRefreshLayout_nearby.setRefreshing(false);
            mAdapter.setEnableLoadMore(true);
            return;
        }
        // The double-to-float cast keeps about seven significant digits: near 116 degrees the
        // float step is 2^-17, about 7.6e-6 degrees, which is under a metre on the ground.
        longitude = (float) location.getLongitude();//经度
        latitude = (float) location.getLatitude();//纬度
        String logMessage = "requestData:  longitude:" + longitude + " latitude:" + latitude;
        // Longitude is passed before latitude; the last numeric argument stays 0 as in the other
        // tabs.
        AccountApi.getSquareDynamics(getActivity(), "nearby", page, longitude, latitude, 0, new AccountApi.ResultCallback<SquareDynamicData>() {
            @Override
            public void onSuccess(SquareDynamicData data_) {
                swipeRefreshLayout_nearby.setRefreshing(false);
                mAdapter.setEnableLoadMore(true);
                List<SquareDynamicData.ResultDataBean.PostsBean> posts = data_.getResultData().getPosts();
                data.addAll(posts);
                mAdapter.setNewData(data);
                // Same end rule as the other tabs: fewer than 20 posts ends load-more, exactly 20
                // allows the next page.
                if (posts.size() < 20) {
                    mAdapter.loadMoreEnd();
                } else {
                    mAdapter.loadMoreComplete();
                }
            }

            @Override
            public void onFailed(String code, String error) {
                ToastUtils.show(error);
                // Undoes the load-more increment so the same page is retried; unlike the newest
                // tab, loadMoreFail is not called here.
                if (page > 1) {
                    page--;
                }
                swipeRefreshLayout_nearby.setRefreshing(false);
                mAdapter.setEnableLoadMore(true);
            }
        });
    }

    /**
     * Passed to requestLocationUpdates in both lookup paths; since it is one instance, the single
     * removeUpdates call in onDestroy covers both registrations.
     */
    LocationListener locationListener = new LocationListener() {

        // Provider的状态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        // Provider被enable时触发此函数，比如GPS被打开
        @Override
        public void onProviderEnabled(String provider) {
        }

        // Provider被disable时触发此函数，比如GPS被关闭
        @Override
        public void onProviderDisabled(String provider) {
        }

        // 当坐标改变时触发此函数，如果Provider传进相同的坐标，它就不会被触发
        @Override
        public void onLocationChanged(Location location) {
        }

    };

    /**
     * Registers the shared listener with the network provider and returns that provider's cached
     * fix, which may be null.
     */
    public Location getLngAndLatWithNetwork() {
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000L, 0.0f, locationListener);
        return locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }

    private List<SquareHomeData.ResultDataBean.UserBean> dataList;

    @Override
    public void initPresenter() {
        dataList = PreferenceUtils.getList(getActivity(), "fen_shen_user_info", SquareHomeData.ResultDataBean.UserBean.class);

    }

    @Override
    protected void initView() {
        mAdapter = new SquareDynamicListAdapter(R.layout.item_common_dynamic, data, getActivity());
        recyclerview_nearby.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerview_nearby.setAdapter(mAdapter);
        initListener();
        initData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (dataList.isEmpty()) {
                return;
            }
            // The overlay hides only when status is 1 and either freeze_status is 0 or less or
            // freeze_type is 1; an empty stored user list skips this check entirely.
            if (PreferenceUtils.getInt(getActivity(), "status") == 1 &&
                    (PreferenceUtils.getInt(getActivity(), "freeze_status") <= 0
                            || PreferenceUtils.getInt(getActivity(), "freeze_type") == 1)) {
                forbit_suqre_root.setVisibility(View.GONE);
            } else {
                forbit_suqre_root.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Context context = getContext();
        // getContext is null once the fragment is detached, and then the listener registration is
        // not removed here.
        if (context != null) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            locationManager.removeUpdates(locationListener);
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_nearby;
    }
}
