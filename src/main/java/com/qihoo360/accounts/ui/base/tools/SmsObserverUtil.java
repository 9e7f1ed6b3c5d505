package com.qihoo360.accounts.ui.base.tools;

import android.os.CountDownTimer;

/** The one resend countdown of the code inputs: a new one replaces the old. */
public class SmsObserverUtil {
    private static CountDownTimer sTimer;

    public static void setCountDownTimer(CountDownTimer timer) {
        clearCountDownTimer();
        sTimer = timer;
        timer.start();
    }

    public static void clearCountDownTimer() {
        if (sTimer != null) {
            sTimer.cancel();
            sTimer.onFinish();
            sTimer = null;
        }
    }
}
