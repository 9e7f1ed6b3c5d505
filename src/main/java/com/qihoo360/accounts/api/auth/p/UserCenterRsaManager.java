/*
 * Holds the embedded server public key: getRsaPubKey returns null until initPubKey has been
 * called, then the Base64 key in the form RSAUtil.encryptByPublic takes.
 */
package com.qihoo360.accounts.api.auth.p;

import android.content.Context;

/** Holds the server's RSA public key, with which passwords are sent. */
public class UserCenterRsaManager {
    private static final String PUB_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC0jt9FGLazOGIst6ae5KYFW9T+yF/nXIwlNl3cwNmQd0yPsxIjvnsUDq3Z+QY5anduXNj7xtp6sA9hU+huMqa79PjsemK33qr+S7/jys2PSVHhMrA9fb0jTyTzyHwq5YlXDyUrJHElHjX3tLSJb7hylzM8OxzYzRw11HuOKWMd/wIDAQAB";

    private String mRsaPubKey;

    public void initPubKey(Context context) {
        mRsaPubKey = PUB_KEY;
    }

    public String getRsaPubKey() {
        return mRsaPubKey;
    }
}
