package com.velsanor.common.baserx;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;

/**
 * 用RxJava实现的EventBus：按标签注册、按标签发送
 */
public class RxBus {
    private static RxBus instance;

    /**
     * Each tag keeps one subject per register call, so a tag can have several listeners.
     */
    private final ConcurrentHashMap<Object, List<Subject>> subjectMapper = new ConcurrentHashMap<>();

    public static synchronized RxBus getInstance() {
        if (null == instance) {
            instance = new RxBus();
        }
        return instance;
    }

    public static RxBus getDefault() {
        return getInstance();
    }

    private RxBus() {
    }

    /**
     * 订阅事件源
     */
    public RxBus OnEvent(Observable<?> mObservable, Action1<Object> mAction1) {
        // Events arrive on the main thread; errors are printed, not passed on. Returns the
        // singleton for chaining.
        mObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(mAction1, Throwable::printStackTrace);
        return getInstance();
    }

    /**
     * 注册事件源
     */
    public <T> Observable<T> register(Object tag) {
        // Each call adds a new PublishSubject, so a listener sees only posts made after it
        // registered.
        List<Subject> subjectList = subjectMapper.get(tag);
        if (null == subjectList) {
            subjectList = new ArrayList<>();
            subjectMapper.put(tag, subjectList);
        }
        Subject<T, T> subject = PublishSubject.create();
        subjectList.add(subject);
        return subject;
    }

    /**
     * 取消监听
     */
    public void unregister(Object tag, Observable<?> observable) {
        if (null == observable) {
            return;
        }
        List<Subject> subjects = subjectMapper.get(tag);
        if (null != subjects) {
            // observable must be the one register returned. Removing a tag's last subject drops
            // the tag.
            subjects.remove(observable);
            if (subjects.isEmpty()) {
                subjectMapper.remove(tag);
            }
        }
    }

    /**
     * 触发事件
     */
    @SuppressWarnings("unchecked")
    public void post(Object tag, Object content) {
        List<Subject> subjectList = subjectMapper.get(tag);
        if (subjectList != null && !subjectList.isEmpty()) {
            // Posts to a copy, so a listener that registers or unregisters during delivery does
            // not disturb the loop.
            for (Subject subject : new ArrayList<>(subjectList)) {
                subject.onNext(content);
            }
        }
    }

    public void post(Object content) {
        // The tag is the content's class name, so register with that name to receive it. Null
        // content throws.
        post(content.getClass().getName(), content);
    }
}
