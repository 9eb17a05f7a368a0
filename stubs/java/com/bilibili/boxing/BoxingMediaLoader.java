// Stand-in for boxing (com.bilibili.boxing, not on Maven Central): holds the image loader the app installs.
// Own code, only the members this project calls.
package com.bilibili.boxing;

import com.bilibili.boxing.loader.IBoxingMediaLoader;

public class BoxingMediaLoader {
    private static final BoxingMediaLoader INSTANCE = new BoxingMediaLoader();
    private IBoxingMediaLoader loader;

    public static BoxingMediaLoader getInstance() {
        return INSTANCE;
    }

    /**
     * The loader is stored but never called here, unlike boxing, where thumbnails load through it.
     */
    public void init(IBoxingMediaLoader loader) {
        this.loader = loader;
    }
}
