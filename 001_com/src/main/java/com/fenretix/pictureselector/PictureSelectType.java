package com.fenretix.pictureselector;

/**
 * What the picker offers.
 */
public enum PictureSelectType {
    /**
     * The only kind there is: a picture from the gallery.
     */
    PHOTO
}
