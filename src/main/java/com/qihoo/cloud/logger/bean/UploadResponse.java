/*
 * Plain data holder for an upload reply: storage location (bucket, endpoint, path, provider),
 * credentials in the nested StsBean, and the request's SceneID, Content and reqid. Every field
 * starts null and changes only through its setter; no method here checks or derives a value.
 */
package com.qihoo.cloud.logger.bean;

public class UploadResponse {

    private String bucket;
    private String endpoint;
    private String path;
    private String provider;
    private StsBean sts;
    /**
     * SceneID and Content keep their capitalized names, so their accessors are getSceneID and
     * getContent, and any name-based mapping must use these exact spellings.
     */
    private String SceneID;
    /**
     * Typed as Object, so any value can be stored and callers must cast or inspect it themselves.
     */
    private Object Content;
    private String reqid;

    @Override
    public String toString() {
        return "UploadResponse{" +
                "bucket='" + bucket + '\'' +
                ", endpoint='" + endpoint + '\'' +
                ", path='" + path + '\'' +
                ", provider='" + provider + '\'' +
                ", sts=" + sts +
                ", SceneID='" + SceneID + '\'' +
                ", Content=" + Content +
                ", reqid='" + reqid + '\'' +
                '}';
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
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
     * Nested static holder of four credential strings; its accessor names keep the underscores of
     * the fields, such as getAccesskey_id.
     */
    public static class StsBean {

        private String accesskey_id;
        private String accesskey_secret;
        /**
         * Kept as a plain string; nothing here parses it or compares it with the clock.
         */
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
