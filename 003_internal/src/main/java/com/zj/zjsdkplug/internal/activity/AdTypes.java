package com.zj.zjsdkplug.internal.activity;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Fragment steps for the pages a content ad embeds into the app's activity. The pages hold the
 * app's fragment types as plain objects; these helpers do the work on them.
 * <p>
 * An embedded page needs a fragment activity (hostActivityClass, fragmentActivityClass and
 * activityClass are that same class).
 */
public class AdTypes {

    /**
     * All three are FragmentActivity, so every cast below needs a FragmentActivity; any other
     * Activity throws ClassCastException.
     */
    public static final Class<?> hostActivityClass = FragmentActivity.class;
    public static final Class<?> fragmentActivityClass = FragmentActivity.class;
    public static final Class<?> activityClass = FragmentActivity.class;

    public static Object getFragmentManager(Activity activity) {
        return ((FragmentActivity) activity).getSupportFragmentManager();
    }

    public static Object beginTransaction(Object fragmentManager) {
        return ((FragmentManager) fragmentManager).beginTransaction();
    }

    public static void add(Object transaction, int containerId, Object fragment) {
        ((FragmentTransaction) transaction).add(containerId, (Fragment) fragment);
    }

    public static void hide(Object transaction, Object fragment) {
        ((FragmentTransaction) transaction).hide((Fragment) fragment);
    }

    public static void show(Object transaction, Object fragment) {
        ((FragmentTransaction) transaction).show((Fragment) fragment);
    }

    public static void commit(Object transaction) {
        ((FragmentTransaction) transaction).commitAllowingStateLoss();
    }

    public static void executePendingTransactions(Object fragmentManager) {
        ((FragmentManager) fragmentManager).executePendingTransactions();
    }

    public static Activity getActivity(Object fragment) {
        // Null while the fragment is not added to an activity.
        return ((Fragment) fragment).getActivity();
    }

    /**
     * The object a page is hosted in when the app gives no container: the activity itself.
     */
    public static Object createContainer(Activity activity) {
        return activity;
    }

    /**
     * A transaction on the fragment manager behind a container (an activity or a view inside one).
     */
    public static Object resolveManager(Object container) {
        // A view's context must itself be the activity; a wrapped context fails the cast.
        Activity activity = container instanceof View ? (Activity) ((View) container).getContext() : (Activity) container;
        // Returns a fresh transaction, not the manager; the caller must still commit it.
        return beginTransaction(getFragmentManager(activity));
    }

    public static void addFragment(Object transaction, int containerId, Object fragment) {
        add(transaction, containerId, fragment);
    }

    /**
     * Takes the page out of sight (its first step when shown again).
     */
    public static void attachFragment(Object transaction, Object fragment) {
        // This step only hides the fragment; nothing is attached.
        hide(transaction, fragment);
    }

    /**
     * Brings the page into sight.
     */
    public static void replaceFragment(Object transaction, Object fragment) {
        show(transaction, fragment);
    }

    public static void showContainer(Object container) {
        // An activity container is always in sight already, so only views change visibility.
        if (container instanceof View) {
            ((View) container).setVisibility(View.VISIBLE);
        }
    }
}
