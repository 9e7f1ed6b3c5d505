/*
 * Holds one parsed page of alarm messages: Data gives the nextid for the following page, this
 * page's items and a result string, and each Item wraps a TData with the event type, time, title,
 * device and an optional Image. Item, TData and Image are Serializable so one message can be
 * handed between screens whole.
 */
package com.melderio.cameraapp.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The body of v2/message/list: one page of alarm messages and the id of the next.
 */
public class MessageEntity {
    private int code;
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String nextid;
        /**
         * Public as well as returned by getItems, so code can change the list in place.
         */
        public ArrayList<Item> items;
        private String result;

        public String getNextid() {
            return nextid;
        }

        public ArrayList<Item> getItems() {
            return items;
        }

        public String getResult() {
            return result;
        }

        public static class Item implements Serializable {
            private String id;
            private TData tdata;

            public String getId() {
                return id;
            }

            public TData getTdata() {
                return tdata;
            }

            public static class TData implements Serializable {
                private long ctime;
                private String event_type;
                private String author;
                private String title;
                private String product_key;
                private String device_name;
                private String extend;
                /**
                 * Declared as Object, so its shape is not fixed here; callers must check the
                 * runtime type, and if the value is not Serializable, serializing the Item throws
                 * NotSerializableException.
                 */
                private Object cloudInfo;
                private Image image;

                public long getCtime() {
                    return ctime;
                }

                public String getEvent_type() {
                    return event_type;
                }

                public String getAuthor() {
                    return author;
                }

                public String getTitle() {
                    return title;
                }

                public String getProduct_key() {
                    return product_key;
                }

                public String getDevice_name() {
                    return device_name;
                }

                public String getExtend() {
                    return extend;
                }

                public Object getCloudInfo() {
                    return cloudInfo;
                }

                public Image getImage() {
                    return image;
                }

                /**
                 * Null unless the parser set it, so callers check it before reading url.
                 */
                public static class Image implements Serializable {
                    private String url;
                    private String secretkey;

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
}
