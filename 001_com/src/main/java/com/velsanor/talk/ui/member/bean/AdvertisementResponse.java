/*
 * Holds a result code, a message and a list of advertisement entries, and lets the whole tree be
 * passed between Android components as a Parcelable. AdvertisementResponse writes its two strings
 * and then the typed entry list. Each ResultDataEntity writes its fifteen strings in a fixed
 * order. The matching Parcel constructors read the values back in that same order, reached through
 * the two CREATOR objects. Every field is a String, including the times and status, so any parsing
 * or comparing of them is left to callers.
 */
package com.velsanor.talk.ui.member.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AdvertisementResponse implements Parcelable {

    private String code;
    private String msg;
    /**
     * Null until it is set or unparcelled. A null list survives a parcel round trip as null,
     * because writeTypedList writes a null marker and createTypedArrayList returns null when it
     * reads that marker.
     */
    private List<ResultDataEntity> resultData;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<ResultDataEntity> getResultData() {
        return resultData;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResultData(List<ResultDataEntity> resultData) {
        this.resultData = resultData;
    }

    /**
     * One advertisement entry. It is static so it can be created without an outer
     * AdvertisementResponse, which its CREATOR relies on.
     */
    public static class ResultDataEntity implements Parcelable {
        /**
         * Used by createTypedArrayList in the outer Parcel constructor to rebuild each entry. It
         * must stay a public static final field named CREATOR to meet the Parcelable contract.
         */
        public static final Creator<ResultDataEntity> CREATOR = new Creator<ResultDataEntity>() {
            @Override
            public ResultDataEntity createFromParcel(Parcel source) {
                return new ResultDataEntity(source);
            }

            @Override
            public ResultDataEntity[] newArray(int size) {
                return new ResultDataEntity[size];
            }
        };
        private String id;
        private String createtime;
        private String updatetime;
        private String position_id;
        private String name;
        private String img_url;
        private String link;
        private String starttime;
        private String endtime;
        private String status;
        private String position;
        private String time;
        private String absolut_img_url;
        /**
         * startcreatetime and endcreatetime are the last two values written and read in the
         * parcel, after absolut_img_url. A new field has to be added to both writeToParcel and the
         * Parcel constructor at the same position.
         */
        private String startcreatetime;
        private String endcreatetime;

        public String getId() {
            return id;
        }

        public String getCreatetime() {
            return createtime;
        }

        public String getUpdatetime() {
            return updatetime;
        }

        public String getPosition_id() {
            return position_id;
        }

        public String getName() {
            return name;
        }

        public String getImg_url() {
            return img_url;
        }

        public String getLink() {
            return link;
        }

        public String getStarttime() {
            return starttime;
        }

        public String getEndtime() {
            return endtime;
        }

        public String getStatus() {
            return status;
        }

        public void setStartcreatetime(String startcreatetime) {
            this.startcreatetime = startcreatetime;
        }

        public void setEndcreatetime(String endcreatetime) {
            this.endcreatetime = endcreatetime;
        }

        public String getStartcreatetime() {
            return startcreatetime;
        }

        public String getEndcreatetime() {
            return endcreatetime;
        }

        public String getPosition() {
            return position;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public void setUpdatetime(String updatetime) {
            this.updatetime = updatetime;
        }

        public void setPosition_id(String position_id) {
            this.position_id = position_id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public void setStarttime(String starttime) {
            this.starttime = starttime;
        }

        public void setEndtime(String endtime) {
            this.endtime = endtime;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setAbsolut_img_url(String absolut_img_url) {
            this.absolut_img_url = absolut_img_url;
        }

        public String getTime() {
            return time;
        }

        public String getAbsolut_img_url() {
            return absolut_img_url;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.createtime);
            dest.writeString(this.updatetime);
            dest.writeString(this.position_id);
            dest.writeString(this.name);
            dest.writeString(this.img_url);
            dest.writeString(this.link);
            dest.writeString(this.starttime);
            dest.writeString(this.endtime);
            dest.writeString(this.status);
            dest.writeString(this.position);
            dest.writeString(this.time);
            dest.writeString(this.absolut_img_url);
            dest.writeString(this.startcreatetime);
            dest.writeString(this.endcreatetime);
        }

        /**
         * No-argument constructor for building an entry in code; every field starts as null.
         */
        public ResultDataEntity() {
        }

        /**
         * Reads the fields in exactly the order writeToParcel wrote them. It is reached through
         * CREATOR.createFromParcel when an entry is rebuilt.
         */
        protected ResultDataEntity(Parcel in) {
            this.id = in.readString();
            this.createtime = in.readString();
            this.updatetime = in.readString();
            this.position_id = in.readString();
            this.name = in.readString();
            this.img_url = in.readString();
            this.link = in.readString();
            this.starttime = in.readString();
            this.endtime = in.readString();
            this.status = in.readString();
            this.position = in.readString();
            this.time = in.readString();
            this.absolut_img_url = in.readString();
            this.startcreatetime = in.readString();
            this.endcreatetime = in.readString();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.msg);
        dest.writeTypedList(this.resultData);
    }

    /**
     * Empty constructor; all three fields start as null.
     */
    public AdvertisementResponse() {
    }

    protected AdvertisementResponse(Parcel in) {
        this.code = in.readString();
        this.msg = in.readString();
        // Uses the nested CREATOR to rebuild each entry into a new ArrayList, or yields null if a
        // null list was written.
        this.resultData = in.createTypedArrayList(ResultDataEntity.CREATOR);
    }

    /**
     * Rebuilds a response from a parcel, and sizes arrays when responses are unparcelled as a
     * typed array.
     */
    public static final Creator<AdvertisementResponse> CREATOR = new Creator<AdvertisementResponse>() {
        @Override
        public AdvertisementResponse createFromParcel(Parcel source) {
            return new AdvertisementResponse(source);
        }

        @Override
        public AdvertisementResponse[] newArray(int size) {
            return new AdvertisementResponse[size];
        }
    };
}
