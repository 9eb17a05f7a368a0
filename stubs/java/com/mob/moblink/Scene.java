// Stand-in for MobLink's Scene (com.mob.moblink.Scene): a page path in the app plus its parameters.
package com.mob.moblink;

import java.util.HashMap;

public class Scene {
    public String path;
    public HashMap<String, Object> params;
}
