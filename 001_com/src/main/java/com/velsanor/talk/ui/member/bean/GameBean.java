/*
 * Holds a result code, a message and a nested result with a total count and a list of game
 * entries. Each entry carries ids, an image, platform URLs, a package name and timestamps.
 * ResultData and DataItem are inner, non-static classes, so a DataItem can only be created from a
 * ResultData instance and a ResultData only from a GameBean instance. Each keeps a hidden
 * reference to its enclosing object. All three classes are Serializable with fixed
 * serialVersionUID values.
 */
package com.velsanor.talk.ui.member.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GameBean implements Serializable {

    /**
     * Fixed so that serialized GameBean objects stay readable as long as the class shape stays
     * compatible.
     */
    private static final long serialVersionUID = 9056469008462848268L;
    private String code;
    private String msg;
    private ResultData resultData;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public ResultData getResultData() {
        return resultData;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResultData(ResultData resultData) {
        this.resultData = resultData;
    }

    /**
     * Created as gameBean.new ResultData(). Serializing it also serializes the enclosing GameBean
     * through the hidden outer reference, so GameBean must stay Serializable.
     */
    public class ResultData implements Serializable {

        private static final long serialVersionUID = -1164840089590977465L;
        /**
         * Set independently of dataList. Nothing here keeps it equal to dataList.size(), so it can
         * describe more or fewer items than the list holds.
         */
        private int totalNum;

        /**
         * Declared as ArrayList rather than List, so callers must pass an ArrayList to
         * setDataList.
         */
        private ArrayList<DataItem> dataList;

        public ArrayList<DataItem> getDataList() {
            return dataList;
        }

        public int getTotalNum() {
            return totalNum;
        }

        public void setDataList(ArrayList<DataItem> dataList) {
            this.dataList = dataList;
        }

        public void setTotalNum(int totalNum) {
            this.totalNum = totalNum;
        }

        /**
         * Created as resultData.new DataItem(). Like ResultData, it carries a reference to its
         * enclosing object.
         */
        public class DataItem implements Serializable {

            private static final long serialVersionUID = 3477666332357567893L;

            /**
             * id and type are ints and read 0 when never set, while every other field is a String
             * that reads null.
             */
            private int id;
            private int type;
            private String img_url;

            private String appnote;
            private String name;
            private String status;
            /**
             * isfull and status are Strings, so any flag meaning depends on the exact text callers
             * compare against.
             */
            private String isfull;
            private String android_url;
            private String packagename;
            private String ios_url;
            private String param;
            private String createtime;
            private String updatetime;
            private String typename;

            public String getPackagename() {
                return packagename;
            }

            public void setPackagename(String packagename) {
                this.packagename = packagename;
            }

            public String getTypename() {
                return typename;
            }

            public void setTypename(String typename) {
                this.typename = typename;
            }

            public String getCreatetime() {
                return createtime;
            }

            public void setCreatetime(String createtime) {
                this.createtime = createtime;
            }

            public String getUpdatetime() {
                return updatetime;
            }

            public void setUpdatetime(String updatetime) {
                this.updatetime = updatetime;
            }

            public String getIos_url() {
                return ios_url;
            }

            public void setIos_url(String ios_url) {
                this.ios_url = ios_url;
            }

            public String getParam() {
                return param;
            }

            public void setParam(String param) {
                this.param = param;
            }

            public String getAppnote() {
                return appnote;
            }

            public void setAppnote(String appnote) {
                this.appnote = appnote;
            }

            public String getAndroid_url() {
                return android_url;
            }

            public void setAndroid_url(String android_url) {
                this.android_url = android_url;
            }

            public String getIsfull() {
                return isfull;
            }

            /**
             * Unlike the other setters here, this one returns this, so the call can be chained
             * with another method on the same item.
             */
            public DataItem setIsfull(String isfull) {
                this.isfull = isfull;
                return this;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getImg_url() {
                return img_url;
            }

            public void setImg_url(String img_url) {
                this.img_url = img_url;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

        }
    }

}
