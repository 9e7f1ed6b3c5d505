/*
 * Declares one operation that opens a help page for a network-configuration session and a guide
 * entry.
 */
package com.q360.fastconnect.api.logic.help;

import android.app.Activity;

import com.q360.fastconnect.api.bean.NetConfParams;
import com.q360.fastconnect.api.model.GuideEntry;

public interface HelpNavigator {
    void openHelp(Activity activity, NetConfParams netConfParams, GuideEntry guideEntry);
}
