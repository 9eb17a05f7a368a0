package com.velsanor.talk.ui.personal.model;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the favourites list call (TalkApi.getFavoritesList): one page of the user's
 * favourites (collects) and the storage quota (bytes) they use.
 */
public class FavoritesListEntity {

    private String code;
    private String msg;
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

    public static class ResultDataBean {

        /**
         * Free space is total minus used: 1073741824 total and 268435456 used leave 805306368
         * bytes.
         */
        private QuotaBean quota;
        private List<CollectsBean> collects;

        public QuotaBean getQuota() {
            return quota;
        }

        public List<CollectsBean> getCollects() {
            return collects;
        }

        /** Storage of the favourites' files, in bytes. */
        public static class QuotaBean {
            /**
             * Long, because byte counts can exceed an int's 2147483647.
             */
            private long total;
            private long used;

            public long getTotal() {
                return total;
            }

            public long getUsed() {
                return used;
            }
        }

        /**
         * One favourite: type 1 text (content), 2 image, 3 file, 4 video (filename, filesize,
         * fileurl, thumbnail); the message it was kept from (msgid, sessionid, sessiontype) and
         * who sent it (source); createtime in milliseconds.
         */
        public static class CollectsBean implements Serializable {
            private int id;
            private int type;
            private String content;
            private String filename;
            /**
             * In bytes; long for the same reason as the quota.
             */
            private long filesize;
            private String fileurl;
            private String thumbnail;
            private String msgid;
            private String sessionid;
            private int sessiontype;
            private String source;
            /**
             * Milliseconds; divide by 1000 for seconds.
             */
            private long createtime;

            public int getId() {
                return id;
            }

            public int getType() {
                return type;
            }

            /**
             * The only setter: type is the one field the app can change after parsing.
             */
            public void setType(int type) {
                this.type = type;
            }

            public String getContent() {
                return content;
            }

            public String getFilename() {
                return filename;
            }

            public long getFilesize() {
                return filesize;
            }

            public String getFileurl() {
                return fileurl;
            }

            public String getThumbnail() {
                return thumbnail;
            }

            public String getMsgid() {
                return msgid;
            }

            public String getSessionid() {
                return sessionid;
            }

            public int getSessiontype() {
                return sessiontype;
            }

            public String getSource() {
                return source;
            }

            public long getCreatetime() {
                return createtime;
            }
        }
    }
}
