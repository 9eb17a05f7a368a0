package com.velsanor.talk.ui.friendscircle.entity;

/**
 * A notice on one of the user's moments: who did it (fromuser), what (op: 1 comment, 2 like,
 * 3 and 5 the comment was deleted, 4 reply), the text of a comment or reply (opmsg) and the moment.
 * Stored as JSON in FriendCircleNoticeDatabaseEntity.content; time is the row's time.
 */
public class FrienCircleNoticeEntity {

    private long time;
    private ContentBean content;

    public long getTime() {
        return time;
    }

    /**
     * Set after parsing, because the time comes from the database row and not from the stored
     * JSON.
     */
    public void setTime(long time) {
        this.time = time;
    }

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {

        private int op;
        /**
         * Filled only when the JSON has it. Gson leaves it null otherwise, for example on a like.
         */
        private String opmsg;
        private FromuserBean fromuser;
        /**
         * Null when the JSON has no moment. Check it before reading the moment's fields.
         */
        private MomentsBean moment;

        public int getOp() {
            return op;
        }

        public String getOpmsg() {
            return opmsg;
        }

        public FromuserBean getFromuser() {
            return fromuser;
        }

        public MomentsBean getMoment() {
            return moment;
        }
    }

    public static class FromuserBean {

        private String accid;
        private String name;
        private String icon;

        public String getAccid() {
            return accid;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }
    }
}
