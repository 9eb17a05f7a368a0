package com.fenretix.sdk.wepay.platform.mvp;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.fenretix.sdk.wepay.platform.mvp.annotations.InjectPresenter;
import com.fenretix.sdk.wepay.platform.mvp.annotations.InjectPresenterFiled;
import com.fenretix.sdk.wepay.utlis.PLogUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Creates the presenters a host names in {@link InjectPresenter} (on its class or a superclass),
 * fills the {@link InjectPresenterFiled} fields of the host and of every presenter with the
 * presenter of the field's type, and passes create and destroy on to them.
 */
public final class MVPHelper {

    private final List<BasePresenter<?>> presenters = new ArrayList<>();

    public void attach(Object host) {
        // Clearing first makes a second attach replace the presenters instead of adding to them;
        // the previous ones get no onDestroy.
        presenters.clear();
        // A LinkedHashSet holds a class named on both a subclass and a superclass once, in
        // first-seen order with the subclass first.
        Set<Class<? extends BasePresenter>> classes = new LinkedHashSet<>();
        for (Class<?> c = host.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            InjectPresenter inject = c.getAnnotation(InjectPresenter.class);
            if (inject != null) {
                for (Class<? extends BasePresenter> p : inject.value()) classes.add(p);
            }
        }
        for (Class<? extends BasePresenter> cls : classes) {
            try {
                // Needs an accessible no-argument constructor. A class that fails is logged and
                // skipped, so fields of its type stay null.
                BasePresenter<?> presenter = cls.getDeclaredConstructor().newInstance();
                presenter.attachHost(host);
                presenters.add(presenter);
            } catch (Exception e) {
                PLogUtil.e("Cannot instance presenter " + cls, e);
            }
        }
        // Injection runs only after every presenter exists, so a presenter's field can receive one
        // created after it.
        inject(host);
        for (BasePresenter<?> presenter : presenters) inject(presenter);
    }

    private void inject(Object target) {
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getAnnotation(InjectPresenterFiled.class) == null) continue;
                for (BasePresenter<?> presenter : presenters) {
                    // The first presenter in creation order whose class fits the field's type is
                    // used. A presenter is never injected into itself.
                    if (presenter != target && field.getType().isInstance(presenter)) {
                        try {
                            field.setAccessible(true);
                            field.set(target, presenter);
                        } catch (IllegalAccessException e) {
                            PLogUtil.e("Cannot inject " + field, e);
                        }
                        break;
                    }
                }
            }
        }
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Presenters are created in declaration order and see savedInstanceState exactly as the
        // host received it.
        for (BasePresenter<?> presenter : presenters) presenter.onCreate(savedInstanceState);
    }

    public void detach() {
        // Presenters are destroyed in creation order, and the list is then emptied so a later
        // onCreate reaches none of them.
        for (BasePresenter<?> presenter : presenters) presenter.onDestroy();
        presenters.clear();
    }
}
