// Stand-in for the NetEase NIM SDK (no registry serves it): the observe* calls of every service. Each call registers its observer
// with NimCloud under the call's own name (e.g. "observeReceiveMessage"), the name NimCloud.fire tells the observers by.
package com.netease.nimlib.impl;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.team.TeamServiceObserver;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

class ObserverImpl implements InvocationHandler {
    private final NimCloud cloud;

    private ObserverImpl(NimCloud cloud) {
        this.cloud = cloud;
    }

    /** One object that is all four observer services. */
    static Object create(NimCloud cloud) {
        return Proxy.newProxyInstance(ObserverImpl.class.getClassLoader(), new Class<?>[]{MsgServiceObserve.class,
                SystemMessageObserver.class, AuthServiceObserver.class, TeamServiceObserver.class}, new ObserverImpl(cloud));
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getDeclaringClass() == Object.class) {
            return method.getName().equals("equals") ? proxy == args[0] : method.invoke(this, args);
        }
        cloud.observe(method.getName(), (Observer<?>) args[0], (Boolean) args[1]);
        return null;
    }
}
