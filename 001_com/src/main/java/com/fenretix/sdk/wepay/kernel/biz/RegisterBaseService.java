/*
 * Serves as the base for services that a BusinessController binds to one business node each.
 * register stores the controller, node and both evoke codes, and it subscribes to WbxContext
 * top-activity events only when the node's evoke code lists activity classes. When one of the
 * associated pages is created, delegates declared on the page class through the
 * WbxMixinActivityDelegate annotation are found by reflection, and their callbacks are wired to
 * the controller. When a page of the evoke code resumes, the service unsubscribes itself. Two
 * static maps cache annotation hits and delegate-method indices across all instances, and
 * onCallback forwards results to EvokeResultMonitor on the controller's handler.
 */
package com.fenretix.sdk.wepay.kernel.biz;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fenretix.sdk.tracker.UserBehaviorTrackService;
import com.fenretix.sdk.wepay.interfaces.AuthType;
import com.fenretix.sdk.wepay.interfaces.Status;
import com.fenretix.sdk.wepay.kernel.installer.OnTopContextListener;
import com.fenretix.sdk.wepay.kernel.installer.WbxContext;
import com.fenretix.sdk.wepay.network.WePayApi;
import com.fenretix.sdk.wepay.platform.app.WbxMixinDelegate;
import com.fenretix.sdk.wepay.platform.app.delegate.WbxActivityLifecycleDelegate;
import com.fenretix.sdk.wepay.platform.app.delegate.WbxBundleActivityDelegate;
import com.fenretix.sdk.wepay.platform.app.delegate.WbxBundleActivityDelegateImpl;
import com.fenretix.sdk.wepay.platform.app.delegate.WbxControllerActivityDelegate;
import com.fenretix.sdk.wepay.platform.app.delegate.WbxControllerActivityDelegateImpl;
import com.fenretix.sdk.wepay.platform.app.delegate.WbxMixinActivityDelegate;
import com.fenretix.sdk.wepay.utlis.DebugLogUtils;
import com.fenretix.utils.extentions.ClassX;
import com.fenretix.utils.extentions.ListX;
import com.fenretix.utils.function.Consumer;
import com.fenretix.utils.property.Lazy;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 业务最基类，默认实现{@link RegisterService}接口，关联页面由{@link #getAssociateActivityClassList()}提供
 * 实现更多业务，通常通过重写{@link #getAssociateActivityClassList()}，{@link #onActivityResumed(Activity)}，
 * {@link RegisterService#handleBusiness()}来实现
 * <p>
 * <p>
 * 业务启动将调用{@link #register(BusinessController, BusinessNode)}方法，绑定控制器与业务节点，
 * 当{@link EvokeCode#getClasses()}不为空时注册栈顶页面监听，
 * 当业务进入相应的activity，服务将会被注销。注销过程由{@link #onActivityResumed(Activity)}触发，在
 * {@link #onActivityResumed(Activity)}中首先判断当前打开的{@link Activity} 是否属于业务对应的{@link EvokeCode#getClasses()}
 * 属于就注销自身，不属于就保留自身继续以供下次{@link Activity}恢复。
 * <p>
 * 默认会将{@link BusinessController}，{@link BusinessNode}绑定为成员
 */
public abstract class RegisterBaseService implements RegisterService, OnTopContextListener, OnEvokeCallback {

    /**
     * Keyed as "activity class:delegate class", this map holds the index into getDeclaredMethods()
     * where a matching no-arg getter was last found; the index is rechecked before use.
     */
    private final static Map<String, Integer> DELEGATE_INDEX_MAP = new HashMap<>();

    /**
     * Only positive results are stored, so an activity without the delegate is re-inspected on
     * every call.
     */
    private final static Map<String/*canonicalName*/, Boolean> DELEGATE_EXIST_MAP = new HashMap<>();

    // 当前执行的业务
    private EvokeCode evokeCode;
    // 原始业务启动的业务编码
    private EvokeCode originEvokeCode;

    /**
     * This Handler is bound to the main looper, so subclasses post navigation and other UI work
     * through it.
     */
    public final Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * The WePayApi is built only on the first getValue(), using this service's runtime class.
     */
    public final Lazy<WePayApi> mWePayApiLazy = new Lazy<>(() -> new WePayApi(getClass()));

    /**
     * Set by register, this field is null before it.
     */
    public BusinessController controller;

    public BusinessNode businessNode;

    /**
     * 当业务页面创建时，为其绑定参数更新代理
     *
     * @param activity 新创建的页面
     */
    private void bindWbxBizBundleActivityDelegate(Activity activity) {
        if (activity == null) {
            return;
        }
        // Existence is checked against the Impl class listed in the annotation, while the getter
        // is matched by its return type, the delegate interface.
        if (existDelegate(activity.getClass(), WbxBundleActivityDelegateImpl.class)) {
            findDelegate(activity, activity.getClass(), WbxBundleActivityDelegate.class, d -> {
                if (d instanceof WbxBundleActivityDelegate) {
                    final WbxBundleActivityDelegate delegate = (WbxBundleActivityDelegate) d;
                    /**
                     * 1. 更新分支Evoke参数
                     */
                    delegate.bindUpdateBranchEvoke((code, bo) -> controller.updateBranchEvoke(code, bo));

                    /**
                     * 2. 更新收银台的Evoke参数
                     */
                    delegate.bindUpdateCheckoutCounterEvoke(bo -> controller.updateCheckoutCounterEvoke(bo));

                    /**
                     * 3. 更新初始业务{@link EvokeCode}的Evoke参数
                     */
                    delegate.bindUpdateRootEvoke(bo -> {
                        // Only the first node whose code equals the controller's origin code gets
                        // the new evoke object; the scan stops there.
                        final Iterator<BusinessNode> i = controller.getBusinessIterator();
                        while (i.hasNext()) {
                            final BusinessNode node = i.next();
                            if (node.getEvokeCode() == controller.getOriginEvokeCode()) {
                                node.setEvoke(bo);
                                break;
                            }
                        }
                    });


                }
            });
        }
    }

    /**
     * 当业务页面创建时，为其绑定业务控制代理
     *
     * @param activity 新创建的页面
     */
    private void bindWbxBizControllerActivityDelegate(Activity activity) {
        if (activity == null) {
            return;
        }
        // The same two-step lookup as the bundle delegate: the annotation check first, then a
        // reflective getter call.
        if (existDelegate(activity.getClass(), WbxControllerActivityDelegateImpl.class)) {
            findDelegate(activity, activity.getClass(), WbxControllerActivityDelegate.class, d -> {
                if (d instanceof WbxControllerActivityDelegate) {
                    final WbxControllerActivityDelegate delegate = (WbxControllerActivityDelegate) d;
                    /**
                     * 1. 往业务中压入新的业务
                     */
                    delegate.bindPushBusiness((nodes, bo, code) -> controller.push(nodes, bo, code));

                    /**
                     * 2. 移除指定EvokeCode的业务
                     */
                    delegate.bindRemoveBusiness(code -> controller.removeBusiness(code));

                    /**
                     * 3. 移除位于本业务左分支的所有节点，通常是指定EvokeCode的前面节点
                     */
                    delegate.bindRemoveLeftLinkedQueueWithBusiness(code -> controller.removeLeftBranchBusiness(code));

                    /**
                     * 4. 切换到下一个业务
                     */
                    delegate.bindNextBusiness(() -> controller.nextBusiness());

                    /**
                     * 5. 切换到上一个业务
                     */
                    delegate.bindPrevBusiness(b -> controller.prevBusiness(b));

                    /**
                     * 6. 销毁业务
                     */
                    delegate.bindDisposeBusinessController(() -> controller.dispose());

                    /**
                     * 7. 是否存在新的业务需要执行
                     */
                    delegate.bindHasNextBusiness(() -> controller.hasNextBusiness());

                    /**
                     * 8. 是否存在上一个业务需要执行
                     */
                    delegate.bindHasPrevBusiness(() -> controller.hasPrevBusiness());
                }
            });
        }
    }

    /**
     * 判断页面类（含父类）是否通过{@link WbxMixinActivityDelegate}声明了指定的代理类，命中结果会被缓存
     */
    private boolean existDelegate(Class<?> activityClass, Class<? extends WbxActivityLifecycleDelegate> clazz) {
        // The recursion ends at Activity itself, or at null once the superclass chain runs out.
        if (activityClass == Activity.class) {
            return false;
        } else if (activityClass == null) {
            return false;
        }
        final String canonicalName = activityClass.getCanonicalName() + ":" + clazz.getCanonicalName();
        // Boolean.TRUE.equals treats a missing key (null) as not yet known.
        if (Boolean.TRUE.equals(DELEGATE_EXIST_MAP.get(canonicalName))) {
            return true;
        } else {
            final WbxMixinActivityDelegate lifecycle = activityClass.getAnnotation(WbxMixinActivityDelegate.class);
            if (lifecycle != null) {
                Class<? extends WbxActivityLifecycleDelegate>[] delegateClasses = lifecycle.value();
                for (Class<? extends WbxActivityLifecycleDelegate> delegateClass : delegateClasses) {
                    // Matching is by identity, so a subclass of the requested delegate does not
                    // count.
                    if (delegateClass == clazz) {
                        DELEGATE_EXIST_MAP.put(canonicalName, Boolean.TRUE);
                        return true;
                    }
                }
                // If append is false, the search stops at this annotated class; for example, a
                // child that declares {X} with append false hides a parent that declares {Y}, so a
                // lookup for Y returns false, while append true goes on to the parent and finds
                // it.
                if (!lifecycle.append()) {
                    return false;
                }
                return existDelegate(activityClass.getSuperclass(), clazz);
            } else {
                return existDelegate(activityClass.getSuperclass(), clazz);
            }
        }
    }

    /**
     * 在页面类及其父类中查找返回指定代理类型的无参方法，调用后将结果交给consumer，方法下标会被缓存
     */
    private void findDelegate(Activity instance, Class<?> activityClass, Class<?> delegateClass, Consumer<Object> consumer) {
        // The walk up the hierarchy stops before Activity, so framework methods are never scanned.
        if (activityClass == Activity.class) {
            return;
        }
        // If the call throws, the stack trace is printed and consumer is never invoked.
        final Consumer<Method> methodConsumer = method -> {
            try {
                // ClassX.method calls the named method on instance with no arguments, and the
                // result, possibly null, goes to consumer.
                consumer.accept(ClassX.method(activityClass, instance, method.getName(), new Class[0], new Object[0]));
            } catch (Exception e) {
                e.printStackTrace();
            }
        };

        final String canonicalName = instance.getClass().getCanonicalName() + ":" + delegateClass.getCanonicalName();
        final Integer index = DELEGATE_INDEX_MAP.get(canonicalName);

        final Method[] methods = activityClass.getDeclaredMethods();
        // The cached index is used only when it is in range and the method there still has the
        // exact return type and no parameters; otherwise a full scan follows.
        if (index != null && index < methods.length) {
            final Method method = activityClass.getDeclaredMethods()[index];
            if (method != null) {
                if (method.getReturnType() == delegateClass && method.getParameterTypes().length == 0) {
                    methodConsumer.accept(method);
                    return;
                }
            }
        }
        final int length = activityClass.getDeclaredMethods().length;
        // The first matching method in the returned order wins, and its index is cached under the
        // instance's class key.
        for (int i = 0; i < length; i++) {
            final Method method = activityClass.getDeclaredMethods()[i];
            if (method.getReturnType() == delegateClass && method.getParameterTypes().length == 0) {
                DELEGATE_INDEX_MAP.put(canonicalName, i);
                methodConsumer.accept(method);
                return;
            }
        }
        // When the class declares no matching getter, the search continues in its superclass.
        findDelegate(instance, activityClass.getSuperclass(), delegateClass, consumer);
    }

    public Context getApplicationContext() {
        return WbxContext.getInstance().getApplicationContext();
    }

    /**
     * 需要监听的列表页面
     * <p>
     * 默认为该服务类对应的EvokeCode的页面列表
     *
     * @see EvokeCode#getClasses()
     * @see EvokeCode#toEvokeCodeByService(Class)
     */
    public List<Class<? extends Activity>> getAssociateActivityClassList() {
        // The result is a fixed-size list backed by the evoke code's class array.
        return Arrays.asList(EvokeCode.toEvokeCodeByService(this.getClass()).getClasses());
    }

    public EvokeCode getEvokeCode() {
        return evokeCode;
    }

    public EvokeCode getOriginEvokeCode() {
        return originEvokeCode;
    }

    public Activity getTopActivity() {
        return WbxContext.getInstance().peekActivity();
    }

    public WbxContext getWbxContext() {
        return WbxContext.getInstance();
    }

    /**
     * 业务处理入口，默认不做处理
     */
    @Override
    public void handleBusiness() {/*子类选择实现*/}

    /**
     * 当栈顶Activity切换创建时调用
     */
    @Override
    public void onActivityCreated(Activity activity) {
        // Null or finishing activities are ignored, so no delegates are bound to a page that is
        // closing.
        if (activity == null || activity.isFinishing()) {
            // 无效页面不处理
            return;
        }
        final List<Class<? extends Activity>> classes = getAssociateActivityClassList();
        // 如果不是业务类不做处理
        if (!classes.contains(activity.getClass())) {
            return;
        }
        // 为业务页面绑定代理
        bindWbxBizBundleActivityDelegate(activity);
        bindWbxBizControllerActivityDelegate(activity);
        // Pages that implement WbxMixinDelegate get this service as their evoke callback, so their
        // results reach onCallback.
        if (activity instanceof WbxMixinDelegate) {
            ((WbxMixinDelegate) activity).getWbxBizActivityDelegate().setEvokeCallback(this);
        }
    }

    /**
     * 栈顶Activity被销毁时调用
     */
    @Override
    public void onActivityDestroyed(Activity activity) {}

    /**
     * 当栈顶Activity切换回前台
     */
    @Override
    public void onActivityResumed(Activity activity) {
        DebugLogUtils.d("onTopActivity = " + activity);
        // This relies on register having set evokeCode first.
        final List<Class<? extends Activity>> classes = Arrays.asList(evokeCode.getClasses());
        // The listener stays registered while other pages resume and is removed once a page of
        // this evoke code resumes.
        if (ListX.any(classes, c -> (c == activity.getClass()))) {
            DebugLogUtils.d("unregister = " + this);
            WbxContext.getInstance().unregisterTopContextListener(this);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onCallback(Status status, String message) {
        // With no origin code, the result is dropped.
        if (getOriginEvokeCode() == null) {
            return;
        }
        // The result is reported under the origin business's auth type, not the current node's; a
        // null auth type or a missing controller sends nothing.
        final AuthType authType = getOriginEvokeCode().toAuthType();
        if (authType != null && controller != null) {
            // Posting defers delivery to the controller's handler thread, after the current call
            // returns.
            controller.getHandler().post(() -> EvokeResultMonitor.getInstance().triggerOnEvokeResult(authType, status, message));
        }
    }

    /**
     * {@link BusinessController}在执行时将触发此方法，开启新的业务
     *
     * @param controller 控制器绑定到服务中
     * @param node       节点绑定到服务中
     */
    @Override
    public RegisterBaseService register(BusinessController controller, BusinessNode node) {
        this.controller = controller;
        this.businessNode = node;
        this.evokeCode = node.getEvokeCode();
        // The origin code comes from the controller, so every service in one chain reports under
        // the same origin.
        this.originEvokeCode = controller.getOriginEvokeCode();
        UserBehaviorTrackService.point(evokeCode.name(), getClass().getCanonicalName() + ":预注册业务处理服务");
        DebugLogUtils.d(String.format(Locale.CHINA, "pre-register, %s, bizCode = %s, bizCode.clazz = %s", this.getClass(), evokeCode, Arrays.toString(evokeCode.getClasses())));
        // Services whose evoke code lists no activity classes never subscribe, so the activity
        // hooks never fire for them.
        if (evokeCode.getClasses().length != 0) {
            /**
             * 业务存在对应的{@link Activity}页面时才注册监听，进入对应页面后注销自身
             */
            DebugLogUtils.d("register = " + this);
            WbxContext.getInstance().registerTopContextListener(this);
            UserBehaviorTrackService.point(evokeCode.name(), getClass().getCanonicalName() + ":业务处理服务注册成功");
        }
        return this;
    }
}
