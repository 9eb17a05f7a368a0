package com.velsanor.talk.ui.wallet.bean;

/**
 * WeChat user profile (the answer of sns/userinfo).
 */
public class WxUserMsgBean {
    /**
     * Field names are the keys of the sns/userinfo answer. Renaming a field breaks mapping by
     * name.
     */
    private String openid;
    private String nickname;
    /**
     * WeChat codes: 1 is male, 2 is female and 0 is unknown. A missing key also reads as 0.
     */
    private int sex;
    private String province;
    private String city;
    private String country;
    /**
     * An image link, which WeChat leaves empty when the user has no avatar.
     */
    private String headimgurl;
    private String unionid;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }
}
