/*
 * Holds one result as a three-level tree: the outer object carries a code string, a message string
 * and a ResultDataBean, which in turn wraps a single UserBean with profile, freeze and login
 * fields. Each level implements Serializable, so the whole tree can be written with Java
 * serialization as long as every Object-typed field holds a serializable value at that time. Every
 * accessor is a plain get or set with no validation, so unset reference fields read back as null
 * and unset int fields as 0.
 */
package com.velsanor.talk.ui.square.personal;

import java.io.Serializable;

public class SquareUserBean implements Serializable {

    /**
     * Kept fixed so that instances serialized earlier still deserialize; changing it makes reading
     * them fail with InvalidClassException.
     */
    private static final long serialVersionUID = 12463822590533L;

    private String code;
    private String msg;
    /**
     * Null until setResultData is called, so callers reaching the user through
     * getResultData().getUser() must handle null at both steps.
     */
    private ResultDataBean resultData;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public ResultDataBean getResultData() {
        return resultData;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResultData(ResultDataBean resultData) {
        this.resultData = resultData;
    }

    /**
     * Wraps exactly one UserBean; its serialVersionUID is separate from the outer class's, so each
     * class's serialized form is versioned on its own.
     */
    public static class ResultDataBean implements Serializable {

        private static final long serialVersionUID = 124638226954L;

        /**
         * Null until setUser is called.
         */
        private UserBean user;

        public UserBean getUser() {
            return user;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        /**
         * Flat record of one user; field names keep their underscores and the accessors follow
         * them exactly (getAge_group, setFreeze_status), so any mapping by property name must use
         * these forms.
         */
        public static class UserBean implements Serializable {

            private static final long serialVersionUID = 124002522590533L;

            /**
             * The int fields id, cxuserid and gender default to 0, so a record where they were
             * never set cannot be told apart from one set to 0.
             */
            private int id;
            private int cxuserid;
            private String nickname;
            private String avatar;
            private String account;
            private int gender;
            /**
             * Declared as Object, so a value of any type can be stored; readers must check with
             * instanceof or cast before use, and a value that is not Serializable breaks
             * serialization of the whole tree.
             */
            private Object age;
            private String age_group;
            private String accid;
            /**
             * Like age, every field from here through login_time is Object-typed and accepts any
             * value, including null.
             */
            private Object user_type;
            private Object freeze_status;
            private Object freeze_type;
            private Object freeze_remark;
            private Object freeze_time;
            private Object status;
            private Object phone_location;
            private Object login_ip;
            private Object login_time;
            /**
             * Stored as a String; nothing in this class parses it or checks its format.
             */
            private String register_time;

            public int getId() {
                return id;
            }

            public int getCxuserid() {
                return cxuserid;
            }

            public String getNickname() {
                return nickname;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getAccount() {
                return account;
            }

            public int getGender() {
                return gender;
            }

            public Object getAge() {
                return age;
            }

            public String getAge_group() {
                return age_group;
            }

            public String getAccid() {
                return accid;
            }

            public Object getUser_type() {
                return user_type;
            }

            public Object getFreeze_status() {
                return freeze_status;
            }

            public Object getFreeze_type() {
                return freeze_type;
            }

            public Object getFreeze_remark() {
                return freeze_remark;
            }

            public Object getFreeze_time() {
                return freeze_time;
            }

            public Object getStatus() {
                return status;
            }

            public Object getPhone_location() {
                return phone_location;
            }

            public Object getLogin_ip() {
                return login_ip;
            }

            public Object getLogin_time() {
                return login_time;
            }

            public String getRegister_time() {
                return register_time;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setCxuserid(int cxuserid) {
                this.cxuserid = cxuserid;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public void setAccount(String account) {
                this.account = account;
            }

            public void setGender(int gender) {
                this.gender = gender;
            }

            public void setAge(Object age) {
                this.age = age;
            }

            public void setAge_group(String age_group) {
                this.age_group = age_group;
            }

            public void setAccid(String accid) {
                this.accid = accid;
            }

            public void setUser_type(Object user_type) {
                this.user_type = user_type;
            }

            public void setFreeze_status(Object freeze_status) {
                this.freeze_status = freeze_status;
            }

            public void setFreeze_type(Object freeze_type) {
                this.freeze_type = freeze_type;
            }

            public void setFreeze_remark(Object freeze_remark) {
                this.freeze_remark = freeze_remark;
            }

            public void setFreeze_time(Object freeze_time) {
                this.freeze_time = freeze_time;
            }

            public void setStatus(Object status) {
                this.status = status;
            }

            public void setPhone_location(Object phone_location) {
                this.phone_location = phone_location;
            }

            public void setLogin_ip(Object login_ip) {
                this.login_ip = login_ip;
            }

            public void setLogin_time(Object login_time) {
                this.login_time = login_time;
            }

            public void setRegister_time(String register_time) {
                this.register_time = register_time;
            }
        }
    }
}
