/*
 * Holds the profile under info: username, nickname, login email and head picture address.
 */
package com.melderio.cameraapp.entity;

/**
 * The signed-in user's profile as the account SDK gives it.
 */
public class UserEntity {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String username;
        private String nickname;
        private String loginemail;
        private String head_pic;

        public String getUsername() {
            return username;
        }

        public String getNickname() {
            return nickname;
        }

        public String getLoginemail() {
            return loginemail;
        }

        /**
         * The only setter, so the email can be replaced in place while the other fields stay as
         * parsed.
         */
        public void setLoginemail(String loginemail) {
            this.loginemail = loginemail;
        }

        public String getHead_pic() {
            return head_pic;
        }
    }
}
