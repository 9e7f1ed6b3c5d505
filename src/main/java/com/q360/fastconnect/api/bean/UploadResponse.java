/*
 * Holds the fields of an upload reply: bucket, endpoint and path, a nested set of temporary STS
 * credentials, a scene ID, a free-form content value and a request ID. Each field has a plain
 * getter and setter with no checks. toString lists every field and renders the nested credentials
 * through their own toString.
 */
package com.q360.fastconnect.api.bean;

public class UploadResponse {

    private String bucket;
    private String endpoint;
    private String path;
    private StsBean sts;
    private String SceneID;
    /**
     * Typed as Object, so whatever was set comes back unchanged and callers must cast it
     * themselves.
     */
    private Object Content;
    private String reqid;

    /**
     * String fields appear in single quotes while sts and Content do not; a null field prints as
     * the word null.
     */
    @Override
    public String toString() {
        return "UploadResponse{" +
                "bucket='" + bucket + '\'' +
                ", endpoint='" + endpoint + '\'' +
                ", path='" + path + '\'' +
                ", sts=" + sts +
                ", SceneID='" + SceneID + '\'' +
                ", Content=" + Content +
                ", reqid='" + reqid + '\'' +
                '}';
    }

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public StsBean getSts() {
        return sts;
    }

    public void setSts(StsBean sts) {
        this.sts = sts;
    }

    public String getSceneID() {
        return SceneID;
    }

    public void setSceneID(String SceneID) {
        this.SceneID = SceneID;
    }

    public Object getContent() {
        return Content;
    }

    public void setContent(Object Content) {
        this.Content = Content;
    }

    /**
     * Temporary access credentials: key ID, key secret, expiration kept as an unparsed string, and
     * a security token, each with a plain getter and setter.
     */
    public static class StsBean {

        private String accesskey_id;
        private String accesskey_secret;
        private String expiration;
        private String security_token;

        @Override
        public String toString() {
            return "StsBean{" +
                    "accesskey_id='" + accesskey_id + '\'' +
                    ", accesskey_secret='" + accesskey_secret + '\'' +
                    ", expiration='" + expiration + '\'' +
                    ", security_token='" + security_token + '\'' +
                    '}';
        }

        public String getAccesskey_id() {
            return accesskey_id;
        }

        public void setAccesskey_id(String accesskey_id) {
            this.accesskey_id = accesskey_id;
        }

        public String getAccesskey_secret() {
            return accesskey_secret;
        }

        public void setAccesskey_secret(String accesskey_secret) {
            this.accesskey_secret = accesskey_secret;
        }

        public String getExpiration() {
            return expiration;
        }

        public void setExpiration(String expiration) {
            this.expiration = expiration;
        }

        public String getSecurity_token() {
            return security_token;
        }

        public void setSecurity_token(String security_token) {
            this.security_token = security_token;
        }
    }
}
