// Stand-in for the Ym ad SDK resource helper (com.fenneLin.utils.ResourceUtil): the compiled id when there is one.
package com.fenneLin.utils;

public class ResourceUtil {
    /** The compiled id; 0 (none) when it is unset, as the name cannot be looked up without a context. */
    public static int getIdentifier(int id, String name, String type) {
        return id;
    }
}
