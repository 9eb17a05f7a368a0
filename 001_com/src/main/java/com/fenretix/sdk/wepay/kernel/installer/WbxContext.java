/*
 * Keeps process-wide UI state for the SDK as a single instance. It holds a stack of soft
 * references to activities, fed by the lifecycle events that WbxInstaller forwards into
 * ActivityLifecycleCallbacksDelegate, and a started-activity counter that fires app background and
 * foreground events. Resume reorders the stack so its top is the activity last resumed, destroy
 * prunes finishing entries, and the query methods read it from top or bottom and can finish
 * activities by class. It also keeps a result object handed out as a serialized deep copy, a card
 * bean persisted to shared preferences as Base64 text, and three lazily built handlers; anything
 * touching preferences needs WbxInstaller.onCreate to have set the application context first.
 */
package com.fenretix.sdk.wepay.kernel.installer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenretix.permissions.PermissionRequestActivity;
import com.fenretix.sdk.wepay.domain.bean.CardBean;
import com.fenretix.sdk.wepay.kernel.api.ServiceManager;
import com.fenretix.sdk.wepay.kernel.biz.KeyStorage;
import com.fenretix.sdk.wepay.utlis.DebugLogUtils;
import com.fenretix.utils.extentions.AndroidX;
import com.fenretix.utils.extentions.ListX;
import com.fenretix.utils.extentions.ObjectX;
import com.fenretix.utils.property.Delegates;
import com.fenretix.utils.property.Lazy;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

/**
 * WBX Context container
 */
public final class WbxContext {

    /**
     * Holds the last result softly, so the garbage collector may clear it under memory pressure;
     * getValue hands out a copy rather than the stored object.
     */
    private final Delegates<Reference<Object>> refResultObjectDelegate = new Delegates<Reference<Object>>(new SoftReference<>(null)) {
        @Nullable
        @Override
        public Reference<Object> getValue() {
            Reference<Object> refResultObject = super.getValue();

            // Null both when nothing (or null) was set and when the referent has been reclaimed.
            if (refResultObject == null || refResultObject.get() == null) return null;

            // Returns a deep copy of the held object via serialization
            ObjectOutputStream out = null;
            ByteArrayInputStream byteArrayInputStream = null;
            ByteArrayOutputStream byteArrayOutputStream = null;
            ObjectInputStream in = null;

            try {
                byteArrayOutputStream = new ByteArrayOutputStream();
                out = new ObjectOutputStream(byteArrayOutputStream);

                out.writeObject(refResultObject.get());

                byteArrayInputStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
                in = new ObjectInputStream(byteArrayInputStream);

                // Reached only when the serialize-and-read round trip succeeds; if writing or
                // reading throws, refResultObject still points at the stored original, so callers
                // then get the shared instance instead of a copy.
                refResultObject = new SoftReference<>(in.readObject());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                ObjectX.autoClose(in, byteArrayInputStream, out, byteArrayOutputStream);
            }

            return refResultObject;
        }
    };

    /**
     * Single callback object built in the constructor; WbxInstaller forwards every platform
     * lifecycle event to it through getDelegate.
     */
    private final ActivityLifecycleCallbacksDelegate mDelegate;

    /**
     * Each handler is built on the first getValue of its Lazy wrapper; the name carries this
     * instance's hash code, the task and loader handlers get background priority and the work
     * handler foreground priority.
     */
    private final Lazy<Handler> kEhkTaskHandler = new Lazy<>(() -> AndroidX.newHandler("WBX_TASK_HANDLER_" + hashCode(), android.os.Process.THREAD_PRIORITY_BACKGROUND));
    private final Lazy<Handler> kEhkTaskLoaderHandler = new Lazy<>(() -> AndroidX.newHandler("WBX_TASK_LOADER_HANDLER_" + hashCode(), android.os.Process.THREAD_PRIORITY_BACKGROUND));
    private final Lazy<Handler> kEhkWorkHandler = new Lazy<>(() -> AndroidX.newHandler("WBX_WORK_HANDLER_" + hashCode(), android.os.Process.THREAD_PRIORITY_FOREGROUND));

    /**
     * Index 0 is the oldest tracked activity and the top is the one last resumed; soft references
     * let an entry read null once its activity is reclaimed, so readers map through Reference::get
     * and skip nulls.
     */
    private final Stack<Reference<Activity>> mRefActivityStack = new Stack<>();

