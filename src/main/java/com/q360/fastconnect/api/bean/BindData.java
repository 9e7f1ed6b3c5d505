/*
 * Groups the inputs for one bind: a SupportMode plus separate receive-info objects for the BLE
 * direct, sound and QCode paths, and a TokenInfo. Every field starts null and is set only through
 * its own setter, so a caller reads back only the values it has set.
 */
package com.q360.fastconnect.api.bean;

import com.q360.fastconnect.api.model.SupportMode;

public class BindData {

    private SupportMode supportMode;
    private BleDirectInfo directInfo;
    private SoundRecvInfo soundRecvInfo;
    private QCodeRecvInfo qCodeRecvInfo;
    private TokenInfo tokenInfo;


    public SupportMode getSupportMode() {
        return supportMode;
    }

    public void setSupportMode(SupportMode supportMode) {
        this.supportMode = supportMode;
    }

    public BleDirectInfo getDirectInfo() {
        return directInfo;
    }

    public void setDirectInfo(BleDirectInfo directInfo) {
        this.directInfo = directInfo;
    }

    public SoundRecvInfo getSoundRecvInfo() {
        return soundRecvInfo;
    }

    public void setSoundRecvInfo(SoundRecvInfo soundRecvInfo) {
        this.soundRecvInfo = soundRecvInfo;
    }

    /**
     * The accessor pair for the qCodeRecvInfo field is named getCodeRecvInfo and setCodeRecvInfo.
     */
    public QCodeRecvInfo getCodeRecvInfo() {
        return qCodeRecvInfo;
    }

    public void setCodeRecvInfo(QCodeRecvInfo qCodeRecvInfo) {
        this.qCodeRecvInfo = qCodeRecvInfo;
    }
}
