// Stand-in for MobLink's result callback (com.mob.moblink.ActionListener).
package com.mob.moblink;

public interface ActionListener<T> {
    void onResult(T result);

    default void onError(Throwable throwable) {
    }
}
