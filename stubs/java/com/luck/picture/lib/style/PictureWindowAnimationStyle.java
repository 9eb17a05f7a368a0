// Stand-in for PictureSelector 2.x (com.luck.picture.lib): the animations used when the picker opens.
package com.luck.picture.lib.style;

public class PictureWindowAnimationStyle {
    public int activityEnterAnimation;
    public int activityExitAnimation;
}
