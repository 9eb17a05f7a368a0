/*
 * Holds a result code, a message and a nested login result made of a code, a description, an
 * im_token string and a user record. The user record in turn nests a second record with balance,
 * lock, binding and pay-password fields. Each level is a static nested Serializable class, so each
 * can be built and serialized on its own. Many fields are typed Object: they accept any value, and
 * callers must check and cast before use. The remaining fields are Strings, ints and one double. A
 * few setters return this for chaining, while the rest return void.
 */
package com.velsanor.talk.ui.member.bean;

import java.io.Serializable;

public class LoginRezultBean implements Serializable {

    /**
     * Fixed so that serialized copies stay readable as long as the class shape stays compatible.
     */
    private static final long serialVersionUID = -1917249618011854939L;
    private String code;
    private String msg;
    private ResultDataEntity resultData;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public ResultDataEntity getResultData() {
        return resultData;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResultData(ResultDataEntity resultData) {
        this.resultData = resultData;
    }

    /**
     * Static, so it can be created and serialized without a LoginRezultBean. Its code and desc are
     * Object while the outer code is a String, so the two codes need not share a type.
     */
    public static class ResultDataEntity implements Serializable {

        private Object code;
        /**
         * Null unless set. getCxuser returns it as stored, so callers reading nested user fields
         * must null-check it first.
         */
        private CxuserEntity cxuser;
        private Object desc;
        /**
         * im_token is the only String at this level; cxuser holds the nested user record.
         */
        private String im_token;

        /**
         * Returns whatever object was set, or null. Callers must test its runtime type before
         * treating it as a number or a string.
         */
        public Object getCode() {
            return code;
        }

        public CxuserEntity getCxuser() {
            return cxuser;
        }

        public Object getDesc() {
            return desc;
        }

        public String getIm_token() {
            return im_token;
        }

        public void setCode(Object code) {
            this.code = code;
        }

        public void setCxuser(CxuserEntity cxuser) {
            this.cxuser = cxuser;
        }

        public void setDesc(Object desc) {
            this.desc = desc;
        }

        public void setIm_token(String im_token) {
            this.im_token = im_token;
        }

        /**
         * User record. Identity strings such as accid, phone, token and walletid sit beside many
         * Object-typed fields and a nested WuserEntity. id is the only int here and reads 0 when
         * unset.
         */
        public static class CxuserEntity implements Serializable {

            /**
             * Object-typed fields accept any value and return it unchanged, so null means the
             * field was never set or was set to null.
             */
            private Object icon;
            private Object sign;
            /**
             * Null unless set, so reading balance or flags through getWuser needs a null check
             * first.
             */
            private WuserEntity wuser;
            private String phone;
            private Object pwd;
            private Object mobile;
            private Object email;
            private Object birth;
            private Object gender;
            /**
             * createtime and updatetime are kept as Strings; this class does no date parsing.
             */
            private String createtime;
            private String accid;
            private int id;
            private Object name;
            /**
             * is_sxy_user, isSearchFlag and is_auth_user are String flags, so their meaning
             * depends on the exact text callers compare against.
             */
            private String is_sxy_user;
            private String updatetime;
            private String isSearchFlag;
            private Object donnopOpen;
            private String is_auth_user;
            private Object ex;
            private Object needkick;
            private String wx_openid;
            private Object props;
            /**
             * encryptAccid is stored apart from accid, and this class does no conversion between
             * them.
             */
            private String encryptAccid;
            private Object status;
            /**
             * This token is separate from im_token on ResultDataEntity; the classes keep both
             * without linking them.
             */
            private String token;
            private String walletid;

            public Object getIcon() {
                return icon;
            }

            public Object getSign() {
                return sign;
            }

            public WuserEntity getWuser() {
                return wuser;
            }

            public String getPhone() {
                return phone;
            }

            public Object getPwd() {
                return pwd;
            }

            public Object getMobile() {
                return mobile;
            }

            public Object getEmail() {
                return email;
            }

            public Object getBirth() {
                return birth;
            }

            public Object getGender() {
                return gender;
            }

            public String getCreatetime() {
                return createtime;
            }

            public String getAccid() {
                return accid;
            }

            /**
             * Returns 0 when id was never set, since it is a primitive int.
             */
            public int getId() {
                return id;
            }

            /**
             * name is an Object here, unlike the String fields around it, so a caller wanting text
             * must check its type first.
             */
            public Object getName() {
                return name;
            }

            public String getIs_sxy_user() {
                return is_sxy_user;
            }

            public String getUpdatetime() {
                return updatetime;
            }

            public String getIsSearchFlag() {
                return isSearchFlag;
            }

            public Object getDonnopOpen() {
                return donnopOpen;
            }

            public String getIs_auth_user() {
                return is_auth_user;
            }

            public Object getEx() {
                return ex;
            }

            public Object getNeedkick() {
                return needkick;
            }

            public String getWx_openid() {
                return wx_openid;
            }

            public Object getProps() {
                return props;
            }

            public String getEncryptAccid() {
                return encryptAccid;
            }

            public Object getStatus() {
                return status;
            }

            public String getToken() {
                return token;
            }

            public String getWalletid() {
                return walletid;
            }

            public void setIcon(Object icon) {
                this.icon = icon;
            }

            public void setSign(Object sign) {
                this.sign = sign;
            }

            public void setWuser(WuserEntity wuser) {
                this.wuser = wuser;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public void setPwd(Object pwd) {
                this.pwd = pwd;
            }

            public void setMobile(Object mobile) {
                this.mobile = mobile;
            }

            public void setEmail(Object email) {
                this.email = email;
            }

            public void setBirth(Object birth) {
                this.birth = birth;
            }

            public void setGender(Object gender) {
                this.gender = gender;
            }

            public void setCreatetime(String createtime) {
                this.createtime = createtime;
            }

            public void setAccid(String accid) {
                this.accid = accid;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setName(Object name) {
                this.name = name;
            }

            /**
             * Returns this, so it can be chained with the other fluent setters, as in
             * user.setIs_sxy_user(a).setIs_auth_user(b).setWalletid(c).
             */
            public CxuserEntity setIs_sxy_user(String is_sxy_user) {
                this.is_sxy_user = is_sxy_user;
                return this;
            }

            public void setUpdatetime(String updatetime) {
                this.updatetime = updatetime;
            }

            public void setIsSearchFlag(String isSearchFlag) {
                this.isSearchFlag = isSearchFlag;
            }

            public void setDonnopOpen(Object donnopOpen) {
                this.donnopOpen = donnopOpen;
            }

            /**
             * Fluent like setIs_sxy_user; the void setters cannot be chained this way.
             */
            public CxuserEntity setIs_auth_user(String is_auth_user) {
                this.is_auth_user = is_auth_user;
                return this;
            }

            public void setEx(Object ex) {
                this.ex = ex;
            }

            public void setNeedkick(Object needkick) {
                this.needkick = needkick;
            }

            public void setWx_openid(String wx_openid) {
                this.wx_openid = wx_openid;
            }

            public void setProps(Object props) {
                this.props = props;
            }

            public void setEncryptAccid(String encryptAccid) {
                this.encryptAccid = encryptAccid;
            }

            public void setStatus(Object status) {
                this.status = status;
            }

            public void setToken(String token) {
                this.token = token;
            }

            /**
             * The last of the three fluent setters on this class; it returns the same instance it
             * changed.
             */
            public CxuserEntity setWalletid(String walletid) {
                this.walletid = walletid;
                return this;
            }

            /**
             * Nested record under CxuserEntity. balance is a double and islock an int, both
             * reading 0 when unset, while id, accid and cxuserid are Object and can hold any
             * value.
             */
            public static class WuserEntity implements Serializable{

                /**
                 * Object-typed amount and limit fields such as minsettleamount and drawlimit come
                 * back exactly as stored, so any arithmetic needs a type check and a cast first.
                 */
                private Object minsettleamount;
                private int islock;
                private String openid;
                private String aliuserid;
                private String createtime;
                private Object attemp;
                private String wexinickname;
                private Object accid;
                private Object paypwd;
                /**
                 * salt is a String kept beside the Object-typed paypwd; nothing in this class
                 * reads or combines them.
                 */
                private String salt;
                private Object lastattemptime;
                private Object id;
                private Object drawlimit;
                private Object status;
                private String alinickname;
                private Object cxuserid;
                /**
                 * A primitive double that reads 0.0 when never set, so an unset balance and a zero
                 * balance look the same.
                 */
                private double balance;
                private String updatetime;
                /**
                 * isBindingAli, isBindingWexi and isSetPayPwd are String flags that are read and
                 * written as given; no boolean conversion happens here.
                 */
                private String isBindingAli;
                private String isBindingWexi;
                private String isSetPayPwd;

                public Object getMinsettleamount() {
                    return minsettleamount;
                }

                /**
                 * A primitive int, so it reads 0 both when unset and when set to 0.
                 */
                public int getIslock() {
                    return islock;
                }

                public String getOpenid() {
                    return openid;
                }

                public String getAliuserid() {
                    return aliuserid;
                }

                public String getCreatetime() {
                    return createtime;
                }

                public Object getAttemp() {
                    return attemp;
                }

                public String getWexinickname() {
                    return wexinickname;
                }

                public Object getAccid() {
                    return accid;
                }

                public Object getPaypwd() {
                    return paypwd;
                }

                public String getSalt() {
                    return salt;
                }

                public Object getLastattemptime() {
                    return lastattemptime;
                }

                /**
                 * An Object-typed id, unlike the int id in CxuserEntity, so comparing the two ids
                 * needs a conversion first.
                 */
                public Object getId() {
                    return id;
                }

                public Object getDrawlimit() {
                    return drawlimit;
                }

                public Object getStatus() {
                    return status;
                }

                public String getAlinickname() {
                    return alinickname;
                }

                public Object getCxuserid() {
                    return cxuserid;
                }

                public double getBalance() {
                    return balance;
                }

                public String getUpdatetime() {
                    return updatetime;
                }

                public String getIsBindingAli() {
                    return isBindingAli;
                }

                public String getIsBindingWexi() {
                    return isBindingWexi;
                }

                public String getIsSetPayPwd() {
                    return isSetPayPwd;
                }

                public void setMinsettleamount(Object minsettleamount) {
                    this.minsettleamount = minsettleamount;
                }

                public void setIslock(int islock) {
                    this.islock = islock;
                }

                /**
                 * Returns this so it can be chained with setAliuserid, as in
                 * wuser.setOpenid(a).setAliuserid(b); the other setters here return void.
                 */
                public WuserEntity setOpenid(String openid) {
                    this.openid = openid;
                    return this;
                }

                public WuserEntity setAliuserid(String aliuserid) {
                    this.aliuserid = aliuserid;
                    return this;
                }

                public void setCreatetime(String createtime) {
                    this.createtime = createtime;
                }

                public void setAttemp(Object attemp) {
                    this.attemp = attemp;
                }

                public void setWexinickname(String wexinickname) {
                    this.wexinickname = wexinickname;
                }

                public void setAccid(Object accid) {
                    this.accid = accid;
                }

                public void setPaypwd(Object paypwd) {
                    this.paypwd = paypwd;
                }

                public void setSalt(String salt) {
                    this.salt = salt;
                }

                public void setLastattemptime(Object lastattemptime) {
                    this.lastattemptime = lastattemptime;
                }

                public void setId(Object id) {
                    this.id = id;
                }

                public void setDrawlimit(Object drawlimit) {
                    this.drawlimit = drawlimit;
                }

                public void setStatus(Object status) {
                    this.status = status;
                }

                public void setAlinickname(String alinickname) {
                    this.alinickname = alinickname;
                }

                public void setCxuserid(Object cxuserid) {
                    this.cxuserid = cxuserid;
                }

                /**
                 * Stores the double as given; negative or fractional values are not checked here.
                 */
                public void setBalance(double balance) {
                    this.balance = balance;
                }

                public void setUpdatetime(String updatetime) {
                    this.updatetime = updatetime;
                }

                public void setIsBindingAli(String isBindingAli) {
                    this.isBindingAli = isBindingAli;
                }

                public void setIsBindingWexi(String isBindingWexi) {
                    this.isBindingWexi = isBindingWexi;
                }

                public void setIsSetPayPwd(String isSetPayPwd) {
                    this.isSetPayPwd = isSetPayPwd;
                }
            }
        }
    }
}
