/*
 * Recognizes scanned text as a device code: after stripping surrounding quotes, the trimmed text
 * must begin with a code matching the pattern below.
 */
package com.q360.fastconnect.api.logic.scan;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 设备码 匹配器
 *
 */
public class DeviceCodeMatcher implements IScanMatcher {
    @Override
    public boolean matcher(String text) {
        if (!TextUtils.isEmpty(text)) {
            if (text.startsWith("\"") && text.endsWith("\"")) {
                // 被引号包裹时去掉所有引号
                text = text.replaceAll("\"", "");
            }

            // Four characters from F, C or digits, a hyphen, 10 to 12 word characters, a hyphen
            // and four word characters; find with ^ anchors only the start, so
            // FC12-abcdefghij-AB12xyz also matches.
            Pattern pattern = Pattern.compile("^[FC0-9]{4}-[\\w]{10,12}-[\\w]{4}");
            return pattern.matcher(text.trim()).find();
        }

        return false;
    }
}
