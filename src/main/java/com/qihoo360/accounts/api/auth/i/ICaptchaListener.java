/*
 * Receives a fetched captcha, or an error given either as a bare code or with its type and
 * description.
 */
package com.qihoo360.accounts.api.auth.i;

import com.qihoo360.accounts.api.auth.model.CaptchaData;

public interface ICaptchaListener {
    void onCaptchaSuccess(CaptchaData captcha);

    void onCaptchaError(int errorCode);

    void onCaptchaError(int errorType, int errorCode, String errorDesc);
}
