/*
 * Builds keys by appending a value, or the session's getUserQq value, to a prefix; a null value
 * becomes the text null.
 */
package com.q360.voice.base.common;

import com.q360.voice.base.common.session.VoiceSession;

public class Strings {

    public static String concat(String key, Object data) {
        return key + data;
    }

    public static String concatWithSetting(String key) {
        return concat(key, VoiceSession.getInstance().getUserQq());
    }

}