    /**
     * Lists accept duplicates, so a listener registered twice is called twice. Top-context
     * dispatch loops over a toArray snapshot, so a listener may unregister itself during a
     * callback without disturbing the loop.
     */
    private final List<OnTopContextListener> topContextListenerList = Collections.synchronizedList(new ArrayList<>());
    private final List<OnAppRunListener> appRunListenerList = Collections.synchronizedList(new ArrayList<>());

    /**
     * Card bean cached in preferences file WBX_CACHE under key CARD_BEAN as Base64 of its Java
     * serialization. The first lambda loads it: missing or empty text, or any decode, read or cast
     * failure, yields null.
     */
    private final Delegates<CardBean> mAtomicCardBeanDelegate = new Delegates<CardBean>(
            () -> {
                String filed = "CARD_BEAN";
                SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("WBX_CACHE", Context.MODE_PRIVATE);
                String mCardBeanDataStr = sharedPreferences.getString(filed,null);
                if(!TextUtils.isEmpty(mCardBeanDataStr)){
                    ObjectInputStream in = null;
                    ByteArrayInputStream byteArrayInputStream = null;
                    try {
                        byte[] bytes =  Base64.decode(mCardBeanDataStr,Base64.DEFAULT);
                        byteArrayInputStream = new ByteArrayInputStream(bytes);
                        in = new ObjectInputStream(byteArrayInputStream);
                        return (CardBean) in.readObject();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        ObjectX.autoClose(in, byteArrayInputStream);
                    }
                }
                return null;
            },null,
            (oldValue, newValue) -> {
                String filed = "CARD_BEAN";
                ObjectOutputStream out = null;
                ByteArrayOutputStream byteArrayOutputStream = null;
                try {
                    byteArrayOutputStream = new ByteArrayOutputStream();
                    out = new ObjectOutputStream(byteArrayOutputStream);
                    out.writeObject(newValue);
                    SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("WBX_CACHE", Context.MODE_PRIVATE);
                    String mCardBeanDataStr = Base64.encodeToString(byteArrayOutputStream.toByteArray(),Base64.DEFAULT);
                    sharedPreferences.edit().putString(filed,mCardBeanDataStr).apply();

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    ObjectX.autoClose(out, byteArrayOutputStream);
                }
            });
    /**
     * Activities that are not tracked in the context stack
     * */
    private final Set<Class<? extends Activity>> notIncludeContextSet = new HashSet<>(Arrays.asList(
            PermissionRequestActivity.class
    ));



    /**
     * Count of started, not yet stopped activities; the observer acts only on the 0/1 edges.
     * Starting A gives 0→1 and foreground, starting B 1→2 with no event, stopping A 2→1, stopping
     * B 1→0 and background.
     */
    private final Delegates<Integer> appBackgroundDelegate = new Delegates<>(
            0,
            (oldValue, newValue) -> {
                if (oldValue == 1 && newValue == 0) {
                    triggerOnAppBackground();
                } else if (oldValue == 0 && newValue == 1) {
                    triggerOnAppForeground();
                }
            });
    /**
     * Created, resumed, stopped and destroyed events for excluded classes are dropped before
     * reaching WbxContext; paused and save-state events are ignored.
     */
    public class ActivityLifecycleCallbacksDelegate implements Application.ActivityLifecycleCallbacks{
        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceStateBundle) {
            boolean any =  ListX.any(getNotIncludeContextList(), it -> it == activity.getClass());
            if(any){
                return;
            }
            WbxContext.this.onActivityCreated(activity);
        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
            boolean any =  ListX.any(getNotIncludeContextList(), it -> it == activity.getClass());
            if(any){
                return;
            }
            String message = "onActivityDestroyed -> " + activity;

            WbxContext.this.onActivityDestroyed(activity);
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {

        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
            boolean any =  ListX.any(getNotIncludeContextList(), it -> it == activity.getClass());
            if(any){
                return;
            }
            String message = "onActivityResumed -> " + activity;
            WbxContext.this.onActivityResumed(activity);
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outStateBundle) {

        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
            // Counts every activity, excluded ones included, so an excluded screen still keeps the
            // app in the foreground.
            appBackgroundDelegate.setValue(appBackgroundDelegate.getValue() + 1);
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
            // Decremented before the exclusion check so each start is balanced by its stop, even
            // for excluded activities.
            appBackgroundDelegate.setValue(appBackgroundDelegate.getValue() - 1);
            boolean any =  ListX.any(getNotIncludeContextList(), it -> it == activity.getClass());
            if(any){
                return;
            }
            String message = "onActivityStopped -> " + activity;
            WbxContext.this.onActivityStopped(activity);
        }
    }

