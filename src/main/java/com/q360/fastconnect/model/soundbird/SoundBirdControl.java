/*
 * Joins the send-view and sender contracts, adding setting the network info and applying the
 * configured volume.
 */
package com.q360.fastconnect.model.soundbird;

import com.q360.fastconnect.api.bean.FCSendNetInfo;
import com.q360.fastconnect.model.soundbird.view.SendView;

public interface SoundBirdControl extends SendView, SoundBirdSender {
    void setNetInfo(FCSendNetInfo netInfo);
    void applyVolume();
}
