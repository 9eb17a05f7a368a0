package com.velsanor.talk.ui.square.bean;

/** The sharer's square profile carried by a shared post or topic message. */
public class SquareShareBean {

    public static class UserBean {

        /**
         * The id is text here, unlike the int ids of posts and topics; compare it as a string.
         */
        private String id;
        private String nickname;
        private int gender;
        private String age_group;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public String getAge_group() {
            return age_group;
        }

        public void setAge_group(String age_group) {
            this.age_group = age_group;
        }
    }
}
