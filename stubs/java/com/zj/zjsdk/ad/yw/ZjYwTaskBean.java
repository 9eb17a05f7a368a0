// Stand-in for the ZJ ad SDK host's task-wall record (com.zj.zjsdk.ad.yw.ZjYwTaskBean), filled by Gson.
package com.zj.zjsdk.ad.yw;

public class ZjYwTaskBean {
    public int id;
    public int type;
    public String title;
    public String icon;
    public String desc;
    public String reward;
}
