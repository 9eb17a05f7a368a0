// Stand-in for PictureSelector 2.x (com.luck.picture.lib; the app's customised build adds the "CX" style): the
// look of the picker screens, which this stand-in leaves to the system picker.
package com.luck.picture.lib.style;

public class PictureSelectorUIStyle {
    public static PictureSelectorUIStyle ofCXDefaultStyle() {
        return new PictureSelectorUIStyle();
    }
}
