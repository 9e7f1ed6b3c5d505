/*
 * Reads and writes one JSON string of device configuration in the preference file sp_fc_com_info,
 * under a key suffixed with the current session's app key, so each app key keeps its own entry.
 * When nothing is stored, getConfigJson returns an empty string.
 */
package com.q360.fastconnect.api.helper;

import com.q360.voice.base.ApplicationHolder;
import com.q360.voice.base.common.PreferenceUtil;
import com.q360.voice.base.common.session.VoiceSession;

public class ConfigPrefs {

    public static String getConfigJson() {
        return (String) PreferenceUtil.getPreferenceInFile(ApplicationHolder.getApplication(),
                "sp_fc_com_info", getConfigKey(), "");
    }

    public static boolean saveConfigJson(String json) {
        return PreferenceUtil.putPreferenceInFile(ApplicationHolder.getApplication(),
                "sp_fc_com_info", getConfigKey(), json);
    }

    public static String getConfigKey() {
        return "sp_fc_com_info_key_" + VoiceSession.getInstance().getAppKey();
    }
}
