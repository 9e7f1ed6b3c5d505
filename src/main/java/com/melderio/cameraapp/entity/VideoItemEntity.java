/*
 * Holds a parsed cloud-recording list: each message has its time, device name, a cover ImageBean
 * and a VideoBean with duration, address and secretkey; the message and both nested beans are
 * Serializable so one recording can be passed between screens whole.
 */
package com.melderio.cameraapp.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The body of message/cloud_list: a camera's cloud recordings.
 */
public class VideoItemEntity {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Null unless the parser set it, so a body without messages gives null rather than an
         * empty list.
         */
        private List<MessagesBean> messages;

        public List<MessagesBean> getMessages() {
            return messages;
        }

        public static class MessagesBean implements Serializable {
            private long ctime;
            private String device_name;
            /**
             * Null unless the parser set it.
             */
            private ImageBean image;
            private VideoBean video;

            public long getCtime() {
                return ctime;
            }

            public String getDevice_name() {
                return device_name;
            }

            public ImageBean getImage() {
                return image;
            }

            public VideoBean getVideo() {
                return video;
            }

            public static class ImageBean implements Serializable {
                private String url;

                public String getUrl() {
                    return url;
                }
            }

            public static class VideoBean implements Serializable {
                /**
                 * A long, so it is 0 when the parser never set it.
                 */
                private long duration;
                private String url;
                private String secretkey;

                public long getDuration() {
                    return duration;
                }

                public String getUrl() {
                    return url;
                }

                public String getSecretkey() {
                    return secretkey;
                }
            }
        }
    }
}
