package com.velsanor.talk.ui.team.bean;

import java.util.List;

/**
 * Answer of the team essence/file list (TribeApi.fetchEssenceList): the messages and files a team
 * kept, each with the message it came from (id, session, sender, time) and its file fields.
 */
public class TeamShareFileEssenceBean {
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
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            /**
             * The entry's own int id, separate from the string msgid of the message it came from.
             */
            private int id;
            private String tid;
            private String accid;
            private String content;
            /** 1 text, 2 picture, 3 video, 4 file. */
            private int type;
            private String msgid;
            private long msgtime;
            private String msguser;
            private String sessionid;
            /**
             * The session type as a plain int, paired with sessionid.
             */
            private int sessiontype;
            private String fileurl;
            /**
             * TeamInfoFileAdapter shows this name and, for types other than 2 and 3, picks the
             * icon from it.
             */
            private String filename;
            /**
             * A long, handed to FileUtil.formatFileSize for the size text.
             */
            private long filesize;
            /**
             * Shown only for types 2 and 3.
             */
            private String thumbnail;
            /**
             * Passed to TimeFormatUtil.formatTime for the shared-at text.
             */
            private long createtime;

            public int getId() {
                return id;
            }

            public String getTid() {
                return tid;
            }

            public String getAccid() {
                return accid;
            }

            public String getContent() {
                return content;
            }

            public int getType() {
                return type;
            }

            public String getMsgid() {
                return msgid;
            }

            public long getMsgtime() {
                return msgtime;
            }

            public String getMsguser() {
                return msguser;
            }

            public String getSessionid() {
                return sessionid;
            }

            public int getSessiontype() {
                return sessiontype;
            }

            public String getFileurl() {
                return fileurl;
            }

            public String getFilename() {
                return filename;
            }

            public long getFilesize() {
                return filesize;
            }

            public String getThumbnail() {
                return thumbnail;
            }

            public long getCreatetime() {
                return createtime;
            }
        }
    }
}
