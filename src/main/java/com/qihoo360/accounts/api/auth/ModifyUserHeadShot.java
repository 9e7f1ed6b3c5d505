/*
 * Replaces the account's avatar. The picture is first read in full from the stream, then posted
 * with the Q and T cookies that authorise the call. On success the listener gets the new picture
 * address and the cookies to use from then on: the server's, if it set new ones, and the given
 * ones otherwise.
 */
package com.qihoo360.accounts.api.auth;

import android.content.Context;
import android.util.Base64;

import com.qihoo360.accounts.api.auth.i.IUploadHeadShotListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.RpcCall;
import com.qihoo360.accounts.api.auth.p.UserCenterRpc;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Uploads a new avatar (CommonAccount.uploadHeadPic): the picture read from the stream, Base64 in
 * the form, with its file type. The stream is read to its end and closed; a missing or unreadable
 * one is bad input (10002/20015) and sends nothing.
 */
public class ModifyUserHeadShot {
    private final Context mContext;
    private final ClientAuthKey mAuthKey;
    private final IUploadHeadShotListener mListener;

    public ModifyUserHeadShot(Context context, ClientAuthKey authKey, IUploadHeadShotListener listener) {
        mContext = context;
        mAuthKey = authKey;
        mListener = listener;
    }

    /** headType: which avatar ("q" for the account's own); ext: the picture's type, e.g. "jpeg". */
    public void request(final String q, final String t, String headType, InputStream in, String ext) {
        byte[] picture;
        try {
            picture = readAll(in);
        } catch (IOException | NullPointerException e) {
            mListener.onUploadError(10002, 20015, "头像文件读取失败");
            return;
        }
        UserCenterRpc request = new UserCenterRpc(mContext, mAuthKey, "CommonAccount.uploadHeadPic").cookie("Q", q).cookie("T", t)
                .params("head_type", headType).params("ext", ext).params("image", Base64.encodeToString(picture, Base64.NO_WRAP));
        RpcCall.post(mContext, request, new RpcCall.Callback() {
            @Override
            public void onAnswer(RpcResponseInfo info) {
                if (info.errno != 0) {
                    mListener.onUploadError(10000, info.errno, info.errmsg);
                    return;
                }
                // Only cookies the answer actually sets are present. For example, a new Q with no
                // T gives back the new Q and the old t.
                String newQ = info.getCookies().get("Q");
                String newT = info.getCookies().get("T");
                mListener.onUploadSuccess(info.getJsonObject().optString("head_pic"), newQ == null ? q : newQ, newT == null ? t : newT);
            }

            @Override
            public void onFailure(int errorType, int errorCode, String errorDesc) {
                mListener.onUploadError(errorType, errorCode, errorDesc);
            }
        });
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            // The stream is closed here whether reading succeeded or not, so the caller cannot
            // reuse it.
            in.close();
        }
    }
}