    /**
     * Private, so the only instance is Helper.INSTANCE.
     */
    private WbxContext() {

        mDelegate = new ActivityLifecycleCallbacksDelegate();

    }

    /**
     * Returns live tracked activities in stack order whose class is in the biz API's
     * notRequiredScreenAdaptList when isSdk is true, or not in it when false; finishing activities
     * are kept.
     */
    private List<Activity> getActivityList(boolean isSdk) {
        List<? extends Class<? extends Activity>> notRequiredScreenAdaptList = new ArrayList<>(ServiceManager.getBizApi().notRequiredScreenAdaptList());
        return ListX.filter(
                ListX.mapNotNull(mRefActivityStack, Reference::get),
                it -> isSdk == notRequiredScreenAdaptList.contains(it.getClass())
        );
    }

    /**
     * Holder idiom: the instance is built when Helper is first initialized, on the first call
     * here.
     */
    public static WbxContext getInstance() {
        return Helper.INSTANCE;
    }

    /**
     * Only notifies listeners; the stack itself changes on resume and destroy.
     */
    private synchronized void onActivityCreated(Activity activity) {
        for (OnTopContextListener listener : topContextListenerList.toArray(new OnTopContextListener[0])) {
            listener.onActivityCreated(activity);
        }
    }

    private synchronized void onActivityDestroyed(final Activity activity) {
        for (OnTopContextListener listener : topContextListenerList.toArray(new OnTopContextListener[0])) {
            listener.onActivityDestroyed(activity);
        }

        DebugLogUtils.d("TopContextObserver #### begin dispose context, stack size = " + mRefActivityStack.size());

        // Walks from the top down to index 1, removing entries whose live activity has the
        // destroyed activity's class and is finishing. Matching is by class, so another finishing
        // instance of that class goes too, and the bottom entry at index 0 is never removed here.
        // Going downward keeps the lower indices valid after each removal.
        int maxIndex = mRefActivityStack.size() - 1;
        for (int i = maxIndex; i > 0; i--) {
            Reference<Activity> refActivity = mRefActivityStack.get(i);
            if (refActivity.get() != null && refActivity.get().getClass() == activity.getClass() && refActivity.get().isFinishing() && mRefActivityStack.remove(refActivity)) {
                // order is the distance from the top: with 3 entries, the top at index 2 logs
                // order 0.
                DebugLogUtils.d(String.format(Locale.CHINA, "TopContextObserver The \"%s\"(order:%d) is removed from the stack isFinishing.", refActivity.get().getClass(), maxIndex - i));
            }
        }
    }

    private synchronized void onActivityResumed(Activity activity) {
        Reference<Activity> refLastActivity = null;
        if (mRefActivityStack.size() > 0) {
            refLastActivity = mRefActivityStack.peek();
        }

        Reference<Activity> refActivity = ListX.find(mRefActivityStack, s -> s.get() == activity);
        // A tracked activity that is not on top loses its old entry so the push below moves it:
        // stack [A, B] with A resumed becomes [B, A].
        if (refLastActivity != null && refLastActivity.get() != activity && refActivity != null) {
            mRefActivityStack.remove(refActivity);
        }

        // Resuming the activity already on top changes nothing and notifies no one; a top entry
        // whose referent was reclaimed counts as different, so the activity is pushed.
        if (refLastActivity == null || refLastActivity.get() != activity) {
            mRefActivityStack.push(new SoftReference<>(activity));

            for (OnTopContextListener listener : topContextListenerList.toArray(new OnTopContextListener[0])) {
                listener.onActivityResumed(activity);
            }
        }
    }

    private synchronized void onActivityStopped(Activity activity) {
        for (OnTopContextListener listener : topContextListenerList.toArray(new OnTopContextListener[0])) {
            listener.onActivityStopped(activity);
        }
    }

