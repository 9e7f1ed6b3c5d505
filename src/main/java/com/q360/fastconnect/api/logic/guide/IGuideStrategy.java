/*
 * Contract for producing the guide entry URL and the mode-dependent help and solution page URLs.
 */
package com.q360.fastconnect.api.logic.guide;

import com.q360.fastconnect.api.model.SupportMode;

/**
 * 获得 引导页 URL 的策略
 *
 */
public interface IGuideStrategy {
    String generateGuideUrl();

    String generateMoreHelpUrl(SupportMode mode);

    String generateMoreSolutionUrl(SupportMode mode);
}
