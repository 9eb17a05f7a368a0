// Stand-in for SwipyRefreshLayout (com.orangegangsters): the direction a refresh was pulled from.
package com.orangegangsters.github.swipyrefreshlayout.library;

public enum SwipyRefreshLayoutDirection {
    /**
     * The library also has BOTTOM and BOTH.
     */
    TOP
}