    /**
     * Called from appBackgroundDelegate's observer on the 1→0 edge; triggerOnAppForeground below
     * runs on the 0→1 edge.
     */
    private void triggerOnAppBackground() {
        for (OnAppRunListener listener : ListX.reversed(appRunListenerList)) {
            listener.onAppBackground();
        }
    }

    private synchronized void triggerOnAppForeground() {
        for (OnAppRunListener listener : ListX.reversed(appRunListenerList)) {
            listener.onAppForeground();
        }
    }

    @Nullable
    public Activity deepActivity() {
        try {
            if (mRefActivityStack.isEmpty()) {
                return null;
            }

            Reference<Activity> refActivity = mRefActivityStack.get(0);
            Activity activity = refActivity.get();
            if (activity != null) {
                return activity.isFinishing() ? null : activity;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Nullable
    public <T extends Activity> T findActivity(final Class<T> activityClass) {
        return (T) ListX.find(
                ListX.reversed(ListX.mapNotNull(mRefActivityStack, Reference::get)),
                it -> !it.isFinishing() && it.getClass() == activityClass
        );
    }

    public List<Activity> findActivityList(Class<? extends Activity>[] activityClassArray) {
        return findActivityList(activityClassArray, 0);
    }

    /**
     * top caps the result from the newest end, and 0 or less means no cap: with 5 matches, top 2
     * returns the two newest, while top 0 or top 7 returns all 5.
     */
    public List<Activity> findActivityList(final Class<? extends Activity>[] activityClassArray, int top) {
        List<Activity> activityList = ListX.filter(
                ListX.reversed(ListX.mapNotNull(mRefActivityStack, Reference::get)),
                it -> !it.isFinishing() && ListX.any(Arrays.asList(activityClassArray), ext -> it.getClass() == ext)
        );

        if (activityList.size() < top) {
            return activityList.subList(0, activityList.size());
        } else if (activityList.size() > top && top > 0) {
            return activityList.subList(0, top);
        }

        return activityList;
    }

    /**
     * Finishes every live, non-finishing instance of the listed classes. isFinishing is checked
     * again inside a lock on WbxContext.class, so callers of this method and popActivity racing on
     * one activity do not both call finish on it.
     */
    public synchronized void finishActivity(final Class<? extends Activity>[] activityClassArray) {
        List<Activity> activityList = ListX.filter(ListX.mapNotNull(mRefActivityStack, Reference::get), it -> ListX.any(Arrays.asList(activityClassArray), ext -> !it.isFinishing() && ext == it.getClass()));
        for (Activity activity : activityList.toArray(new Activity[0])) {
            if (!activity.isFinishing()) {
                synchronized (WbxContext.class) {
                    if (!activity.isFinishing()) {
                        activity.finish();
                    }
                }
            }
        }
    }

    /**
     * Null until WbxInstaller.onCreate has run.
     */
    public Context getApplicationContext() {
        return WbxInstaller.getApplicationContext();
    }
    /**
     * Reads through the delegate, whose loader lambda decodes the stored preference.
     */
    public CardBean getCacheCardBean(){
        return mAtomicCardBeanDelegate.getValue();
    }

    /**
     * Handed to WbxInstaller, which passes the platform's lifecycle callbacks to it.
     */
    public ActivityLifecycleCallbacksDelegate getDelegate() {
        return mDelegate;
    }

    public Handler getEhkTaskHandler() {
        return kEhkTaskHandler.getValue();
    }

    public Handler getEhkTaskLoaderHandler() {
        return kEhkTaskLoaderHandler.getValue();
    }

    public Handler getEhkWorkHandler() {
        return kEhkWorkHandler.getValue();
    }


    /**
     * Returns the platform's FLAG_SECURE window flag value for callers to set on their windows.
     */
    public int getFlagSecure() {
        return WindowManager.LayoutParams.FLAG_SECURE;
    }

    public KeyStorage getKeyStorage() {
        return KeyStorage.getInstance();
    }

    public List<Activity> getNonSdkActivityList() {
        return getActivityList(false);
    }

    /**
     * Returns the backing set itself, not a copy, so changes made through it alter which
     * activities the callbacks skip.
     */
    public Collection<Class<? extends Activity>> getNotIncludeContextList() {
        return notIncludeContextSet;
    }

    /**
     * Each call returns a fresh deserialized copy when copying succeeds, so changes to it do not
     * reach the stored object; null when nothing was set or the soft reference was cleared.
     */
    public Object getResultObject() {
        Reference<Object> refResultObject = refResultObjectDelegate.getValue();
        return refResultObject == null ? null : refResultObject.get();
    }

    public List<Activity> getSdkActivityList() {
        return getActivityList(true);
    }

    /**
     * Returns the top activity, popping finishing entries and retrying until a non-finishing one
     * is found. A top entry whose referent was reclaimed yields null without being popped, and on
     * an empty stack peek throws EmptyStackException, which the catch turns into null.
     */
    public Activity peekActivity() {
        try {
            Reference<Activity> refActivity = mRefActivityStack.peek();
            if (refActivity.get() != null && refActivity.get().isFinishing()) {
                mRefActivityStack.pop();
                return peekActivity();
            } else if (refActivity.get() != null) {
                return refActivity.get();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the newest non-finishing activity whose class differs from activityClass, and only
     * when at least two such activities exist. Stack [A, B, C] with C of activityClass filters to
     * [B, A] and returns B; [A, C] filters to [A] and returns null.
     */
    public Activity peekActivity(Class<? extends Activity> activityClass) {
        List<Activity> activities = ListX.filter(
                ListX.reversed(ListX.mapNotNull(mRefActivityStack, Reference::get)),
                ext -> !ext.isFinishing() && activityClass != ext.getClass()
        );

        if (activities.isEmpty() || activities.size() == 1) {
            return null;
        }

        return activities.get(0);
    }

    /**
     * Second-newest non-finishing activity: stack [A, B, C] gives newest-first [C, B, A] and
     * returns B; fewer than two gives null.
     */
    public Activity peekSecondActivity() {
        List<Activity> activities = ListX.filter(
                ListX.reversed(ListX.mapNotNull(mRefActivityStack, Reference::get)),
                it -> !it.isFinishing()
        );

        if (activities.isEmpty() || activities.size() == 1) {
            return null;
        }
        return activities.get(1);
    }


    /**
     * Like finishActivity, but finishes at most one activity per listed class: the newest-first
     * list is keyed by class through ListX.asMapToKey, and only the activity kept for each key is
     * finished.
     */
    public synchronized void popActivity(final Class<? extends Activity>[] activityClassArray) {
        List<Activity> activityList = ListX.reversed(ListX.filter(ListX.mapNotNull(mRefActivityStack, Reference::get), it -> ListX.any(Arrays.asList(activityClassArray), ext -> !it.isFinishing() && ext == it.getClass())));
        Map<Class<? extends Activity>, Activity> activityMap = ListX.asMapToKey(activityList, it -> it.getClass());
        for (Activity activity : activityMap.values()) {
            if (!activity.isFinishing()) {
                synchronized (WbxContext.class) {
                    if (!activity.isFinishing()) {
                        activity.finish();
                    }
                }
            }
        }
    }

    /**
     * Duplicates are not checked, so registering twice means two calls per event; unregistering
     * removes one occurrence.
     */
    public synchronized void registerAppRunListener(OnAppRunListener listener) {
        appRunListenerList.add(listener);
    }

    public synchronized void registerTopContextListener(OnTopContextListener listener) {
        topContextListenerList.add(listener);
    }

    /**
     * Setting runs the persistence lambda, so the bean is also written to shared preferences.
     */
    public void setCacheCardBean(CardBean bean ){
        mAtomicCardBeanDelegate.setValue(bean);
    }

    /**
     * Kept only softly: if the caller holds no other reference, the object can be cleared before
     * getResultObject reads it; passing null makes getResultObject return null.
     */
    public void setResultObject(@Nullable Object resultObject) {
        refResultObjectDelegate.setValue(new SoftReference<Object>(resultObject));
    }


    public synchronized void unregisterAppRunListener(OnAppRunListener listener) {
        appRunListenerList.remove(listener);
    }


    public synchronized void unregisterTopContextListener(OnTopContextListener listener) {
        topContextListenerList.remove(listener);
    }


    /**
     * Holder for the lazily created singleton.
     */
    public static final class Helper {
        private static final WbxContext INSTANCE = new WbxContext();

        private Helper() {
        }
    }
}
