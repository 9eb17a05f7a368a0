package com.zj.zjsdkplug.internal.action;

/**
 * Runs a numbered action for the host; the number it returns is the action's status (0 when it
 * has none).
 */
public interface ActionHandler {
    /**
     * Returns 0 for an action without status; results go back through the context.
     */
    int handle(ActionContext actionContext, int action, ActionParams actionParams);
}
