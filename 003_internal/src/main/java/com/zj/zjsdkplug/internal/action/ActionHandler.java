// TODO
package com.zj.zjsdkplug.internal.action;

public interface ActionHandler {

    int handle(ActionContext actionContext, int action, ActionParams actionParams);
}
