// Stand-in for the ZJ ad SDK host's user record (com.zj.zjsdk.ZjUser), handed to reward and H5 ads.
package com.zj.zjsdk;

public class ZjUser {
    public String userID;
    public String userName;
    public String userAvatar;
    public String ext;
    public int age;

    public ZjUser() {
    }

    public ZjUser(String userID, String userName, String userAvatar) {
        this(userID, userName, userAvatar, "");
    }

    public ZjUser(String userID, String userName, String userAvatar, String ext) {
        this.userID = userID;
        this.userName = userName;
        this.userAvatar = userAvatar;
        this.ext = ext;
    }

    public ZjUser(String userID, String userName, String userAvatar, int age) {
        this(userID, userName, userAvatar, "");
        this.age = age;
    }
}
