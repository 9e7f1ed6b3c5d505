/*
 * Builds the guide, more-help and more-solution page URLs for one product key by appending a
 * formatted query of product key and normalized locale to base paths from FcUrlConfig. The locale
 * tag is read from AppUtils on every call, so a language change shows up in the next URL built.
 * generateMoreHelpUrl picks its base path by connection mode; the other two use a fixed base.
 */
package com.q360.fastconnect.api.logic.guide;

import com.q360.fastconnect.api.FcUrlConfig;
import com.q360.fastconnect.api.model.SupportMode;
import com.q360.voice.base.common.utils.AppUtils;

/**
 * 获取 引导页 URL
 *
 */
public class GuideUrlStrategy implements IGuideStrategy {
    private String productKey;

    public GuideUrlStrategy(String productKey) {
        this.productKey = productKey;
    }

    @Override
    public String generateGuideUrl() {
        // Uses the pkLangQuery format, while the help and solution URLs use pkLanguageQuery, and
        // does not replace a null productKey first.
        String guideUrl = FcUrlConfig.ServerUrls.guideUrl + String.format(FcUrlConfig.ServerUrls.pkLangQuery, productKey, normalizeLocale(AppUtils.getLocaleTag()));
        return guideUrl;
    }

    @Override
    public String generateMoreHelpUrl(SupportMode mode) {
        // The replacement is stored in the field, so later calls also see the empty key.
        if (productKey == null) {
            productKey = "";
        }

        String path = "";
        // BLE_AP and any other unlisted mode match no case, leaving path empty so the result is
        // only the query part; a null mode throws NullPointerException at the switch.
        switch (mode) {
            case BLE:
                path = FcUrlConfig.ServerUrls.notFoundBleUrl;
                break;
            case AP:
                path = FcUrlConfig.ServerUrls.notFoundApUrl;
                break;
            case SOUND_RECEIVE:
                path = FcUrlConfig.ServerUrls.soundwaveDeviceUrl;
                break;
            case SOUND_SEND:
                path = FcUrlConfig.ServerUrls.soundwaveUrl;
                break;
            case QR_CODE_RECEIVE:
                path = FcUrlConfig.ServerUrls.qrFailUrl;
                break;
        }

        String entryUrl = path + String.format(FcUrlConfig.ServerUrls.pkLanguageQuery, productKey, normalizeLocale(AppUtils.getLocaleTag()));
        return entryUrl;
    }

    @Override
    public String generateMoreSolutionUrl(SupportMode mode) {
        if (productKey == null) {
            productKey = "";
        }
        String url = FcUrlConfig.ServerUrls.solutionsUrl + String.format(FcUrlConfig.ServerUrls.pkLanguageQuery, productKey, normalizeLocale(AppUtils.getLocaleTag()));
        return url;
    }

    /**
     * 将语言类型进行标准化 地区为 tw、hk、mo 时统一为 hk，其余原样返回
     *
     * @param log 语言_地区 形式的语言标识
     */
    private String normalizeLocale(String log) {
        if (log == null) {
            return "";
        }
        // For example zh_tw or zh_mo become zh_hk, en_us stays en_us, and a tag with no underscore
        // such as en is returned unchanged.
        String[] strings = log.split("_");
        if (strings == null || strings.length < 2) {
            return log;
        }
        if (strings[1].equals("tw") || strings[1].equals("hk") || strings[1].equals("mo")) {
            return strings[0] + "_" + "hk";
        }
        return log;
    }
}
