// Stand-in for the ZJ ad SDK host's fragment (com.zj.zjsdk.widget.ZjFragment): hosts the plug-in fragment
// class named in argument "FTA", created by name, and passes it the fragment's life cycle by method name.
package com.zj.zjsdk.widget;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.lang.reflect.Method;

public class ZjFragment extends Fragment {

    private final SparseArray<Object> objects = new SparseArray<>();
    private Object page;

    /** Hands an object (a listener, a loaded ad) to the plug-in fragment under a key. */
    public void addObject(int key, Object value) {
        objects.put(key, value);
        if (page != null) {
            call("setListener", new Class<?>[]{int.class, Object.class}, key, value);
        }
    }

    private Object call(String name, Class<?>[] types, Object... args) {
        if (page == null) {
            return null;
        }
        for (Class<?> c = page.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod(name, types);
                m.setAccessible(true);
                return m.invoke(page, args);
            } catch (NoSuchMethodException next) {
                // look in the superclass
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(name + " failed in " + page.getClass().getName(), e.getCause() != null ? e.getCause() : e);
            }
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        String name = args != null ? args.getString("FTA") : null;
        if (name != null) {
            try {
                page = Class.forName(name).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("plug-in fragment " + name, e);
            }
            call("setHost", new Class<?>[]{Object.class}, this);
            for (int i = 0; i < objects.size(); i++) {
                call("setListener", new Class<?>[]{int.class, Object.class}, objects.keyAt(i), objects.valueAt(i));
            }
            call("onCreate", new Class<?>[]{Bundle.class}, savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Object view = call("onCreateView", new Class<?>[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, inflater, container, savedInstanceState);
        return view instanceof View ? (View) view : null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        call("onViewCreated", new Class<?>[]{View.class, Bundle.class}, view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        call("onActivityCreated", new Class<?>[]{Bundle.class}, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        call("onResume", new Class<?>[0]);
    }

    @Override
    public void onPause() {
        call("onPause", new Class<?>[0]);
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        call("onSaveInstanceState", new Class<?>[]{Bundle.class}, outState);
    }

    @Override
    public void onDestroyView() {
        call("onDestroyView", new Class<?>[0]);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        call("onDestroy", new Class<?>[0]);
        super.onDestroy();
    }

    /** Key presses from the host page; true when the plug-in fragment used the key. */
    public boolean onKeyDown(int keyCode) {
        return Boolean.TRUE.equals(call("onKeyDown", new Class<?>[]{int.class}, keyCode));
    }
}
