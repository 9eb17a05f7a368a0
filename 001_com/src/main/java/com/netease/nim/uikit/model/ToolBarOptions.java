package com.netease.nim.uikit.model;

/**
 * What the toolbar of a screen shows; BaseActivity.setToolBar reads these switches.
 */
public class ToolBarOptions {
    /** Show the navigation (back) icon. */
    public boolean isNeedNavigate = true;

    /** Show a separate back button. */
    public boolean isNeedBack = false;

    /** Show a close button. */
    public boolean isNeedClose = false;
}
