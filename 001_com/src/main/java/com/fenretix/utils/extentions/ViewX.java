/*
 * View helpers for changing visibility and for throttled click handling. Visibility changes and
 * listener installation are handed to AndroidX.runOnUiThread with a main-looper Handler. The
 * throttled listener keeps each view's last accepted click time in that view's own tag under
 * KEY_LAST_CLICK_TIME, and every accepted click runs the listener under one static ReentrantLock
 * shared by all views.
 */
package com.fenretix.utils.extentions;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Checkable;

import com.fenretix.sdk.wepay.R;

import java.util.concurrent.locks.ReentrantLock;

public class ViewX {
	public interface OnClickRestrictedListener {
		void onClickRestricted(View clickView);
	}

	/**
	 * The default minimum gap, in milliseconds, between accepted clicks on one view.
	 */
	private final static long INTERVAL_DELAY = 450L;
	private static final ReentrantLock mLock = new ReentrantLock();
	private final static int KEY_LAST_CLICK_TIME = R.id.ehk_utils_tag_single_click;

	private static void batchDispose(View[] views, OnClickRestrictedListener action) {
		if (views == null || views.length == 0) return;
		// Null views are skipped, and a null action leaves the loop doing nothing.
		for (View view : views) if (view != null && action != null) action.onClickRestricted(view);
	}

	public static int[] getLocationInWindow(View view) {
		int[] testV = new int[2];
		view.getLocationInWindow(testV);
		return testV;
	}

	public static void gone(final View... views) {
		if (views == null || views.length <= 0) return;
		AndroidX.runOnUiThread(new Handler(Looper.getMainLooper()), () -> {
			for (View view : views) {
				// Views that are already GONE are left untouched.
				if (view.getVisibility() != View.GONE) view.setVisibility(View.GONE);
			}
		});
	}

	public static void invisible(final View... views) {
		if (views == null || views.length <= 0) return;
		AndroidX.runOnUiThread(new Handler(Looper.getMainLooper()), () -> {
			for (View view : views) {
				if (view.getVisibility() != View.INVISIBLE)
					view.setVisibility(View.INVISIBLE);
			}
		});
	}

	public static boolean isVisible(View view) {
		return view.getVisibility() == View.VISIBLE;
	}

	/**
	 * A null listener clears the click listeners on the views instead of installing one, and a
	 * null interval falls back to INTERVAL_DELAY.
	 */
	public static void setOnClickRestrictedListener(OnClickRestrictedListener listener, Long interval, View... views) {
		if (views == null) return;
		if (listener == null) {
			batchDispose(views, (v) -> AndroidX.runOnUiThread(new Handler(Looper.getMainLooper()),
					() -> v.setOnClickListener(null)));
			return;
		}
		batchDispose(views, (v) -> AndroidX.runOnUiThread(new Handler(Looper.getMainLooper()), () -> {
			v.setOnClickListener((view) -> {
				final long lastClickTime = System.currentTimeMillis();
				final Object tag = view.getTag(KEY_LAST_CLICK_TIME);
				// A view with no stored Long tag counts as last clicked at time 0, so its first
				// click passes. The gap must be strictly greater than the interval: with 450 ms, a
				// click exactly 450 ms after the last accepted one is dropped and one at 451 ms
				// passes.
				final long storedTime = tag instanceof Long ? (Long) tag : 0L;
				// Checkable views are never throttled
				if ((lastClickTime - (storedTime)) > (interval == null ? INTERVAL_DELAY : interval)
						|| view instanceof Checkable) {
					// The time is stored only for accepted clicks, so dropped clicks do not push
					// the window forward.
					view.setTag(R.id.ehk_utils_tag_single_click, lastClickTime);
					// The shared lock means listener calls from all views run one at a time.
					mLock.lock();
					try {
						listener.onClickRestricted(view);
					} finally {
						mLock.unlock();
					}
				}
			});
		}));
	}

	public static void setOnClickRestrictedListener(OnClickRestrictedListener listener, View... views) {
		setOnClickRestrictedListener(listener, INTERVAL_DELAY, views);
	}

	public static void visible(final View... views) {
		if (views == null || views.length <= 0) return;
		AndroidX.runOnUiThread(new Handler(Looper.getMainLooper()), () -> {
			for (View view : views) {
				if (view.getVisibility() != View.VISIBLE) view.setVisibility(View.VISIBLE);
			}
		});
	}

	public static void visibleOrGone(View view, boolean uiEnable) {
		// true makes the view VISIBLE and false makes it GONE, both through the posted visible and
		// gone helpers.
		if (uiEnable) visible(view);
		else gone(view);
	}

	public static void visibleOrInvisible(View view, boolean uiEnable) {
		if (uiEnable) visible(view);
		else invisible(view);
	}
}
